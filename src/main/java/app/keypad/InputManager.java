package app.keypad;

import java.util.Vector;

/**
 * Hands every key and pointer event of the screens to its handlers before any widget sees it;
 * a handler that returns true keeps the event. A handler may remove itself while it is called.
 */
public class InputManager implements KeyHandler
{
    private Vector handlers = new Vector();

    public void addHandler(KeyHandler handler)
    {
        this.handlers.addElement(handler);
    }

    public void removeHandler(KeyHandler handler)
    {
        this.handlers.removeElement(handler);
    }

    private KeyHandler[] current()
    {
        KeyHandler[] list = new KeyHandler[this.handlers.size()];
        this.handlers.copyInto(list);
        return list;
    }

    public boolean handleKey(int type, int keyCode, boolean repeat)
    {
        KeyHandler[] list = this.current();
        boolean kept = false;
        for (int i = 0; i < list.length; i++)
        {
            kept |= list[i].handleKey(type, keyCode, repeat);
        }
        return kept;
    }

    public boolean handleEvent(int eventType, int x, int y, long time, UiEvent event)
    {
        KeyHandler[] list = this.current();
        boolean kept = false;
        for (int i = 0; i < list.length; i++)
        {
            kept |= list[i].handleEvent(eventType, x, y, time, event);
        }
        return kept;
    }
}
