package app.keypad;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Store settings data
 */
public class SettingsStore
{
    /**
     * Shared lazily created store. The public constructor still allows separate stores.
     */
    private static SettingsStore instance;
    private Hashtable values = new Hashtable();

    public SettingsStore()
    {
    }

    /**
     * The application's settings.
     */
    public static synchronized SettingsStore getInstance()
    {
        if (instance == null)
            instance = new SettingsStore();
        return instance;
    }

    /**
     * Nulls are rejected, so a null from get() always means the key is absent.
     */
    public SettingsStore set(String key, String value)
    {
        if (key == null)
            throw new IllegalArgumentException("null key");
        if (value == null)
            throw new IllegalArgumentException("null value");

        this.values.put(key, value);
        return this;
    }

    public String get(String key)
    {
        Object value = this.values.get(key);
        if (value == null)
            return null;
        return value.toString();
    }

    /**
     * Text of a key, or the key itself when there is none.
     */
    public String getText(String key)
    {
        String value = this.get(key);
        return value != null ? value : key;
    }

    public boolean hasKey(String key)
    {
        return this.values.containsKey(key);
    }

    public Enumeration keys()
    {
        return this.values.keys();
    }

    /**
     * Hook for subclasses. saveRecords skips the keys it excludes; serialize and the loaders do
     * not consult it.
     */
    protected boolean isExcluded(String name)
    {
        return false;
    }

    /**
     * Serialize this store and get string handle of it.
     *
     * @return String key=value stores all item in line.
     */
    public String serialize()
    {
        // Key order follows the Hashtable enumeration, e.g. key "a" with value "1" gives "a=1\n".
        // Nothing is escaped.
        StringBuffer buffer = new StringBuffer();
        for (Enumeration e = this.values.keys(); e.hasMoreElements();)
        {
            String key = e.nextElement().toString();
            String value = this.values.get(key).toString();
            buffer.append(key).append("=").append(value).append('\n');
        }

        return buffer.toString();
    }

    /**
     * Load all key-value pair default values to store.
     * Loaded from standard url in mutiple key=value line.
     */
    public void loadFromUrl(Resource url) throws IOException
    {
        // Errors from close() are ignored.
        InputStream in = url.openInputStream();
        this.load(in);
        try
        {
            in.close();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Load all key-value pair items from specified file stream.
     *
     * @param in Input stream of saved configuration file.
     * @throws IOException On error reading stream.
     */
    public void load(InputStream in) throws IOException
    {
        this.load(in, "UTF-8");
    }

    /**
     * Load all key-value pair items from specified file stream.
     *
     * @param in  Input of saved configuration file.
     * @param enc Encoding (UTF-8, UTF-16, ascii, ...)
     * @throws IOException On error reading input stream.
     */
    public void load(InputStream in, String enc) throws IOException
    {
        if (in == null)
            throw new IllegalArgumentException("null");

        LineReader reader = new LineReader(in, enc);
        this.parseLines(reader);
    }

    /**
     * Turns backslash-n into a newline, then a doubled backslash into one.
     */
    private static String unescape(String s)
    {
        s = TextUtils.replace(s, "\\n", "\n");
        s = TextUtils.replace(s, "\\\\", "\\"); // escape char!
        return s;
    }

    /**
     * Parse all existed lines from the reader, stopping at the first empty line.
     *
     * @param reader Line reader.
     * @throws IOException On error reading line.
     */
    public void parseLines(Reader reader) throws IOException
    {
        LineReader r = new LineReader(reader);
        String line = null;
        while ((line = r.readLine()) != null)
        {
            // The first empty line ends parsing; the lines after it are ignored.
            if (line.length() <= 0)
                break;

            // comment line
            if (line.charAt(0) == '#')
                continue;

            // Starting at index 1 keeps charAt(spliterIndex - 1) in range and skips an '=' in the
            // first position. A backslash before '=' keeps searching, e.g. "a\=b=c" gives key
            // "a=b" and value "c". Lines with no other '=' are skipped.
            int spliterIndex = 0;
            do
            {
                spliterIndex = line.indexOf('=', spliterIndex + 1);
            } while (spliterIndex != -1 && line.charAt(spliterIndex - 1) == '\\');

            // not normal key=value pair
            if (spliterIndex <= -1)
                continue;

            // Only keys get the \= and \# handling; values keep those backslashes. A later line
            // with the same key overwrites an earlier one.
            String key = unescape(line.substring(0, spliterIndex));
            key = TextUtils.replace(key, "\\=", "="); // escape char!!!
            key = TextUtils.replace(key, "\\#", "#"); // escape char!!!
            String value = unescape(line.substring(spliterIndex + 1));

            // store the pair
            this.values.put(key, value);
        }
    }

    public void loadResource(String path) throws IOException
    {
        if (path == null)
            throw new IllegalArgumentException("null");
        // A path without a leading '/' is resolved in this class's package.
        InputStream in = this.getClass().getResourceAsStream(path);
        if (in == null)
            throw new IllegalArgumentException("Path not found: " + path);
        this.load(in);
    }

    /**
     * Load saved all key-value pair items in record store.
     *
     * @param name Name of record store.
     * @return true in success operation or when the record store does not exist, false otherwise.
     */
    public boolean loadRecords(String name)
    {
        // A missing store counts as success. Only record 1 is read, and its pairs are merged over
        // existing values.
        boolean success = true;

        RecordStore rs = null;
        ByteArrayInputStream bin = null;
        DataInputStream in = null;
        try
        {
            rs = RecordStore.openRecordStore(name, false);

            if (rs.getNumRecords() > 0)
            {
                byte[] data = rs.getRecord(1);
                if (data != null)
                {
                    bin = new ByteArrayInputStream(data);
                    in = new DataInputStream(bin);
                    // On a ByteArrayInputStream, available() is the count of unread bytes, so
                    // reading stops at the end of the record.
                    while (in.available() > 0)
                    {
                        this.values.put(this.readString(in), this.readString(in));
                    }
                    in.close();
                    bin.close();
                }
            }
        }
        catch (RecordStoreNotFoundException e)
        {
            // nothing saved yet
        }
        catch (RecordStoreException e)
        {
            // Pairs read before a failure stay in the store.
            e.printStackTrace();
            success = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            success = false;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                    bin.close();
                }
                catch (Exception ex2)
                {
                }
            }
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception ex2)
                {
                }
            }
        }
        return success;
    }

    /**
     * Save all key-value pair items in record store.
     *
     * @param name Name of record store.
     * @return false on an IO or record store error, true otherwise.
     */
    public boolean saveRecords(String name)
    {
        boolean success = true;
        RecordStore rs = null;
        ByteArrayOutputStream bout = null;
        DataOutputStream out = null;
        try
        {
            // Creates the store if it is absent. The whole map is one record. setRecord relies on
            // it having ID 1, the first ID a new store assigns.
            rs = RecordStore.openRecordStore(name, true);

            bout = new ByteArrayOutputStream();

            // write each key and value as length-prefixed 16-bit chars
            out = new DataOutputStream(bout);
            for (Enumeration e = this.values.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                if (this.isExcluded(key.toString()))
                    continue;

                this.writeString(out, key.toString());
                this.writeString(out, this.values.get(key).toString());
            }

            byte[] datas = bout.toByteArray();

            if (rs.getNumRecords() > 0)
            {
                rs.setRecord(1, datas, 0, datas.length);
            }
            else
            {
                rs.addRecord(datas, 0, datas.length);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            success = false;
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
            success = false;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                    bout.close();
                }
                catch (Exception ex2)
                {
                }
            }

            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception ex2)
                {
                }
            }
        }
        return success;
    }

    /**
     * Format: a 16-bit big-endian length, then 2 bytes per char, e.g. "ab" gives 00 02 00 61 00
     * 62. Strings longer than 65535 chars do not fit the length prefix.
     */
    private void writeString(OutputStream out, String s) throws IOException
    {
        char[] chars = s.toCharArray();
        int size = chars.length;
        out.write(size >> 8);
        out.write(size);
        for (int i = 0; i < chars.length; i++)
        {
            int c1 = chars[i];
            out.write(c1 >> 8);
            out.write(c1);
        }
    }

    /**
     * Must read back exactly the layout writeString produces.
     */
    private String readString(DataInputStream in) throws IOException
    {
        int size = in.read();
        size <<= 8;
        size = in.read() | size;
        char[] chars = new char[size];
        for (int i = 0; i < chars.length; i++)
        {
            int c1 = in.read() << 8;
            c1 = c1 | in.read();
            chars[i] = (char) c1;
        }
        return new String(chars);
    }

    /**
     * Parse XML file available in {@link InputStream} and read its key-value pairs into
     * this store.
     * File like
     * <pre>
     * <?xml version="1.0" encoding="UTF-8" ?>
     * <values>
     * <entry key="key1">value1</entry>
     * <entry key="key2">value2</entry>
     * ...
     * </values>
     * </pre>
     * Entries whose "reset" attribute is missing or "true" replace existing ones;
     * other entries are only added when the key is absent.
     *
     * @param in <code>InputStream</code> to load XML values from.
     * @throws IOException On error reading stream or invaliud structure of input stream.
     */
    public void loadXml(InputStream in) throws IOException
    {
        XmlParser parser = new XmlParser();
        boolean alive = true;
        Reader reader = new LineReader(in, "UTF-8");
        try
        {
            parser.parse(reader);
            while (alive)
            {
                switch (parser.next())
                {
                    case XmlParser.END_DOCUMENT:
                        alive = false;
                        break;
                    case XmlParser.START_TAG:
                        if ("entry".equals(parser.getName()))
                        {
                            String key = parser.getAttributeValue("", "key");
                            String reset = parser.getAttributeValue("", "reset");
                            // A missing reset attribute counts as "true", so the entry replaces
                            // any existing value.
                            boolean replace = reset == null || "true".equals(reset);
                            if (!replace && this.hasKey(key))
                                break;

                            // set throws on a null key or text; the catch below turns that into an
                            // IOException. This case falls through to the default break.
                            this.set(key, parser.getText());
                        }
                    default:
                        break;
                }
            }
        }
        catch (Exception ex)
        {
            // Every failure becomes this IOException without its cause. Entries set before the
            // failure stay in the store.
            throw new IOException("Error in loading XML");
        }
        finally
        {
            try
            {
                if (reader != null)
                    reader.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    public void loadXmlResource(String path) throws IOException
    {
        InputStream in = this.getClass()
                .getResourceAsStream(path);
        this.loadXml(in);
    }
}
