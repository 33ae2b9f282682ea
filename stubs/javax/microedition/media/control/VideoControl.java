/*
 * Stand-in for the phone's media system (MMAPI, JSR 135), which MicroEmulator lacks:
 * the members of VideoControl that the application calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control
{
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object container);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);
}
