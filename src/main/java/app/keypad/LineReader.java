package app.keypad;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A reader that also reads whole lines.
 */
public class LineReader extends Reader
{
    private Reader in;

    public LineReader(InputStream in, String encoding) throws IOException
    {
        this.in = new InputStreamReader(in, encoding);
    }

    public LineReader(Reader in)
    {
        this.in = in;
    }

    /**
     * @return the next line without its line end, or null at the end of the stream.
     */
    public String readLine() throws IOException
    {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = this.in.read()) != -1 && c != '\n')
        {
            if (c != '\r')
            {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }

    public int read(char[] buf, int off, int len) throws IOException
    {
        return this.in.read(buf, off, len);
    }

    public void close() throws IOException
    {
        this.in.close();
    }
}
