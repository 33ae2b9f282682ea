package app.keypad;

/**
 * Takes the key codes that a key button sends: a press (1) and a release (2) of each.
 */
public interface KeyListener
{
    public void dispatchKey(Object source, int eventType, int key);
}
