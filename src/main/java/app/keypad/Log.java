package app.keypad;

/**
 * Writes errors to the console.
 */
public class Log
{
    public static void error(String tag, String message, Throwable ex)
    {
        System.err.println(tag + ": " + (message != null ? message : "") + (ex != null ? " " + ex : ""));
        if (ex != null)
        {
            ex.printStackTrace();
        }
    }
}
