package app.keypad;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import belvovik.BankSMSV7;

/**
 * Starts the MIDlet once in MicroEmulator's headless host, in this class loader, and acts
 * on its display as a user would.
 */
public class Host
{
    public static synchronized BankSMSV7 start() throws Exception
    {
        if (BankSMSV7.instance == null)
        {
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "belvovik.BankSMSV7"});
        }
        for (int i = 0; i < 100 && current() == null; i++)
        {
            Thread.sleep(100);
        }
        return BankSMSV7.instance;
    }

    private static Screen current()
    {
        Displayable d = BankSMSV7.instance == null ? null : BankSMSV7.screenManager.getCurrent();
        return d instanceof Screen && d == BankSMSV7.instance.getPage() ? (Screen) d : null;
    }

    /**
     * The page on the display, once no other displayable is there.
     */
    public static Screen shown() throws InterruptedException
    {
        return next(null);
    }

    /**
     * Wait for a page other than the given one to be shown.
     */
    public static Screen next(Screen before) throws InterruptedException
    {
        for (int i = 0; i < 50 && (current() == null || current() == before); i++)
        {
            Thread.sleep(100);
        }
        return current();
    }

    /**
     * Tap a widget of the page shown: a press and a release at its middle.
     */
    public static void tap(Widget w) throws InterruptedException
    {
        int x = w.getWidth() / 2, y = w.getHeight() / 2;
        for (Widget p = w; p != null; p = p.getParent())
        {
            x += p.getX();
            y += p.getY();
        }
        shown().handleEvent(4, x, y, 0, null);
        shown().handleEvent(6, x, y, 0, null);
    }

    public static String alert() throws InterruptedException
    {
        for (int i = 0; i < 50 && !(BankSMSV7.screenManager.getCurrent() instanceof Alert); i++)
        {
            Thread.sleep(100);
        }
        String text = ((Alert) BankSMSV7.screenManager.getCurrent()).getString();
        BankSMSV7.screenManager.setCurrent(BankSMSV7.instance.getPage());
        return text;
    }

    /**
     * Show a page of HTML through the w:html action, and wait for it.
     */
    public static Screen open(String content) throws Exception
    {
        Screen before = shown();
        BankSMSV7.instance.runAction("w:html:{content\\:" + BankSMSV7.instance.escape(content) + "}");
        return next(before);
    }
}
