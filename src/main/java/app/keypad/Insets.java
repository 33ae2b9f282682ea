package app.keypad;

/**
 * Space kept free on each side inside a widget.
 */
public class Insets
{
    public int left, right, top, bottom;

    public Insets(int left, int right, int top, int bottom)
    {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
