package app.keypad;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import belvovik.BankSMSV7;

/**
 * A canvas showing a root widget over its whole size. Keys go first to the application's
 * InputManager, then UP and DOWN move the focus and other keys go to the focused widget;
 * pointer events go to the widget under the pointer. It is also the KeyHandler that an
 * on-screen keypad types into.
 */
public class Screen extends Canvas implements KeyHandler
{
    private Widget root;
    private Widget focused;
    private Widget target; // the widget pressed by the pointer
    private int pressX, pressY, scroll;
    private boolean dragged;

    public void setRoot(Widget root)
    {
        this.root = root;
        root.screen = this;
        this.sizeChanged(this.getWidth(), this.getHeight());
    }

    public Widget getRoot()
    {
        return this.root;
    }

    protected void sizeChanged(int w, int h)
    {
        if (this.root != null)
        {
            // as tall as its content, which scrolls with the focus
            this.root.setBounds(0, 0, w, Math.max(h, this.root.getPreferredHeight(w)));
        }
    }

    protected void hideNotify()
    {
        if (this.root != null)
        {
            this.root.handleEvent(10, null);
        }
    }

    public void refresh()
    {
        this.repaint();
    }

    /**
     * Lay the root's children out again.
     */
    public void invalidate()
    {
        if (this.root != null)
        {
            this.root.handleEvent(8, null);
        }
    }

    protected void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.root != null)
        {
            g.translate(0, -this.scroll);
            this.root.paintAll(g);
            g.translate(0, this.scroll);
        }
    }

    private static InputManager inputManager()
    {
        return BankSMSV7.instance == null ? null : BankSMSV7.instance.getInputManager();
    }

    protected void keyPressed(int keyCode)
    {
        this.handleKey(1, keyCode, false);
    }

    protected void keyReleased(int keyCode)
    {
        this.handleKey(2, keyCode, false);
    }

    protected void keyRepeated(int keyCode)
    {
        this.handleKey(3, keyCode, true);
    }

    /**
     * A key event: type 1 pressed, 2 released, 3 repeated.
     */
    public boolean handleKey(int type, int keyCode, boolean repeat)
    {
        int action = 0;
        try
        {
            action = this.getGameAction(keyCode);
        }
        catch (Exception e)
        {
            // no game action for this key
        }
        InputManager input = inputManager();
        if (input != null && input.handleKey(type, keyCode, repeat))
        {
            return true;
        }
        if ((action == UP || action == DOWN) && type != 2)
        {
            Vector list = new Vector();
            this.focusables(this.root, list);
            int i = list.indexOf(this.focused) + (action == DOWN ? 1 : -1);
            if (i >= 0 && i < list.size())
            {
                this.setFocus((Widget) list.elementAt(i));
            }
        }
        else if (this.focused != null)
        {
            this.focused.handleKeyEvent(type, keyCode, action, type == 3);
        }
        return true;
    }

    private void focusables(Widget w, Vector list)
    {
        if (w == null)
        {
            return;
        }
        if (w.isFocusable() && w.acceptsFocus())
        {
            list.addElement(w);
        }
        for (int i = 0; i < w.children.size(); i++)
        {
            this.focusables((Widget) w.children.elementAt(i), list);
        }
    }

    // position of a widget on the screen
    private int[] origin(Widget w)
    {
        int[] o = {0, -this.scroll};
        for (; w != null; w = w.getParent())
        {
            o[0] += w.getX();
            o[1] += w.getY();
        }
        return o;
    }

    void setFocus(Widget w)
    {
        if (this.focused != null)
        {
            this.focused.focused = false;
        }
        this.focused = w;
        w.focused = true;
        // scroll the focused widget into view
        int top = this.origin(w)[1] + this.scroll;
        if (top + w.getHeight() - this.scroll > this.getHeight())
        {
            this.scroll = top + w.getHeight() - this.getHeight();
        }
        if (top < this.scroll)
        {
            this.scroll = top;
        }
        this.repaint();
    }

    protected void pointerPressed(int x, int y)
    {
        this.handleEvent(4, x, y, System.currentTimeMillis(), null);
    }

    protected void pointerDragged(int x, int y)
    {
        this.handleEvent(5, x, y, System.currentTimeMillis(), null);
    }

    protected void pointerReleased(int x, int y)
    {
        this.handleEvent(6, x, y, System.currentTimeMillis(), null);
    }

    /**
     * A pointer event: 4 pressed, 5 dragged, 6 released (a click when it did not drag).
     */
    public boolean handleEvent(int type, int x, int y, long time, UiEvent event)
    {
        if (this.root == null)
        {
            return false;
        }
        if (type == 4)
        {
            this.target = this.root.widgetAt(x, y + this.scroll);
            this.pressX = x;
            this.pressY = y;
            this.dragged = false;
        }
        InputManager input = inputManager();
        if (this.target == null || (input != null && input.handleEvent(type, x, y, time, new UiEvent(this.target, null))))
        {
            return true;
        }
        this.dragged |= Math.abs(x - this.pressX) > Widget.DRAG_THRESHOLD || Math.abs(y - this.pressY) > Widget.DRAG_THRESHOLD;
        int[] o = this.origin(this.target);
        this.target.handlePointerEvent(type, x - o[0], y - o[1], type == 6 && !this.dragged ? 1 : 0);
        return true;
    }
}
