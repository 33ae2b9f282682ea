package app.keypad;

import javax.microedition.lcdui.Graphics;

/**
 * A button of the on-screen keypad: a click sends a press and a release of each of its key
 * codes to its listener, or, when it has none, tells the listener as an action.
 */
public class KeyButton extends Button
{
    private static TextLayout layout;
    private String text;
    private int[] keyCodes;
    private KeyListener listener;

    /**
     * @param control a control key (shift, mode, arrows, delete), painted in the control style.
     */
    public KeyButton(String text, int[] keyCodes, boolean control)
    {
        this.text = text;
        this.keyCodes = keyCodes;
        this.normalStyleKey = control ? "KEYPAD-CONTROL-NORMAL" : "KEYPAD-KEY-NORMAL";
        this.pressedStyleKey = control ? "KEYPAD-CONTROL-DOWN" : "KEYPAD-KEY-DOWN";
    }

    public void setListener(KeyListener listener)
    {
        this.listener = listener;
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
        this.repaint();
    }

    public int[] getKeyCodes()
    {
        return this.keyCodes;
    }

    public void setKeyCodes(int[] keyCodes)
    {
        this.keyCodes = keyCodes;
    }

    public void performClick()
    {
        if (this.keyCodes == null)
        {
            if (this.listener instanceof ActionListener)
            {
                ((ActionListener) this.listener).actionPerformed(new UiEvent(this, null));
            }
            super.performClick();
            return;
        }
        for (int i = 0; i < this.keyCodes.length && this.listener != null; i++)
        {
            this.listener.dispatchKey(this, 1, this.keyCodes[i]);
            this.listener.dispatchKey(this, 2, this.keyCodes[i]);
        }
    }

    protected void paint(Graphics g)
    {
        if (layout == null)
        {
            layout = new FontTextLayout();
        }
        g.setColor(this.getForegroundColor());
        // anchor 3: centred both ways, as FontTextLayout reads it
        layout.drawText(g, this.text, null, this.getWidth(), this.getWidth() / 2, this.getHeight() / 2, false, 3, false);
    }
}
