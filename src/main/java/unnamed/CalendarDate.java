/*
 * Converts a timestamp into a Solar Hijri year, month and day, read in the device's default time
 * zone.
 */
package unnamed;

import java.util.Calendar;

/**
 * A date of the Iranian (Solar Hijri) calendar: year, month (0-based, as in Calendar) and day,
 * set from a moment in time.
 */
public class CalendarDate {

    public int year;
    public int month;
    public int day;

    public CalendarDate() {
    }

    public void setTimeInMillis(long millis) {
        Calendar gregorian = Calendar.getInstance();
        gregorian.setTimeInMillis(millis);
        int gy = gregorian.get(Calendar.YEAR);
        int gm = gregorian.get(Calendar.MONTH) + 1;
        int gd = gregorian.get(Calendar.DAY_OF_MONTH);
        int[] monthStarts = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        // Running day count; gy2 moves to the next year after February, so that year's leap day is
        // counted. For 20 March 2024 the count is 1094997.
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + monthStarts[gm - 1];
        // Whole 33-year cycles of 12053 days: 1094997 holds 90 of them, leaving 10227, so jy
        // becomes 1375.
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        // Whole 4-year cycles of 1461 days: 10227 is exactly 7 of them, so jy becomes 1403 with 0
        // days left, which gives month 1, day 1.
        jy += 4 * (days / 1461);
        days %= 1461;
        // Days 0 to 365 fall in the cycle's first, 366-day year; later years have 365 days each,
        // so a remainder of 366 becomes year +1, day 0.
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        // The first six months have 31 days each (186 days in all), and the rest have 30.
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        year = (int) jy;
        month = jm - 1;
        day = jd;
    }
}
