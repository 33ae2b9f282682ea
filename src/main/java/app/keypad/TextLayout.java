package app.keypad;

import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws a line of text, left to right or right to left.
 */
public abstract class TextLayout
{
    public abstract int getHeight();

    public abstract int stringWidth(String str);

    public abstract int prefixWidth(String text, int position, boolean rtl);

    public abstract void drawText(Graphics g, String text, TextStyle[] styles, int width, int x, int y, boolean justified, int anchor, boolean rtl);
}
