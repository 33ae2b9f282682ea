package app.keypad;

public interface KeyHandler
{
    public boolean handleKey(int keycode, int actionPress, boolean repeat);

    public boolean handleEvent(int eventType, int dragx, int dragy, long timeIn, UiEvent inputEvent);
}
