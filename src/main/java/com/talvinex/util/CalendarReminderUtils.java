/*
 * Inserts a calendar event and then its alert reminder through the calendar content provider. The
 * order matters because the reminder row needs the new event's id. calendarId takes the first
 * calendar the provider lists, and only when the provider lists none does it create a local
 * calendar as a sync adapter. Every failure, including a SecurityException when calendar
 * permission is missing, comes back from addCalendarEvent as false rather than as an exception.
 */
package com.talvinex.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Writes an event with a reminder into the system calendar (CalendarContract). Needs the calendar
 * permissions; the app's own local calendar account is created when the device has none.
 */
public class CalendarReminderUtils {

    private static final String ACCOUNT_NAME = "神算喵";
    private static final String CALENDAR_NAME = "神算喵提醒";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; the L suffix makes the product a long.
     */
    private static final long EVENT_LENGTH = 60 * 60 * 1000L;

    /**
     * Adds an event of one hour starting at startMillis, with an alert previousDate days before it.
     *
     * @return true when the event and its reminder were written
     */
    public static boolean addCalendarEvent(Context context, String title, String description, long startMillis, int previousDate) {
        try {
            long calendarId = calendarId(context);
            // A negative id means no calendar exists and none could be created, so nothing is
            // written.
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            event.put(CalendarContract.Events.DTEND, startMillis + EVENT_LENGTH);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider rejects non-all-day events that have no time zone. The device's default
            // zone is used here, so startMillis is shown in local time.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // parseId reads the numeric id at the end of the returned event URI, which ties the
            // reminder to this event.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // Converts days to minutes: previousDate 1 gives 1440, 3 gives 4320, and 0 alerts at
            // the start time.
            reminder.put(CalendarContract.Reminders.MINUTES, previousDate * 24 * 60);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // If this insert fails, the event stays in the calendar without a reminder and the
            // method returns false.
            return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The first calendar on the device, or a new local one; -1 when none can be had. */
    private static long calendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                // Takes whichever calendar the provider returns first, with no filter on account,
                // visibility or access level.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // Runs before the return as well, so the cursor is closed on every path.
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.RED);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // Only sync adapters may create calendars, hence CALLER_IS_SYNCADAPTER. The account name
        // and type in the query must name the same account as the row above.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = context.getContentResolver().insert(uri, values);
        // -1 when the provider returned no URI; otherwise the id is parsed from the URI.
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
