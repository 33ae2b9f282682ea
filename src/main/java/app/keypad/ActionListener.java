package app.keypad;

/**
 * Told when a widget, such as a button, is activated.
 */
public interface ActionListener
{
    public void actionPerformed(UiEvent event);
}
