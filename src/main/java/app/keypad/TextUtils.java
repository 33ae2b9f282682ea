package app.keypad;

import java.util.Vector;

/**
 * String helpers that CLDC lacks.
 */
public class TextUtils
{
    public static String[] split(String s, char separator)
    {
        Vector parts = new Vector();
        int start = 0;
        for (int i = s.indexOf(separator); i != -1; i = s.indexOf(separator, start))
        {
            parts.addElement(s.substring(start, i));
            start = i + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Replace every occurrence of a text.
     */
    public static String replace(String s, String from, String to)
    {
        StringBuffer b = new StringBuffer();
        int start = 0;
        for (int i = s.indexOf(from); i != -1 && from.length() > 0; i = s.indexOf(from, start))
        {
            b.append(s.substring(start, i)).append(to);
            start = i + from.length();
        }
        return b.append(s.substring(start)).toString();
    }

    /**
     * @return the number in the text, or 0 when there is none.
     */
    public static int parseInt(String s)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Two digits at least, Persian digits for the language "fa".
     */
    public static String formatNumber(int n, String language)
    {
        String digits = n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
        if (!"fa".equals(language))
        {
            return digits;
        }
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < digits.length(); i++)
        {
            char c = digits.charAt(i);
            b.append(c >= '0' && c <= '9' ? (char) (c - '0' + '\u06F0') : c);
        }
        return b.toString();
    }
}
