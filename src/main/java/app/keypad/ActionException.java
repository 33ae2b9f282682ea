package app.keypad;

/**
 * An action that could not be run.
 */
public class ActionException extends Exception
{
    public ActionException(String message)
    {
        super(message);
    }
}
