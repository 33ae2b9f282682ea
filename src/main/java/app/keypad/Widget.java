package app.keypad;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the toolkit: a rectangle placed in its parent's coordinates, painted with a painter
 * of the theme, holding child widgets one under another and taking key and pointer events.
 */
public class Widget
{
    public static final int DRAG_THRESHOLD = 5;

    protected String styleKey; // theme entry painted behind the widget, or null
    Screen screen; // the Screen showing this widget as its root
    Vector children = new Vector();
    boolean focused;
    private Widget parent;
    private int x, y, width, height;
    private Insets insets = new Insets(2, 2, 2, 2);
    private Painter painter;
    private boolean focusable, interactive;

    public void addChild(Widget child)
    {
        child.parent = this;
        this.children.addElement(child);
    }

    public Widget getParent()
    {
        return this.parent;
    }

    public void setBounds(Rect r)
    {
        this.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public void setBounds(int x, int y, int width, int height)
    {
        boolean resized = width != this.width || height != this.height;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (resized)
        {
            this.onResize();
        }
    }

    /**
     * Position in the parent and size.
     */
    public Rect getBounds()
    {
        return new Rect(this.x, this.y, this.width, this.height);
    }

    /**
     * The part inside the insets, in the widget's own coordinates.
     */
    public Rect getInnerBounds()
    {
        return new Rect(this.insets.left, this.insets.top, this.width - this.insets.left - this.insets.right,
                this.height - this.insets.top - this.insets.bottom);
    }

    public Insets getInsets()
    {
        return this.insets;
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setPainter(Painter painter)
    {
        this.painter = painter;
        this.repaint();
    }

    /**
     * Take the painter of the style key, and theme the children.
     */
    public void applyTheme(Theme theme)
    {
        if (this.styleKey != null)
        {
            this.setPainter(theme.getPainter(this.styleKey, true));
        }
        for (int i = 0; i < this.children.size(); i++)
        {
            ((Widget) this.children.elementAt(i)).applyTheme(theme);
        }
    }

    public int getForegroundColor()
    {
        if (this.painter != null)
        {
            return this.painter.getForeground();
        }
        return this.parent != null ? this.parent.getForegroundColor() : 0;
    }

    /**
     * Right to left while the application's language is Persian.
     */
    public boolean isRightToLeft()
    {
        return "fa".equals(SettingsStore.getInstance().get("language"));
    }

    public void setFocusable(boolean focusable)
    {
        this.focusable = focusable;
    }

    public boolean isFocusable()
    {
        return this.focusable;
    }

    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    // this widget, or the nearest ancestor, that is focusable
    private Widget focusHolder()
    {
        Widget w = this;
        while (w != null && !w.isFocusable())
        {
            w = w.parent;
        }
        return w;
    }

    /**
     * Whether a press on this widget may give the focus to it or to the ancestor that holds it.
     */
    public boolean acceptsFocus()
    {
        Widget w = this.focusHolder();
        return w != null && w.interactive;
    }

    public void requestFocus()
    {
        Screen s = this.getScreen();
        if (s != null && this.acceptsFocus())
        {
            s.setFocus(this.focusHolder());
        }
    }

    /**
     * Whether this widget or one of its ancestors has the focus.
     */
    public boolean isFocused()
    {
        return this.focused || (this.parent != null && this.parent.isFocused());
    }

    Screen getScreen()
    {
        Widget w = this;
        while (w.parent != null)
        {
            w = w.parent;
        }
        return w.screen;
    }

    public void repaint()
    {
        Screen s = this.getScreen();
        if (s != null)
        {
            s.refresh();
        }
    }

    public void onResize()
    {
        this.handleEvent(8, null);
    }

    /**
     * Event 8 lays the children out one under another over the inner width; any other event
     * is handed on to the children.
     */
    public void handleEvent(int event, Object param)
    {
        Rect r = this.getInnerBounds();
        int top = r.getY();
        for (int i = 0; i < this.children.size(); i++)
        {
            Widget child = (Widget) this.children.elementAt(i);
            if (event == 8)
            {
                int h = child.getPreferredHeight(r.getWidth());
                child.setBounds(r.getX(), top, r.getWidth(), h);
                top += h;
            }
            else
            {
                child.handleEvent(event, param);
            }
        }
    }

    public int getPreferredHeight(int width)
    {
        int h = this.insets.top + this.insets.bottom;
        for (int i = 0; i < this.children.size(); i++)
        {
            h += ((Widget) this.children.elementAt(i)).getPreferredHeight(width - this.insets.left - this.insets.right);
        }
        return h;
    }

    /**
     * Paints the content, in the widget's own coordinates, over its painter.
     */
    protected void paint(Graphics g)
    {
    }

    void paintAll(Graphics g)
    {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(this.x, this.y);
        g.clipRect(0, 0, this.width, this.height);
        if (this.painter != null)
        {
            this.painter.paint(g, 0, 0, this.width, this.height);
        }
        this.paint(g);
        for (int i = 0; i < this.children.size(); i++)
        {
            ((Widget) this.children.elementAt(i)).paintAll(g);
        }
        if (this.focused)
        {
            g.setColor(this.getForegroundColor());
            g.drawRect(0, 0, this.width - 1, this.height - 1);
        }
        g.translate(-this.x, -this.y);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * A key for the focused widget: type 1 pressed, 2 released, 3 repeated; handed on to the children.
     */
    public void handleKeyEvent(int type, int keyCode, int gameAction, boolean isHold)
    {
        for (int i = 0; i < this.children.size(); i++)
        {
            ((Widget) this.children.elementAt(i)).handleKeyEvent(type, keyCode, gameAction, isHold);
        }
    }

    /**
     * A pointer event in the widget's own coordinates: 4 pressed, 5 dragged, 6 released.
     */
    public void handlePointerEvent(int type, int x, int y, int clickCount)
    {
    }

    // the deepest widget at a point of this widget's own coordinates
    Widget widgetAt(int px, int py)
    {
        for (int i = this.children.size() - 1; i >= 0; i--)
        {
            Widget c = (Widget) this.children.elementAt(i);
            if (px >= c.x && py >= c.y && px < c.x + c.width && py < c.y + c.height)
            {
                return c.widgetAt(px - c.x, py - c.y);
            }
        }
        return this;
    }
}
