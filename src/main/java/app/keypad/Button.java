package app.keypad;

import java.util.Vector;

/**
 * A widget that is pressed by the pointer: painted in its pressed style while held down,
 * it tells its action listeners when it is clicked.
 */
public class Button extends Widget
{
    public String normalStyleKey = "BUTTON-NORMAL";
    public String pressedStyleKey = "BUTTON-DOWN";
    private Vector listeners = new Vector();
    private Theme theme;
    private boolean pressed;

    public void addActionListener(ActionListener listener)
    {
        this.listeners.addElement(listener);
    }

    public void performClick()
    {
        UiEvent event = new UiEvent(this, null);
        for (int i = 0; i < this.listeners.size(); i++)
        {
            ((ActionListener) this.listeners.elementAt(i)).actionPerformed(event);
        }
    }

    public void applyTheme(Theme theme)
    {
        this.theme = theme;
        this.updateStyle();
        super.applyTheme(theme);
    }

    /**
     * Take the painter of the normal or pressed style key.
     */
    public void updateStyle()
    {
        if (this.theme != null)
        {
            this.setPainter(this.theme.getPainter(this.pressed ? this.pressedStyleKey : this.normalStyleKey, true));
        }
    }

    public void handlePointerEvent(int type, int x, int y, int clickCount)
    {
        if (type == 4 || type == 6)
        {
            this.pressed = type == 4;
            this.updateStyle();
        }
        if (type == 6 && clickCount > 0)
        {
            this.performClick();
        }
    }
}
