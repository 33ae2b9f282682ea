package app.keypad;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that decodes a bit-mixed stream: every decoded byte is gathered
 * from selected bits of a pair of source bytes.
 */
public class ByteMixInputStream extends InputFilter
{
    /**
     * read() reads from this field, and only wrap sets it.
     */
    private InputStream in;

    public ByteMixInputStream()
    {
        this(null);
    }

    /**
     * Create decoding inputstream
     * @param in encoded source stream
     */
    public ByteMixInputStream(InputStream in)
    {
        super(in);
    }

    public InputFilter wrap(InputStream in)
    {
        super.wrap(in);
        this.in = in;
        return this;
    }

    // available data is two time larger than real decoded data.
    public int available() throws IOException
    {
        // Two source bytes make one decoded byte, e.g. 7 available gives 3.
        return super.available() >> 1;
    }

    public int read() throws IOException
    {
        // A missing first or second byte both end the stream, so an odd trailing byte is dropped.
        int lowerByte = this.in.read();
        if (lowerByte == -1)
        {
            return -1;
        }
        int higherByte = this.in.read();
        if (higherByte == -1)
        {
            return -1;
        }

        higherByte <<= 8;
        // read() returns 0 to 255, so only the low byte of the mask, 0x93, affects lowerByte.
        int b = higherByte | (lowerByte & 0x5a93);

        // restore from every bit
        int res = 0;
        res = (b & 0x0003);             /* bits 0 1 */
        res |= (b >> 2) & 0x0004;      /* bit 2 */
        res |= (b >> 4) & 0x0008;      /* bit 3 */
        res |= (b >> 5) & 0x0010;      /* bit 4 */
        res |= (b >> 6) & 0x0060;      /* bits 5 6 */
        res |= (b >> 7) & 0x0080;     /* bit 7 */

        return res & 0xff;
    }
}
