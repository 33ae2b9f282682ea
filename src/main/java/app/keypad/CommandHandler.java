package app.keypad;

/**
 * A command that an action "c:NAME:ARG:..." runs.
 */
public interface CommandHandler
{
    public Object execute(String command, String[] args) throws ActionException;
}
