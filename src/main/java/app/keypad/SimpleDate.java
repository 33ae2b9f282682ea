package app.keypad;

/**
 * A date of a calendar: year, month (from 0) and day.
 */
public class SimpleDate
{
    private int year, month, day;

    public SimpleDate()
    {
    }

    public SimpleDate(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear()
    {
        return this.year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }

    public int getMonth()
    {
        return this.month;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public int getDay()
    {
        return this.day;
    }

    public void setDay(int day)
    {
        this.day = day;
    }
}
