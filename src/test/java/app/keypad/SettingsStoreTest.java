package app.keypad;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsStoreTest
{
    private static ByteArrayInputStream stream(String s) throws Exception
    {
        return new ByteArrayInputStream(s.getBytes("UTF-8"));
    }

    @Test
    public void linesAreReadUntilTheFirstEmptyLine() throws Exception
    {
        SettingsStore s = new SettingsStore();
        s.load(stream("# note\r\na=1\nk\\=ey=two\\nlines\\\\\nno pair\n\nafter=1\n"));
        assertEquals("1", s.get("a"));
        assertEquals("two\nlines\\", s.get("k=ey"));
        assertFalse(s.hasKey("no pair") || s.hasKey("after") || s.hasKey("# note"));
        SettingsStore copy = new SettingsStore();
        copy.load(stream(new SettingsStore().set("b", "x=y").serialize()));
        assertEquals("x=y", copy.get("b"));
    }

    @Test
    public void xmlEntriesReplaceValuesUnlessResetIsFalse() throws Exception
    {
        SettingsStore s = new SettingsStore().set("language", "fa").set("back", "old");
        s.loadXml(stream("<values><entry key='language' reset='false'>en</entry><entry key='back'>Back</entry>"
                + "<entry key='new' reset='false'>n</entry></values>"));
        assertEquals("fa", s.get("language"));
        assertEquals("Back", s.get("back"));
        assertEquals("n", s.get("new"));
        assertEquals("missing", s.getText("missing"));
    }

    @Test
    public void savingClosesTheStoreAndReportsAFailedWrite() throws Exception
    {
        Host.start();
        assertTrue(new SettingsStore().set("a", "1").saveRecords("saved"));
        RecordStore.deleteRecordStore("saved"); // refused while it is open
        RecordStore rs = RecordStore.openRecordStore("gap", true);
        rs.addRecord(new byte[1], 0, 1);
        rs.addRecord(new byte[1], 0, 1);
        rs.deleteRecord(1);
        rs.closeRecordStore();
        assertFalse(new SettingsStore().saveRecords("gap")); // it has no record 1 to write
        RecordStore.deleteRecordStore("gap");
    }
}
