package app.keypad;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that reads through another; its constructor hands the source to {@link #wrap}.
 */
public class InputFilter extends InputStream
{
    private InputStream source;

    public InputFilter(InputStream in)
    {
        this.wrap(in);
    }

    public InputFilter wrap(InputStream in)
    {
        this.source = in;
        return this;
    }

    public int read() throws IOException
    {
        return this.source.read();
    }

    public int available() throws IOException
    {
        return this.source.available();
    }

    public void close() throws IOException
    {
        this.source.close();
    }
}
