package app.keypad;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import belvovik.BankSMSV7;

public class EngineTest
{
    @Test
    public void startPageHasALinkOrTagForEachCommand() throws Exception
    {
        BankSMSV7 app = Host.start();
        Screen start = Host.shown();
        assertSame(app.getPage(), start);
        Widget root = start.getRoot();
        assertEquals(10, root.children.size()); // a title, the media tag and eight links
        assertTrue(root.children.elementAt(1) instanceof MediaWidget);
        Host.tap((Widget) root.children.elementAt(2)); // noon in Tehran
        assertTrue(Host.alert().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void actionsShowPagesRunLinksAndGoBack() throws Exception
    {
        BankSMSV7 app = Host.start();
        Screen before = Host.shown();
        Screen page = Host.open("<p>Hello</p><a href='c:nosuch'>bad</a><a href='c:back'>back</a>");
        assertEquals(3, page.getRoot().children.size());
        Host.tap((Widget) page.getRoot().children.elementAt(1));
        assertEquals("No such action: c:nosuch", Host.alert());
        Host.tap((Widget) page.getRoot().children.elementAt(2));
        assertSame(before, Host.next(page));
        try
        {
            app.runAction("x:y");
            fail();
        }
        catch (ActionException expected)
        {
        }
    }

    @Test
    public void actionPartsAreSplitOnUnescapedColonsAndVariablesResolved() throws Exception
    {
        BankSMSV7 app = Host.start();
        SettingsStore.getInstance().set("place", "a:b");
        assertEquals("at a:b {x", app.resolve("at {#place} {x"));
        assertEquals("a\\\\\\:b\\{c\\}", app.escape("a\\:b{c}"));
        // the escaped colon stays in the sub path, which no root holds
        assertEquals("false", app.runAction("c:findpath:found:" + app.escape("no:such")));
        assertEquals("", SettingsStore.getInstance().get("found"));
    }

    @Test
    public void findpathStoresTheRootThatHoldsTheFile() throws Exception
    {
        BankSMSV7 app = Host.start();
        File dir = new File(System.getProperty("user.home"), ".microemulator/filesystem/e/belvovik-test");
        File file = new File(dir, "data.txt");
        dir.mkdirs();
        new FileOutputStream(file).close();
        try
        {
            assertEquals("true", app.runAction("c:findpath:data_path:belvovik-test/data.txt"));
            assertEquals("e/belvovik-test/data.txt", app.getVariable("data_path"));
        }
        finally
        {
            file.delete();
            dir.delete();
        }
        assertEquals("false", app.runAction("c:findpath:data_path:belvovik-test/data.txt"));
        assertEquals("", app.getVariable("data_path"));
    }

    @Test
    public void chooserootListsTheRootsWithLinksAndBack() throws Exception
    {
        BankSMSV7 app = Host.start();
        Screen before = Host.shown();
        app.runAction("c:chooseroot:Pick one:" + app.escape("c:findpath:chosen:{#root_folder}none"));
        Screen page = Host.next(before);
        assertEquals(4, page.getRoot().children.size()); // message, c/, e/, back
        Host.tap((Widget) page.getRoot().children.elementAt(2));
        assertEquals("false", Host.alert());
        assertEquals("", app.getVariable("chosen"));
        Host.tap((Widget) page.getRoot().children.elementAt(3));
        assertSame(before, Host.next(page));
    }

    @Test
    public void settingsAreSavedWhenTheApplicationCloses() throws Exception
    {
        BankSMSV7 app = Host.start();
        SettingsStore.getInstance().set("kept", "yes");
        java.lang.reflect.Method destroy = MIDlet.class.getDeclaredMethod("destroyApp", boolean.class);
        destroy.setAccessible(true);
        destroy.invoke(app, Boolean.TRUE);
        SettingsStore restarted = new SettingsStore();
        assertTrue(restarted.loadRecords("settings"));
        assertEquals("yes", restarted.get("kept"));
        assertEquals("en", restarted.get("language"));
    }
}
