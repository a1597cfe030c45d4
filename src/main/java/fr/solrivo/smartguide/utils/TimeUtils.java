/*
 * Static shortcuts for current date and time fields, each read from a fresh Calendar in the
 * default time zone and locale.
 */
package fr.solrivo.smartguide.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static int getHourOfDay() {
        Calendar c = Calendar.getInstance();
        // Uses the 24-hour clock, 0 to 23.
        return  c.get(Calendar.HOUR_OF_DAY);
    }

    public static int getDayOfWeek() {
        Calendar c = Calendar.getInstance();
        // Runs from 1 for Sunday to 7 for Saturday.
        return  c.get(Calendar.DAY_OF_WEEK);
    }

    public static int getDayOfYear() {
        Calendar c = Calendar.getInstance();
        return  c.get(Calendar.DAY_OF_YEAR);
    }

    public static int getDayOfMonth() {
        Calendar c = Calendar.getInstance();
        return  c.get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth() {
        Calendar c = Calendar.getInstance();
        // Zero-based: January is 0 and December is 11.
        return  c.get(Calendar.MONTH);
    }

    public static Calendar getCalendarDate() {
        return Calendar.getInstance();
    }

    public static Date getDate() {
        return new Date();
    }
}
