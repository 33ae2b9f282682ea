package app.keypad;

import java.io.IOException;

/**
 * Colours of the widgets: key=value lines, each value "background,border,foreground" in hex.
 */
public class Theme
{
    private SettingsStore colours = new SettingsStore();

    public Theme(String path) throws IOException
    {
        this.colours.loadResource(path);
    }

    /**
     * Painter of a style key; when the theme has no such key, a plain one if orDefault, else null.
     */
    public Painter getPainter(String key, boolean orDefault)
    {
        String value = this.colours.get(key);
        if (value == null)
        {
            return orDefault ? new Painter(0xffffff, 0xffffff, 0) : null;
        }
        String[] c = TextUtils.split(value, ',');
        return new Painter(Integer.parseInt(c[0].trim(), 16), Integer.parseInt(c[1].trim(), 16), Integer.parseInt(c[2].trim(), 16));
    }
}
