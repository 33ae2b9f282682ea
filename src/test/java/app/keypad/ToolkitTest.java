package app.keypad;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import belvovik.BankSMSV7;

public class ToolkitTest
{
    // a screen that records the keys typed into it
    static class Typed extends Screen
    {
        StringBuffer keys = new StringBuffer();

        public boolean handleKey(int type, int keyCode, boolean repeat)
        {
            this.keys.append(type).append(':').append(keyCode).append(' ');
            return super.handleKey(type, keyCode, repeat);
        }
    }

    private static String tap(Typed screen, int x, int y)
    {
        screen.keys.setLength(0);
        screen.handleEvent(4, x, y, 0, null);
        screen.handleEvent(6, x, y, 0, null);
        return screen.keys.toString().trim();
    }

    @Test
    public void keypadTypesCodesInEachMode() throws Exception
    {
        Host.start();
        Typed screen = new Typed();
        AlphaKeypad keypad = new AlphaKeypad(screen, "en", 1, new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"},
                new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"},
                new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
                new String[] {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")"});
        screen.setRoot(keypad);
        keypad.setBounds(0, 0, 200, 40); // cells of 20 x 20; space, Enr and Del two cells wide
        assertEquals("1:97 2:97", tap(screen, 5, 5));
        assertEquals("", tap(screen, 5, 25)); // A: shift
        assertEquals("1:66 2:66", tap(screen, 25, 5));
        assertEquals("", tap(screen, 25, 25)); // 12: numbers, shift kept
        assertEquals("1:64 2:64", tap(screen, 25, 5));
        assertEquals("", tap(screen, 5, 25)); // a: shift off
        assertEquals("1:50 2:50", tap(screen, 25, 5));
        assertEquals("", tap(screen, 25, 25)); // ab: letters
        assertEquals("1:99 2:99", tap(screen, 45, 5));
        assertEquals("1:32 2:32", tap(screen, 75, 25));
        assertEquals("1:10 2:10", tap(screen, 85, 25));
        assertEquals("1:-4 2:-4", tap(screen, 125, 25));
        assertEquals("1:-3 2:-3", tap(screen, 145, 25));
        assertEquals("1:-8 2:-8", tap(screen, 195, 25));
        assertEquals(95, keypad.keyWidth(200)); // half of 196
    }

    private static int[] inked(Image image)
    {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int[] span = {image.getWidth(), -1, image.getHeight(), -1}; // left, right, top, bottom
        for (int i = 0; i < rgb.length; i++)
        {
            if ((rgb[i] & 0xff) < 0x80)
            {
                int x = i % image.getWidth(), y = i / image.getWidth();
                span = new int[] {Math.min(span[0], x), Math.max(span[1], x), Math.min(span[2], y), Math.max(span[3], y)};
            }
        }
        return span;
    }

    @Test
    public void textIsDrawnAtItsAnchor() throws Exception
    {
        Host.start();
        FontTextLayout layout = new FontTextLayout();
        int w = layout.stringWidth("WWW");
        Image image = Image.createImage(100, 60);
        layout.drawText(image.getGraphics(), "WWW", null, 100, 100, 60, false, 8 | 0x20, false); // right, bottom
        int[] span = inked(image);
        assertTrue(span[0] >= 100 - w && span[1] > 90 && span[2] >= 60 - layout.getHeight());
        image = Image.createImage(100, 60);
        layout.drawText(image.getGraphics(), "WWW", null, 100, 50, 0, false, 0, true); // right to left: ends at x
        span = inked(image);
        assertTrue(span[0] >= 50 - w && span[1] > 40 && span[1] < 50 && span[3] < layout.getHeight());
    }

    // a focusable widget that records what reaches it
    static class Probe extends Widget
    {
        Vector events = new Vector();

        Probe()
        {
            this.setFocusable(true);
            this.setInteractive(true);
        }

        public int getPreferredHeight(int width)
        {
            return 30;
        }

        public void handleKeyEvent(int type, int keyCode, int gameAction, boolean isHold)
        {
            this.events.addElement("key " + type + " " + gameAction);
        }

        public void handlePointerEvent(int type, int x, int y, int clickCount)
        {
            this.events.addElement("pointer " + type + " " + x + "," + y + " " + clickCount);
        }
    }

    @Test
    public void screenMovesFocusAndHandsEventsOn() throws Exception
    {
        BankSMSV7 app = Host.start();
        Screen screen = new Screen();
        Widget root = new Widget();
        Probe first = new Probe(), second = new Probe();
        root.addChild(first);
        root.addChild(second);
        screen.setRoot(root);
        assertEquals(32, second.getY()); // one under another, inside the insets
        int down = screen.getKeyCode(Canvas.DOWN), fire = screen.getKeyCode(Canvas.FIRE);
        screen.handleKey(1, down, false);
        screen.handleKey(1, down, false);
        assertTrue(second.isFocused() && !first.isFocused());
        screen.handleKey(1, fire, false);
        assertEquals("key 1 " + Canvas.FIRE, second.events.lastElement());

        // a handler sees the key first; keeping it, and removing itself while called
        KeyHandler keeper = new KeyHandler()
        {
            public boolean handleKey(int type, int keyCode, boolean repeat)
            {
                BankSMSV7.instance.getInputManager().removeHandler(this);
                return true;
            }

            public boolean handleEvent(int type, int x, int y, long time, UiEvent event)
            {
                return false;
            }
        };
        app.getInputManager().addHandler(keeper);
        screen.handleKey(2, fire, false);
        screen.handleKey(3, fire, true);
        assertEquals("key 3 " + Canvas.FIRE, second.events.lastElement());
        assertEquals(2, second.events.size());

        // pointer events in the widget's own coordinates; no click after a drag
        screen.handleEvent(4, 12, 40, 0, null);
        screen.handleEvent(6, 12, 40, 0, null);
        screen.handleEvent(4, 12, 40, 0, null);
        screen.handleEvent(5, 30, 41, 0, null);
        screen.handleEvent(6, 30, 41, 0, null);
        assertEquals("[key 1 8, key 3 8, pointer 4 10,8 0, pointer 6 10,8 1, pointer 4 10,8 0, pointer 5 28,9 0, pointer 6 28,9 0]",
                second.events.toString());
    }
}
