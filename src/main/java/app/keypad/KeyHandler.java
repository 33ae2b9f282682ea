/*
 * Receives key presses and pointer events, each answered with a boolean.
 */
package app.keypad;

public interface KeyHandler
{
    public boolean handleKey(int type, int keyCode, boolean repeat);

    public boolean handleEvent(int type, int x, int y, long time, UiEvent event);
}
