package app.keypad;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import belvovik.BankSMSV7;

/**
 * Text of a page, wrapped over its width; with an action it is a link, run when chosen
 * by FIRE or by a tap.
 */
public class Label extends Widget
{
    private static TextLayout layout;
    private String text;
    private String action;

    public Label(String text, String action)
    {
        if (layout == null)
        {
            layout = new FontTextLayout();
        }
        this.text = text;
        this.action = action;
        this.styleKey = action == null ? "TEXT" : "LINK";
        this.setFocusable(action != null);
        this.setInteractive(action != null);
    }

    private Vector lines(int width)
    {
        Vector lines = new Vector();
        String[] words = TextUtils.split(this.text, ' ');
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < words.length; i++)
        {
            if (line.length() > 0 && layout.stringWidth(line + " " + words[i]) > width)
            {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0)
            {
                line.append(' ');
            }
            line.append(words[i]);
        }
        lines.addElement(line.toString());
        return lines;
    }

    public int getPreferredHeight(int width)
    {
        Insets i = this.getInsets();
        return this.lines(width - i.left - i.right).size() * layout.getHeight() + i.top + i.bottom;
    }

    protected void paint(Graphics g)
    {
        Rect r = this.getInnerBounds();
        Vector lines = this.lines(r.getWidth());
        boolean rtl = this.isRightToLeft();
        g.setColor(this.getForegroundColor());
        for (int i = 0; i < lines.size(); i++)
        {
            layout.drawText(g, (String) lines.elementAt(i), null, r.getWidth(), rtl ? r.getX() + r.getWidth() : r.getX(),
                    r.getY() + i * layout.getHeight(), false, 0, rtl);
        }
    }

    public void handleKeyEvent(int type, int keyCode, int gameAction, boolean isHold)
    {
        if (type == 1 && gameAction == Canvas.FIRE && this.action != null)
        {
            BankSMSV7.instance.activate(this.action);
        }
    }

    public void handlePointerEvent(int type, int x, int y, int clickCount)
    {
        if (type == 6 && clickCount > 0 && this.action != null)
        {
            BankSMSV7.instance.activate(this.action);
        }
    }
}
