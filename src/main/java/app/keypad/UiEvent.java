package app.keypad;

/**
 * <p>Event passed to listeners of ui components, carrying a source and an argument.</p>
 */
public class UiEvent
{
    private Object source;
    private Object argument;

	private int eventType;
	private int eventCode;

	public UiEvent()
	{
		// Type and code default to -1 when not given.
		this(null, null, -1, -1);
	}

    /**
     * Type and code default to -1.
     */
    public UiEvent(Object source, Object argument)
    {
		this(source, argument, -1, -1);
	}

	/**
	 * New event with its type and code.
	 */
    public UiEvent(Object source, Object argument, int eventType, int eventCode)
	{
        this.source = source;
        this.argument = argument;
		this.eventType = eventType;
		this.eventCode = eventCode;
    }

    public Object getArgument()
    {
        return this.argument;
    }

    public Object getSource()
    {
        return this.source;
    }

    public void setSource(Object source)
    {
        this.source = source;
    }
}
