package app.keypad;

/**
 * Facts of the phone the application runs on.
 */
public class Device
{
    public static String getPlatform()
    {
        String platform = System.getProperty("microedition.platform");
        return platform != null ? platform : "";
    }
}
