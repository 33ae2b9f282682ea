/*
 * Stand-in for a player of the phone's media system (MMAPI, JSR 135); no sound is made.
 * It reads the duration of WAV (javax.sound.sampled) and MIDI (javax.sound.midi) content,
 * moves through the player states, keeps media time by the clock while started, honours
 * setMediaTime, the loop count and the volume, tells its listeners when it starts, stops
 * and reaches the end, and has a VideoControl for video content.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

class StandInPlayer implements Player, VolumeControl, VideoControl
{
    private final String type;
    private final long duration;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int loops = 1;
    private long mediaTime; // at startedAt while started
    private long startedAt;
    private int level = 100;
    private boolean muted;
    private Timer timer;
    // what a VideoControl is given
    private int displayMode, displayX, displayY, displayWidth, displayHeight;
    private boolean visible;

    StandInPlayer(byte[] content, String type)
    {
        this.type = type;
        this.duration = readDuration(content);
    }

    private static long readDuration(byte[] content)
    {
        try
        {
            javax.sound.sampled.AudioFileFormat f = javax.sound.sampled.AudioSystem
                    .getAudioFileFormat(new ByteArrayInputStream(content));
            return (long) (f.getFrameLength() * 1000000.0 / f.getFormat().getFrameRate());
        }
        catch (Exception e)
        {
            // not sampled audio
        }
        try
        {
            return javax.sound.midi.MidiSystem.getSequence(new ByteArrayInputStream(content)).getMicrosecondLength();
        }
        catch (Exception e)
        {
            return TIME_UNKNOWN;
        }
    }

    private void tell(String event, Object data)
    {
        Object[] list = new Object[this.listeners.size()];
        this.listeners.copyInto(list);
        for (int i = 0; i < list.length; i++)
        {
            ((PlayerListener) list[i]).playerUpdate(this, event, data);
        }
    }

    private void check()
    {
        if (this.state == CLOSED)
        {
            throw new IllegalStateException("closed");
        }
    }

    public void realize()
    {
        this.check();
        this.state = Math.max(this.state, REALIZED);
    }

    public void prefetch()
    {
        this.realize();
        this.state = Math.max(this.state, PREFETCHED);
    }

    public synchronized void start()
    {
        this.prefetch();
        if (this.state == STARTED)
        {
            return;
        }
        this.state = STARTED;
        this.startedAt = System.currentTimeMillis();
        if (this.duration != TIME_UNKNOWN)
        {
            this.timer = new Timer();
            this.timer.schedule(new TimerTask()
            {
                public void run()
                {
                    ended();
                }
            }, (this.duration - this.mediaTime) / 1000);
        }
        this.tell(PlayerListener.STARTED, new Long(this.mediaTime));
    }

    private void ended()
    {
        synchronized (this)
        {
            if (this.state != STARTED)
            {
                return;
            }
            this.halt();
            if (this.loops != 1)
            {
                this.loops = this.loops > 1 ? this.loops - 1 : this.loops;
                this.mediaTime = 0;
                this.start();
                return;
            }
            this.mediaTime = this.duration;
        }
        this.tell(PlayerListener.END_OF_MEDIA, new Long(this.duration));
    }

    // leave the started state, keeping the media time reached
    private void halt()
    {
        this.mediaTime = this.getMediaTime();
        this.state = PREFETCHED;
        if (this.timer != null)
        {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public synchronized void stop()
    {
        this.check();
        if (this.state == STARTED)
        {
            this.halt();
            this.tell(PlayerListener.STOPPED, new Long(this.mediaTime));
        }
    }

    public void deallocate()
    {
        this.stop();
        this.state = Math.min(this.state, REALIZED);
    }

    public synchronized void close()
    {
        if (this.state != CLOSED)
        {
            this.stop();
            this.state = CLOSED;
            this.tell(PlayerListener.CLOSED, null);
        }
    }

    public synchronized long setMediaTime(long now) throws MediaException
    {
        this.check();
        boolean started = this.state == STARTED;
        if (started)
        {
            this.halt();
        }
        this.mediaTime = Math.max(0, this.duration == TIME_UNKNOWN ? now : Math.min(now, this.duration));
        if (started)
        {
            this.state = PREFETCHED;
            this.start();
        }
        return this.mediaTime;
    }

    public synchronized long getMediaTime()
    {
        if (this.state != STARTED)
        {
            return this.mediaTime;
        }
        long now = this.mediaTime + (System.currentTimeMillis() - this.startedAt) * 1000;
        return this.duration == TIME_UNKNOWN ? now : Math.min(now, this.duration);
    }

    public int getState()
    {
        return this.state;
    }

    public long getDuration()
    {
        return this.duration;
    }

    public String getContentType()
    {
        return this.type;
    }

    public void setLoopCount(int count)
    {
        if (count == 0 || this.state == STARTED)
        {
            throw new IllegalArgumentException("loop count " + count);
        }
        this.loops = count;
    }

    public void addPlayerListener(PlayerListener listener)
    {
        this.listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener)
    {
        this.listeners.removeElement(listener);
    }

    public Control[] getControls()
    {
        return new Control[] {this};
    }

    private boolean isVideo()
    {
        return this.type != null && this.type.startsWith("video/");
    }

    public Control getControl(String name)
    {
        this.check();
        if (name.endsWith("VolumeControl") || (this.isVideo() && name.endsWith("VideoControl")))
        {
            return this;
        }
        return null;
    }

    public void setMute(boolean mute)
    {
        this.muted = mute;
    }

    public boolean isMuted()
    {
        return this.muted;
    }

    public int setLevel(int level)
    {
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }

    public int getLevel()
    {
        return this.level;
    }

    public Object initDisplayMode(int mode, Object container)
    {
        this.displayMode = mode;
        return null;
    }

    public void setDisplayLocation(int x, int y)
    {
        this.displayX = x;
        this.displayY = y;
    }

    public void setDisplaySize(int width, int height)
    {
        this.displayWidth = width;
        this.displayHeight = height;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}
