package app.keypad;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads a Persian date "yyyy/mm/dd".
 */
public class DateParser
{
    /**
     * @return the start of that day in the default time zone.
     */
    public Date parse(String date)
    {
        String[] parts = TextUtils.split(date.trim(), '/');
        PersianCalendar calendar = new PersianCalendar();
        calendar.set(Calendar.YEAR, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
        calendar.set(Calendar.DATE, Integer.parseInt(parts[2]));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
