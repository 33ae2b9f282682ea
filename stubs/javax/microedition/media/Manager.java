/*
 * Stand-in for the phone's media system (MMAPI, JSR 135): MicroEmulator's own Manager plays
 * only through a sound card. This one makes a StandInPlayer, which reads the content and keeps
 * time by the clock without a device. It comes ahead of microemulator on the class path.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

public final class Manager
{
    public static Player createPlayer(InputStream in, String type) throws IOException, MediaException
    {
        if (in == null)
        {
            throw new IllegalArgumentException("null stream");
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
        {
            content.write(buffer, 0, n);
        }
        in.close();
        return new StandInPlayer(content.toByteArray(), type);
    }

    /**
     * A player for a URL that Connector opens; its type is guessed from the ending.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException
    {
        String name = locator.toLowerCase();
        String type = name.endsWith(".wav") ? "audio/x-wav" : name.endsWith(".mid") ? "audio/midi"
                : name.endsWith(".3gp") ? "video/3gpp" : name.endsWith(".mp4") ? "video/mp4" : null;
        return createPlayer(Connector.openInputStream(locator), type);
    }
}
