package app.keypad;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Listens to the player of a MediaPlayerWidget: repaints its bar while it plays, and clears
 * the player when it ends or fails.
 */
public class PlayerEventListener implements PlayerListener
{
    private MediaPlayerWidget widget;
    private Timer timer;

    public PlayerEventListener(MediaPlayerWidget widget)
    {
        this.widget = widget;
    }

    public synchronized void playerUpdate(Player player, String event, Object data)
    {
        if (STARTED.equals(event) && this.timer == null)
        {
            this.timer = new Timer();
            this.timer.schedule(new TimerTask()
            {
                public void run()
                {
                    widget.repaint();
                }
            }, 0, 500);
        }
        else if (player.getState() != Player.STARTED && this.timer != null)
        {
            this.timer.cancel();
            this.timer = null;
        }
        if (END_OF_MEDIA.equals(event) || ERROR.equals(event))
        {
            if (MediaPlayerWidget.playerOf(this.widget) == player)
            {
                if (MediaPlayerWidget.videoControlOf(this.widget) != null)
                {
                    MediaPlayerWidget.videoControlOf(this.widget).setVisible(false);
                }
                MediaPlayerWidget.setVideoControlOf(this.widget, null);
                MediaPlayerWidget.setPlayerOf(this.widget, null);
            }
            player.close();
        }
        this.widget.repaint();
    }
}
