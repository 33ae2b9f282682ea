package app.keypad;

/**
 * A failure of a widget: its source and the error.
 */
public class ErrorEvent extends UiEvent
{
    public ErrorEvent(Object source, Throwable error)
    {
        super(source, error);
    }

    public Throwable getError()
    {
        return (Throwable) this.getArgument();
    }
}
