package app.keypad;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the background and border of a widget in the colours of a theme entry.
 */
public class Painter
{
    private int background, border, foreground;

    public Painter(int background, int border, int foreground)
    {
        this.background = background;
        this.border = border;
        this.foreground = foreground;
    }

    public void paint(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(this.background);
        g.fillRect(x, y, w, h);
        g.setColor(this.border);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public int getForeground()
    {
        return this.foreground;
    }
}
