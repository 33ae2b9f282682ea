package app.keypad;

/**
 * Told when a widget's work, such as playing media, fails.
 */
public interface ErrorListener
{
    public void onFailure(ErrorEvent event);
}
