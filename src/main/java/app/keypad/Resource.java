package app.keypad;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

/**
 * A URL: a path in the application's jar ("/..."), or any URL that Connector opens.
 * Content of a URL ending in ".mjf" is decoded by ByteMixInputStream.
 */
public class Resource
{
    private String url;

    public Resource(String url)
    {
        this.url = url;
    }

    /**
     * @return the content, or null when a jar path does not exist.
     */
    public InputStream openInputStream() throws IOException
    {
        InputStream in = this.url.startsWith("/") ? Resource.class.getResourceAsStream(this.url)
                : Connector.openInputStream(this.url);
        if (in != null && this.url.toLowerCase().endsWith(".mjf"))
        {
            in = new ByteMixInputStream(in);
        }
        return in;
    }

    public String toString()
    {
        return this.url;
    }
}
