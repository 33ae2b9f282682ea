/*
 * Measures and draws text with the device's default font. drawText moves the start point by the
 * anchor bits and the text direction, then draws with anchor 0, which places the text's top-left
 * corner there.
 */
package app.keypad;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text layout that draws and measures with the default Java ME font.
 */
public class FontTextLayout extends TextLayout
{
    private Font font;

    public FontTextLayout()
    {
        this.font = Font.getDefaultFont();
    }

    public int getHeight()
    {
        return this.font.getHeight();
    }

    public int stringWidth(String str)
    {
        return this.font.stringWidth(str);
    }

    public int prefixWidth(String text, int position, boolean rtl)
    {
        // Width of the first position characters, measured as a single string.
        return this.stringWidth(text.substring(0, position));
    }

    public void drawText(Graphics g, String text, TextStyle[] styles, int width, int x, int y, boolean justified, int anchor, boolean rtl)
    {
        int startx = x;
        int starty = y;

        int textw = 0;
        int texth = this.getHeight();
        // The text width is measured only when the start point must move. Bits 8, 2, 0x20 and 1
        // are the ones tested below.
        if (rtl || (anchor & 0x2b) > 0)
        {
            textw = this.stringWidth(text);

            // anchor is horizontally string align positioning
            if ((anchor & 8) > 0)
            {
                // For left-to-right text, bit 8 starts a full width left of x, so the text ends at
                // x.
                startx += rtl ? textw : -textw;
            }
            else if ((anchor & 2) > 0)
            {
                startx += rtl ? textw / 2 : -textw / 2;
            }

            // anchor is vertically string align positioning
            if ((anchor & 0x20) > 0)
            {
                starty -= texth;
            }
            else if ((anchor & 1) > 0)
            {
                starty -= texth / 2;
            }
        }
        // For right-to-left text, the final minus textw undoes the shift. With x 100, width 40 and
        // bit 8, startx 140 is drawn at 100; with no horizontal bits it is drawn at 60, ending at
        // x.
        g.drawString(text, startx + (rtl ? -textw : 0), starty, 0);
    }
}
