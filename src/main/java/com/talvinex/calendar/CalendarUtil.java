package com.talvinex.calendar;

import java.util.Calendar;

/**
 * Gregorian calendar helpers.
 */
public class CalendarUtil {

    /**
     * Day of the week of a Gregorian date (month 1..12): 1 = Sunday .. 7 = Saturday.
     */
    public static int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day so only the given date is set. Calendar months are
        // zero-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
