package app.keypad;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

import belvovik.BankSMSV7;

public class MediaTest
{
    private static void await(MediaPlayerWidget m, boolean playing) throws InterruptedException
    {
        for (int i = 0; i < 50 && m.isPlaying() != playing; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(playing, m.isPlaying());
    }

    private static int filled(Screen page)
    {
        Image image = Image.createImage(page.getWidth(), page.getHeight());
        page.getRoot().paintAll(image.getGraphics());
        int[] rgb = new int[page.getWidth() * page.getHeight()];
        image.getRGB(rgb, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        int n = 0;
        for (int i = 0; i < rgb.length; i++)
        {
            n += (rgb[i] & 0xffffff) == 0x99bbee ? 1 : 0; // MEDIAPLAYER-PROCESS-FILL
        }
        return n;
    }

    @Test
    public void mediaWidgetPlaysPausesSeeksAndEnds() throws Exception
    {
        BankSMSV7 app = Host.start();
        Screen page = Host.open("<media src='/silence.wav' video='false'/>");
        MediaPlayerWidget m = ((MediaWidget) page.getRoot().children.elementAt(0)).getMedia();
        Widget bar = (Widget) m.children.elementAt(0);
        Host.tap(bar);
        await(m, true);
        Player player = MediaPlayerWidget.playerOf(m);
        assertEquals(6000000, player.getDuration());
        page.handleKey(1, page.getKeyCode(Canvas.DOWN), false); // focus the player
        page.handleKey(1, page.getKeyCode(Canvas.RIGHT), false); // forward by the step, 3 s
        assertTrue(player.getMediaTime() >= 3000000);
        assertTrue(filled(page) > 0);
        page.handleKey(1, page.getKeyCode(Canvas.FIRE), false);
        await(m, false);
        Host.tap(bar);
        await(m, true);
        m.seekBySeconds(10);
        for (int i = 0; i < 50 && MediaPlayerWidget.playerOf(m) != null; i++)
        {
            Thread.sleep(100);
        }
        assertNull(MediaPlayerWidget.playerOf(m)); // ended
        Host.tap(bar);
        await(m, true);
        player = MediaPlayerWidget.playerOf(m);
        Host.open("<p>another page</p>");
        await(m, false); // its page replaced
        assertEquals(Player.CLOSED, player.getState());
        app.runAction("c:back");
        Host.tap(bar);
        await(m, true);
        app.runAction("c:back");
        assertNull(MediaPlayerWidget.playerOf(m)); // its page closed
    }

    @Test
    public void theBarRepaintsWhilePlayingThroughOtherEvents() throws Exception
    {
        Host.start();
        final int[] repaints = {0};
        MediaPlayerWidget m = new MediaPlayerWidget(new Resource("/silence.wav"), null, null, false)
        {
            public void repaint()
            {
                repaints[0]++;
            }
        };
        Player player = Manager.createPlayer(new Resource("/silence.wav").openInputStream(), "audio/x-wav");
        PlayerEventListener listener = new PlayerEventListener(m);
        player.addPlayerListener(listener);
        player.start();
        listener.playerUpdate(player, PlayerListener.VOLUME_CHANGED, player.getControl("VolumeControl"));
        int before = repaints[0];
        Thread.sleep(1200);
        assertTrue(repaints[0] > before + 1);
        player.close();
    }

    @Test
    public void aMissingFileRunsTheErrorAction() throws Exception
    {
        BankSMSV7 app = Host.start();
        Screen page = Host.open("<media src='/missing.wav' video='false' error='c:findpath:media_failed:none'/>");
        try
        {
            MediaPlayerWidget m = ((MediaWidget) page.getRoot().children.elementAt(0)).getMedia();
            m.startPlayback();
            assertTrue(Host.alert().startsWith("Error in playing"));
            for (int i = 0; i < 50 && app.getVariable("media_failed") == null; i++)
            {
                Thread.sleep(100); // the error action runs after the alert is shown
            }
            assertEquals("", app.getVariable("media_failed"));
        }
        finally
        {
            app.runAction("c:back");
        }
    }

    @Test
    public void playStopPlaytoneAndFlashCommands() throws Exception
    {
        BankSMSV7 app = Host.start();
        assertEquals("", app.runAction("c:play:/silence.wav.mjf"));
        assertEquals("true", app.runAction("c:stop"));
        assertEquals("false", app.runAction("c:stop"));
        app.runAction("c:play:/silence.wav:audio/x-wav:50:2:true"); // stops at the next key
        assertFalse(app.getInputManager().handleKey(1, 0, false));
        assertEquals("false", app.runAction("c:stop"));

        assertEquals("true", app.runAction("c:playtone:info"));
        assertEquals("false", app.runAction("c:playtone:bogus"));
        assertEquals("", app.runAction("c:playtone:alarm:10:2"));

        app.runAction("c:flash:100:50"); // flashing keeps the next key, and stops
        assertTrue(app.getInputManager().handleKey(1, 0, false));
        assertFalse(app.getInputManager().handleKey(1, 0, false));
    }

    private static byte[] read(Resource r) throws Exception
    {
        InputStream in = r.openInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;)
        {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void encodedMediaDecodesToTheOriginal() throws Exception
    {
        assertArrayEquals(read(new Resource("/silence.wav")), read(new Resource("/silence.wav.mjf")));
    }
}
