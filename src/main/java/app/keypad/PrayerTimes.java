package app.keypad;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Times of a day at a place from the position of the sun, with the angles used in Iran:
 * 0 dawn (17.7 degrees below the horizon), 1 sunrise, 2 noon, 3 sunset, 4 maghrib (4.5 below).
 */
public class PrayerTimes
{
    private static final double[] ANGLES = {17.7, 0.833, 0, 0.833, 4.5};
    private long midnight; // 0h UTC of the day
    private double[] hours = new double[5]; // UTC hours after midnight

    public PrayerTimes(Date day, float longitude, float latitude)
    {
        Calendar local = Calendar.getInstance();
        local.setTime(day);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        utc.setTime(new Date(0));
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DATE), 0, 0, 0);
        this.midnight = utc.getTime().getTime() / 1000 * 1000;

        // sun at noon of the day: days since J2000.0
        double d = (this.midnight - 946728000000L) / 86400000.0 + 0.5 - longitude / 360.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double decl = Math.asin(Math.sin(e) * Math.sin(l));
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.floor(eqt / 24 + 0.5);
        double noon = 12 - eqt - longitude / 15.0;
        double lat = Math.toRadians(latitude);
        for (int i = 0; i < 5; i++)
        {
            double cos = (-Math.sin(Math.toRadians(ANGLES[i])) - Math.sin(decl) * Math.sin(lat))
                    / (Math.cos(decl) * Math.cos(lat));
            double t = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
            this.hours[i] = i == 2 ? noon : (i < 2 ? noon - t : noon + t);
        }
    }

    public Date getTime(int i)
    {
        return new Date(this.midnight + Math.round(this.hours[i] * 3600000));
    }
}
