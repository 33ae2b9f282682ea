package belvovik;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.keypad.ActionException;
import app.keypad.CommandHandler;
import app.keypad.InputManager;
import app.keypad.Label;
import app.keypad.LineReader;
import app.keypad.Log;
import app.keypad.Screen;
import app.keypad.SettingsStore;
import app.keypad.TagParser;
import app.keypad.Theme;
import app.keypad.Widget;
import app.keypad.XmlParser;
import ir.belvovik.toolkit.parser.calendar.CalendarCommand;
import ir.belvovik.toolkit.parser.file.FileCommand;
import ir.belvovik.toolkit.parser.media.MediaCommand;
import ir.belvovik.toolkit.parser.media.MediaParser;

/**
 * The application: runs actions, shows pages of HTML and keeps the settings.
 */
public class BankSMSV7 extends MIDlet
{
    private static final String LOG_TAG = "BankSMSV7";
    private static final String RECORDS = "settings";
    public static BankSMSV7 instance;
    public static Display screenManager;
    private InputManager inputManager = new InputManager();
    private Hashtable commands = new Hashtable();
    private Hashtable tags = new Hashtable();
    private Vector history = new Vector(); // pages to go back to
    private Screen page; // the page shown, or being built
    private Theme theme;

    protected void startApp()
    {
        if (instance == this)
        {
            return;
        }
        instance = this;
        screenManager = Display.getDisplay(this);
        CommandHandler file = new FileCommand();
        CommandHandler media = new MediaCommand();
        this.commands.put("oghatshari", new CalendarCommand());
        this.commands.put("findpath", file);
        this.commands.put("chooseroot", file);
        this.commands.put("playtone", media);
        this.commands.put("play", media);
        this.commands.put("stop", media);
        this.commands.put("flash", media);
        this.tags.put("media", new MediaParser());
        SettingsStore settings = SettingsStore.getInstance();
        settings.loadRecords(RECORDS);
        try
        {
            settings.loadXmlResource("/settings.xml");
            this.theme = new Theme("/theme.properties");
            this.showPage(new LineReader(this.getClass().getResourceAsStream("/index.html"), "UTF-8"));
        }
        catch (Exception e)
        {
            Log.error(LOG_TAG, "Error in starting", e);
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        if (this.page != null)
        {
            this.page.getRoot().handleEvent(15, null);
        }
        SettingsStore.getInstance().saveRecords(RECORDS);
    }

    public InputManager getInputManager()
    {
        return this.inputManager;
    }

    /**
     * The page shown, or the one being built while its tags are parsed.
     */
    public Screen getPage()
    {
        return this.page;
    }

    public String getVariable(String name)
    {
        return SettingsStore.getInstance().get(name);
    }

    /**
     * Replace each {#name} by the value of that variable.
     */
    public String resolve(Object param)
    {
        String s = param == null ? "" : param.toString();
        StringBuffer b = new StringBuffer();
        int start = 0;
        for (int i = s.indexOf("{#"); i != -1 && s.indexOf('}', i) != -1; i = s.indexOf("{#", start))
        {
            int end = s.indexOf('}', i);
            String value = this.getVariable(s.substring(i + 2, end));
            b.append(s.substring(start, i)).append(value == null ? "" : value);
            start = end + 1;
        }
        return b.append(s.substring(start)).toString();
    }

    /**
     * Put a backslash before each \ : { and }.
     */
    public String escape(String s)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            if ("\\:{}".indexOf(s.charAt(i)) != -1)
            {
                b.append('\\');
            }
            b.append(s.charAt(i));
        }
        return b.toString();
    }

    // parts split on each ':' that no backslash escapes, one level of escaping removed
    private static String[] split(String action)
    {
        Vector parts = new Vector();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < action.length(); i++)
        {
            char c = action.charAt(i);
            if (c == '\\' && i + 1 < action.length())
            {
                b.append(action.charAt(++i));
            }
            else if (c == ':')
            {
                parts.addElement(b.toString());
                b.setLength(0);
            }
            else
            {
                b.append(c);
            }
        }
        parts.addElement(b.toString());
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Run "c:NAME:ARG:..." (a command), "c:back" or "w:html:{content\:HTML}" (a page).
     *
     * @return what the command returned.
     */
    public Object runAction(String action) throws ActionException
    {
        String[] parts = split(action);
        if ("c".equals(parts[0]) && parts.length > 1)
        {
            if ("back".equals(parts[1]))
            {
                this.back();
                return null;
            }
            CommandHandler handler = (CommandHandler) this.commands.get(parts[1]);
            if (handler != null)
            {
                String[] args = new String[parts.length - 2];
                System.arraycopy(parts, 2, args, 0, args.length);
                return handler.execute(parts[1], args);
            }
        }
        else if ("w".equals(parts[0]) && parts.length > 2 && "html".equals(parts[1]))
        {
            String content = parts[2].substring(parts[2].indexOf(':') + 1, parts[2].length() - 1);
            try
            {
                this.showPage(new LineReader(new ByteArrayInputStream(content.getBytes("UTF-8")), "UTF-8"));
            }
            catch (IOException e)
            {
                throw new ActionException(e.toString());
            }
            return null;
        }
        throw new ActionException("No such action: " + action);
    }

    /**
     * Run the action of a link, showing what it returns or why it failed.
     */
    public void activate(String action)
    {
        try
        {
            Object result = this.runAction(action);
            if (result != null && result.toString().length() > 0)
            {
                this.showMessage(result.toString());
            }
        }
        catch (ActionException e)
        {
            Log.error(LOG_TAG, action, e);
            this.showMessage(e.getMessage());
        }
    }

    public void showMessage(String text)
    {
        screenManager.setCurrent(new Alert(null, text, null, null), this.page);
    }

    /**
     * Show a page of HTML: its text, its links and a widget for each tag that has a TagParser.
     */
    public void showPage(Reader html) throws ActionException
    {
        Screen previous = this.page;
        this.page = new Screen();
        Widget root = new Widget();
        XmlParser p = new XmlParser();
        try
        {
            p.parse(html);
            for (int t = p.next(); t != XmlParser.END_DOCUMENT; t = p.next())
            {
                TagParser tag = t == XmlParser.START_TAG ? (TagParser) this.tags.get(p.getName()) : null;
                if (t == XmlParser.START_TAG && "a".equals(p.getName()))
                {
                    String href = p.getAttributeValue("", "href");
                    root.addChild(new Label(p.getText().trim(), href));
                }
                else if (tag != null)
                {
                    Object[] params = new Object[p.getAttributeCount()];
                    for (int i = 0; i < params.length; i++)
                    {
                        params[i] = p.getAttributeValue(i);
                    }
                    root.addChild(tag.parse(p, params));
                }
                else if (t == XmlParser.TEXT && p.getText().trim().length() > 0)
                {
                    root.addChild(new Label(p.getText().trim(), null));
                }
            }
        }
        catch (Exception e)
        {
            this.page = previous;
            throw new ActionException("Error in page: " + e);
        }
        this.page.setRoot(root);
        if (this.theme != null)
        {
            root.applyTheme(this.theme);
        }
        if (previous != null)
        {
            this.history.addElement(previous);
        }
        screenManager.setCurrent(this.page);
    }

    private void back()
    {
        if (this.history.isEmpty())
        {
            return;
        }
        this.page.getRoot().handleEvent(15, null);
        this.page = (Screen) this.history.lastElement();
        this.history.removeElementAt(this.history.size() - 1);
        screenManager.setCurrent(this.page);
    }
}
