/*
 * Persian calendar on top of java.util.Calendar. computeFields turns the instant into Persian
 * year, month and day via a Gregorian Calendar in the same zone, then derives the day-of-year and
 * week fields. computeTime turns those three fields back into Gregorian ones. Time-of-day, weekday
 * and zone fields are copied straight across. Months are 0-based as in Calendar, and toPersian and
 * toGregorian index the month tables with them.
 */
package app.keypad;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PersianCalendar extends Calendar
{
    public PersianCalendar()
    {
        this.setTime(new Date());
        this.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Compute persian date fields and local time fields in fields.
     */
    protected void computeFields()
    {
        // The Gregorian year, 0-based month and day of the instant in this zone feed the
        // conversion.
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTimeZone(this.getTimeZone());
        defaultCalendar.setTime(new Date(this.time));
        SimpleDate simpleDate = new SimpleDate();
        simpleDate.setYear(defaultCalendar.get(Calendar.YEAR));
        simpleDate.setMonth(defaultCalendar.get(Calendar.MONTH));
        simpleDate.setDay(defaultCalendar.get(Calendar.DATE));

        SimpleDate convertedDate = PersianCalendar.toPersian(simpleDate);
        // These fields do not depend on the calendar system, so they are taken from the Gregorian
        // side unchanged.
        final int[] items = {ERA, DAY_OF_WEEK, AM_PM, HOUR, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND, ZONE_OFFSET, DST_OFFSET};
        for (int i = 0; i < items.length; i++)
        {
            this.fields[items[i]] = defaultCalendar.get(items[i]);
        }
        this.fields[YEAR] = convertedDate.getYear();
        this.fields[MONTH] = convertedDate.getMonth();
        this.fields[DATE] = convertedDate.getDay();

        // Day of year adds the lengths of all earlier Persian months: day 5 of month 2 is 31+31+5
        // = 67.
        int year = convertedDate.getYear();
        int dayOfYear = convertedDate.getDay();
        for (int i = 0; i < convertedDate.getMonth(); i++)
        {
            dayOfYear += persianMonthDays[i];
        }
        this.fields[DAY_OF_YEAR] = dayOfYear;
        // Day 15 gives 14/7+1 = 3, the third seven-day run of the month.
        this.fields[DAY_OF_WEEK_IN_MONTH] = (convertedDate.getDay() - 1) / 7 + 1;
        this.fields[WEEK_OF_MONTH] = this.weekNumber(convertedDate.getDay());
        int week = this.weekNumber(dayOfYear);
        // Day of year of the last day of the current week. If it passes the year's end by at least
        // the minimal days, the week counts as week 1 of the next year.
        int weekEnd = dayOfYear + 6 - (this.fields[DAY_OF_WEEK] - this.getFirstDayOfWeek() + 7) % 7;
        if (week == 0) // in the last week of the year before
            week = this.weekNumber(dayOfYear + daysOf(year - 1));
        else if (weekEnd - daysOf(year) >= this.getMinimalDaysInFirstWeek()) // in the first week of the next year
            week = 1;
        this.fields[WEEK_OF_YEAR] = week;
    }

    /**
     * Week of a period (month or year) for its day, counted as Calendar does: week 1 is the first
     * week with at least the minimal days of the period, and the days before it are in week 0.
     */
    private int weekNumber(int dayOfPeriod)
    {
        // Days from the first day of the week to the period's first day, kept in 0..6 by the
        // double modulo. With first day of week 7, weekday 2 and day 10: ((2-7-10+1)%7+7)%7 = 0
        // and week = 9/7 = 1. Since 7-0 meets a minimum of 1, the result is 2.
        int periodStart = ((this.fields[DAY_OF_WEEK] - this.getFirstDayOfWeek() - dayOfPeriod + 1) % 7 + 7) % 7;
        int week = (dayOfPeriod + periodStart - 1) / 7;
        return 7 - periodStart >= this.getMinimalDaysInFirstWeek() ? week + 1 : week;
    }

    /**
     * Days in a Persian year: 366 when its last month has a 30th day.
     */
    private static int daysOf(int year)
    {
        return toPersian(toGregorian(new SimpleDate(year, 11, 30))).getMonth() == 11 ? 366 : 365;
    }

    protected void computeTime()
    {
        SimpleDate simpleDate = new SimpleDate();
        simpleDate.setYear(this.fields[YEAR]);
        simpleDate.setMonth(this.fields[MONTH]);
        simpleDate.setDay(this.fields[DATE]);
        SimpleDate convertedDate = PersianCalendar.toGregorian(simpleDate);
        Calendar defaultCalendar = Calendar.getInstance(this.getTimeZone());
        defaultCalendar.setTime(new Date(this.time));
        // The clone keeps the values computed from time, so the loop copies only the fields that
        // have changed since. Year, month and day are overwritten below in any case.
        Calendar computed = (Calendar) defaultCalendar.clone();
        for (int i = 0; i < this.fields.length; i++)
        {
            // only the fields set since they were computed from time
            if (this.fields[i] != computed.get(i))
                defaultCalendar.set(i, this.fields[i]);
        }
        defaultCalendar.set(YEAR, convertedDate.getYear());
        defaultCalendar.set(MONTH, convertedDate.getMonth());
        defaultCalendar.set(DATE, convertedDate.getDay());
        this.time = defaultCalendar.getTime().getTime();
    }
    /**
     * Add an amount to a field: years and months in the Persian calendar, the others in time.
     */
    public void add(int field, int amount)
    {
        if (field == YEAR || field == MONTH)
        {
            // Years and months become one month count. Month 11 of 1402 plus one month gives
            // 16836, which splits into year 1403, month 0.
            int months = this.get(YEAR) * 12 + this.get(MONTH) + (field == YEAR ? amount * 12 : amount);
            // The day is cut to the table length, so day 31 moved into a 30-day month becomes 30.
            int day = Math.min(this.get(DATE), persianMonthDays[months % 12]);
            this.set(YEAR, months / 12);
            this.set(MONTH, months % 12);
            this.set(DATE, day);
            return;
        }
        Calendar c = Calendar.getInstance(this.getTimeZone());
        c.setTime(this.getTime());
        c.add(field, amount);
        this.setTime(c.getTime());
    }

    /**
     * Move a field one up or down, wrapping within its range without changing larger fields.
     */
    public void roll(int field, boolean up)
    {
        int min = this.getMinimum(field);
        int max = field == DATE ? persianMonthDays[this.get(MONTH)] : this.getMaximum(field);
        int value = this.get(field) + (up ? 1 : -1);
        // Stepping past either end wraps to the other, so MONTH 11 rolled up becomes 0 and YEAR
        // stays.
        this.set(field, value > max ? min : value < min ? max : value);
    }

    /**
     * One shared GregorianCalendar answers the range queries for every instance.
     */
    private static final Calendar GREGORIAN = new java.util.GregorianCalendar();

    public int getMinimum(int field)
    {
        return GREGORIAN.getMinimum(field);
    }

    public int getMaximum(int field)
    {
        return GREGORIAN.getMaximum(field);
    }

    public int getGreatestMinimum(int field)
    {
        return GREGORIAN.getGreatestMinimum(field);
    }

    public int getLeastMaximum(int field)
    {
        // 29 is the shortest length in persianMonthDays.
        return field == DATE ? 29 : GREGORIAN.getLeastMaximum(field);
    }

    private static int[] gregorianMonthDays = new int[]
    {
        31, // Jan
        28, // Feb
        31, // M
        30, // A
        31, // M
        30, // Jun
        31, // Jul
        31, // Aug
        30, // Sep
        31, // Octo
        30, // Nov
        31  // Dec
    };
    private static int[] persianMonthDays = new int[]
    {
        31, // far
        31, // ord
        31, // khor
        31, // tir
        31, // mord
        31, // sh
        30, // mehr
        30, // aba
        30, // aza
        30, // dey
        30, // bah
        29  // esf
    };

    public static SimpleDate toPersian(SimpleDate date)
    {
        int gy = date.getYear() - 1600;
        int gm = date.getMonth();
        int gd = date.getDay() - 1;

        // Days before the start of year gy: 365 per year, plus every fourth year, less centuries,
        // plus every 400th. For gy = 4 this gives 1460+1-1+1 = 1461.
        long g_day_no = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400;

        int i;
        for (i = 0; i < gm; ++i)
        {
            g_day_no += gregorianMonthDays[i];
        }

        // One more day for dates after February in a Gregorian leap year.
        if (gm > 1 && ((gy % 4 == 0 && gy % 100 != 0) || (gy % 400 == 0)))
        {       //leap and after Feb
            ++g_day_no;
        }
        g_day_no += gd;

        long j_day_no = g_day_no - 79;

        // Whole 33-year cycles are removed first, then 4-year blocks.
        int j_np = (int) (j_day_no / 12053); //12053 = 365*33 + 32/4 
        j_day_no = j_day_no % 12053;

        int jy = (int) (979 + 33 * j_np + 4 * (j_day_no / 1461)); //1461 = 365*4 + 4/4 
        j_day_no = j_day_no % 1461;

        // In each 4-year block the first year has 366 days and the others 365.
        if (j_day_no >= 366)
        {
            jy += (int) ((j_day_no - 1) / 365);
            j_day_no = (j_day_no - 1) % 365;
        }

        // Stopping at index 11 leaves any remaining days in the last month.
        for (i = 0; i < 11 && j_day_no >= persianMonthDays[i]; ++i)
        {
            j_day_no -= persianMonthDays[i];
        }
        int jd = (int) (j_day_no + 1);
        return new SimpleDate(jy, i, jd);
    }

    public static SimpleDate toGregorian(SimpleDate date)
    {
        int jy = date.getYear() - 979;
        int jm = date.getMonth();
        int jd = date.getDay() - 1;

        // Days before year jy since 979: 8 leap days per whole 33-year cycle, plus ((jy%33)+3)/4
        // within the current cycle.
        int j_day_no = 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4;
        for (int i = 0; i < jm; ++i)
        {
            j_day_no += persianMonthDays[i];
        }

        j_day_no += jd;

        // Adds back the offset that toPersian subtracts.
        int g_day_no = j_day_no + 79;

        int gy = 1600 + 400 * (g_day_no / 146097); // 146097 = 365*400 + 400/4 - 400/100 + 400/400 
        g_day_no = g_day_no % 146097;

        boolean leap = true;
        // After a cycle's first century, a century's opening year is not leap, so its first 365
        // days clear leap. Otherwise the day added back lets the 4-year split treat the century as
        // starting with a 366-day block.
        if (g_day_no >= 36525)
        {               // 36525 = 365*100 + 100/4

            g_day_no--;
            gy += 100 * (g_day_no / 36524);   // 36524 = 365*100 + 100/4 - 100/100 
            g_day_no = g_day_no % 36524;

            if (g_day_no >= 365)
            {
                g_day_no++;
            }
            else
            {
                leap = false;
            }
        }

        gy += 4 * (g_day_no / 1461);             // 1461 = 365*4 + 4/4

        g_day_no = g_day_no % 1461;

        // Once past a block's 366-day first year, the remaining years have 365 days and are not
        // leap.
        if (g_day_no >= 366)
        {
            leap = false;

            g_day_no--;
            gy += g_day_no / 365;
            g_day_no = g_day_no % 365;
        }

        int i;
        // February gets its extra day only while leap is still true.
        for (i = 0; g_day_no >= gregorianMonthDays[i] + (i == 1 && leap ? 1 : 0); i++)
        {
            g_day_no -= gregorianMonthDays[i] + (i == 1 && leap ? 1 : 0);
        }
        int d = g_day_no + 1;
        return new SimpleDate(gy, i, d);
    }
}
