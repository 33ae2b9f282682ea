package app.keypad;

import javax.microedition.lcdui.Font;

import belvovik.BankSMSV7;

/**
 * The media of a page: a video area, in video mode, over the player's bar.
 */
public class MediaWidget extends Widget
{
    private boolean video;
    private Widget videoArea = new Widget();
    private MediaPlayerWidget media;

    public MediaWidget(Resource url, boolean video)
    {
        this.video = video;
        this.media = new MediaPlayerWidget(url, this.videoArea, BankSMSV7.instance.getPage(), true);
        this.addChild(this.videoArea);
        this.addChild(this.media);
    }

    public MediaPlayerWidget getMedia()
    {
        return this.media;
    }

    private static int barHeight()
    {
        return Font.getDefaultFont().getHeight() * 2;
    }

    public int getPreferredHeight(int width)
    {
        return barHeight() + (this.video ? width * 3 / 4 : 0);
    }

    public void handleEvent(int event, Object param)
    {
        if (event != 8)
        {
            super.handleEvent(event, param);
            return;
        }
        int bar = Math.min(barHeight(), this.getHeight());
        this.videoArea.setBounds(0, 0, this.getWidth(), this.getHeight() - bar);
        this.media.setBounds(0, this.getHeight() - bar, this.getWidth(), bar);
    }
}
