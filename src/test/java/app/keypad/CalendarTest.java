package app.keypad;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

import belvovik.BankSMSV7;

public class CalendarTest
{
    private static int minutes(String hhmm)
    {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    @Test
    public void oghatshariGivesTheTimesOfTheDayInTheLanguage() throws Exception
    {
        BankSMSV7 app = Host.start();
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        try
        {
            String[] expected = {"05:34", "07:03", "11:57", "16:51", "17:11"};
            for (int i = 0; i < 5; i++)
            {
                String time = (String) app.runAction("c:oghatshari:" + (i + 1) + ":1403/09/20:35.69,51.39:en");
                assertTrue(time, Math.abs(minutes(time) - minutes(expected[i])) <= 2);
            }
            String noon = (String) app.runAction("c:oghatshari:3:1403/09/20:35.69,51.39:en");
            SettingsStore.getInstance().set("language", "fa");
            String persian = (String) app.runAction("c:oghatshari:3:1403/09/20:35.69,51.39");
            for (int i = 0; i < 5; i++)
            {
                assertEquals(i == 2 ? ':' : (char) (noon.charAt(i) - '0' + 0x6F0), persian.charAt(i));
            }
            assertEquals("", app.runAction("c:oghatshari:6:1403/09/20:35.69,51.39:en"));
        }
        finally
        {
            TimeZone.setDefault(zone);
            SettingsStore.getInstance().set("language", "en");
        }
    }

    @Test
    public void persianDatesConvertBothWays()
    {
        SimpleDate p = PersianCalendar.toPersian(new SimpleDate(2024, 2, 20));
        assertEquals("1403/0/1", p.getYear() + "/" + p.getMonth() + "/" + p.getDay());
        SimpleDate g = PersianCalendar.toGregorian(new SimpleDate(1403, 0, 1));
        assertEquals("2024/2/20", g.getYear() + "/" + g.getMonth() + "/" + g.getDay());

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        try
        {
            PersianCalendar c = new PersianCalendar();
            c.set(Calendar.YEAR, 1403);
            c.set(Calendar.MONTH, 8);
            c.set(Calendar.DATE, 20);
            c.set(Calendar.HOUR_OF_DAY, 10);
            Calendar gregorian = Calendar.getInstance();
            gregorian.setTime(c.getTime());
            assertEquals("2024/11/10 10", gregorian.get(Calendar.YEAR) + "/" + gregorian.get(Calendar.MONTH) + "/"
                    + gregorian.get(Calendar.DATE) + " " + gregorian.get(Calendar.HOUR_OF_DAY));
            c.add(Calendar.MONTH, 4);
            assertEquals("1404/0/20", c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DATE));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void fieldsHoldAcrossSummerTimeAndHourSets()
    {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try
        {
            PersianCalendar c = new PersianCalendar();
            c.setFirstDayOfWeek(Calendar.SATURDAY);
            c.setMinimalDaysInFirstWeek(1);
            c.set(Calendar.YEAR, 1403);
            c.set(Calendar.MONTH, 3); // Tir, in summer time
            c.set(Calendar.DATE, 1);
            c.set(Calendar.HOUR_OF_DAY, 15);
            assertEquals("3 1", c.get(Calendar.HOUR) + " " + c.get(Calendar.AM_PM));
            c.add(Calendar.MONTH, 5); // Azar, in winter time
            c.set(Calendar.HOUR, 10);
            Calendar gregorian = Calendar.getInstance();
            gregorian.setTime(c.getTime());
            assertEquals("2024/10/21 22", gregorian.get(Calendar.YEAR) + "/" + gregorian.get(Calendar.MONTH) + "/"
                    + gregorian.get(Calendar.DATE) + " " + gregorian.get(Calendar.HOUR_OF_DAY));
            assertEquals(247, c.get(Calendar.DAY_OF_YEAR));
            c.set(Calendar.MONTH, 11);
            c.set(Calendar.DATE, 30); // a Thursday, in the week of 1404/1/1
            assertEquals("366 1", c.get(Calendar.DAY_OF_YEAR) + " " + c.get(Calendar.WEEK_OF_YEAR));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void compressedTextDecodesItsRunsAndEnds() throws Exception
    {
        // Latin run of 2 (first inverted), Arabic-script run of 1, 16-bit run of 1
        byte[] data = {0x02, (byte) ('H' ^ 0xff), 'i', 0x41, (byte) (0x27 ^ 0xff), (byte) 0xC1, 0x41, 0x06};
        Reader r = new CompressedTextReader(new ByteArrayInputStream(data));
        char[] buf = new char[10];
        assertEquals(4, r.read(buf, 0, 10));
        assertEquals("Hi\u0627\u0641", new String(buf, 0, 4));
        assertEquals(-1, r.read(buf, 0, 10));
    }
}
