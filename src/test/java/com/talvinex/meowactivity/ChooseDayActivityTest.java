/*
 * Robolectric tests for the day-choosing screen that the second home tile (position 1) opens: the
 * day list's labels, switching category, sub-type and month or year range, a day's detail page,
 * adding that day to the calendar provider, sharing, a refused calendar permission and back-key
 * handling. Each test starts with open(), which taps the tile, builds the activity from the intent
 * the app sent and waits for a non-empty list. Later steps detect that a control took effect by
 * waiting, through waitForNewList, for an adapter instance other than the one returned before. The
 * static helpers are package-visible, and DailyInfoActivityTest reuses shareToWeChat.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.fortunecat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

/**
 * waitUntil and home are inherited from LoggedInHome.
 */
public class ChooseDayActivityTest extends LoggedInHome {

    /** On the home tab: taps feature tile `position` and returns the intent the app sends. */
    static Intent tapHomeTile(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(R.id.mRecyclerView);
        // Each poll advances the main looper clock by 50 ms so the grid can bind and lay out rows;
        // the wait ends once more than position children exist.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return grid.getChildCount() > position;
        });
        // A tile is chosen by the Integer tag its view carries, not by its child index; a null or
        // non-Integer tag never matches, and if nothing matches no click happens and the wait
        // below does not end.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(grid.getChildAt(i).getTag())) {
                grid.getChildAt(i).performClick();
            }
        }
        // peekNextStartedActivity leaves the intent queued so the wait does not consume it;
        // getNextStartedActivity then takes it off the queue.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The share button of a screen: a picture and the WeChat dialog, which says WeChat is not installed here. */
    static Dialog shareToWeChat(View shareButton) {
        // Idling after the click lets the share dialog be shown before it is read as the latest
        // dialog.
        shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // Cancel closes the dialog, so callers can check that the returned dialog is no longer
        // showing.
        dialog.findViewById(R.id.tv_share_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The picture preview of the last share dialog. */
    static View lastShareDialogPreview() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_preview);
    }

    /**
     * The segment control's first child holds one view per tab; i is the zero-based tab index,
     * e.g. 1 for the year range.
     */
    static void clickTab(ViewGroup segment, int i) {
        ((ViewGroup) segment.getChildAt(0)).getChildAt(i).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Activity open() throws Exception {
        Intent intent = tapHomeTile(home("13800000001"), 1);
        assertEquals(ChooseDayActivity.class.getName(), intent.getComponent().getClassName());
        // The 300 ms idle lets delayed work posted during startup run before the list is awaited.
        Activity a = Robolectric.buildActivity(ChooseDayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForNewList(a, null);
        return a;
    }

    /**
     * Re-finds the ListView on each poll and accepts only an adapter that is not old and holds at
     * least one row; passing null accepts the first non-empty adapter. The result is meant as old
     * for the next call.
     */
    private static ListAdapter waitForNewList(Activity a, ListAdapter old) {
        waitUntil(() -> {
            ListView list = a.findViewById(R.id.mListView);
            return list != null && list.getAdapter() != null && list.getAdapter() != old && list.getAdapter().getCount() > 0;
        });
        return ((ListView) a.findViewById(R.id.mListView)).getAdapter();
    }

    private static View openRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.mListView);
        // The row is built straight from the adapter with no convertView, so no layout pass is
        // needed, and it is returned so callers can compare its text with the detail page.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    @Test
    public void daysForAnActivityInAMonthAndAYear() throws Exception {
        Activity a = open();
        ListView list = a.findViewById(R.id.mListView);
        LocalDate today = LocalDate.now();
        // Each row's tv_day is the offset from today: 0 and 1 get their own words, any other
        // offset is the number itself, e.g. 5 for five days ahead.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            LocalDate date = LocalDate.parse(text(row, R.id.tv_date));
            long days = ChronoUnit.DAYS.between(today, date);
            assertEquals(days == 0 ? "今日" : days == 1 ? "明日" : String.valueOf(days), text(row, R.id.tv_day));
            // getDayOfWeek().getValue() runs Monday 1 to Sunday 7, so subtracting 1 indexes the
            // seven names; Sunday gives index 6.
            assertEquals(new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"}[date.getDayOfWeek().getValue() - 1],
                    text(row, R.id.tv_week));
            assertEquals("匹配度?", text(row, R.id.tv_match));
            // The list reaches at most one day past the month's length; in a 31-day month no
            // offset above 32 passes.
            assertTrue(days <= today.lengthOfMonth() + 1);
        }

        // Category 2, then its sub-type at strip position 2; each change must replace the adapter
        // before the next step, so every wait is handed the adapter returned before.
        a.findViewById(R.id.ll_type_2).performClick();
        ListAdapter work = waitForNewList(a, list.getAdapter());
        ((AdapterView<?>) a.findViewById(R.id.mHorizontalListView)).performItemClick(null, 2, 2);
        ListAdapter month = waitForNewList(a, work);
        assertEquals("开仓", text(a.getWindow().getDecorView(), R.id.tv_sub_type_title));
        clickTab(a.findViewById(R.id.mSegmentTabLayout), 1);
        ListAdapter year = waitForNewList(a, month);
        // Tab 1 widens the range, so the year list must hold more rows than the month list for the
        // same sub-type.
        assertTrue(year.getCount() > month.getCount());
        // The last year row is opened; its detail page lists the chosen sub-type first and shows
        // the row's date.
        View row = openRow(a, year.getCount() - 1);
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_yi).startsWith("开仓"));
        assertEquals(text(row, R.id.tv_date), text(a.getWindow().getDecorView(), R.id.tv_date));
    }

    @Test
    public void dayDetailsGoIntoTheCalendarAndAreShared() throws Exception {
        Activity a = open();
        // Permissions are granted and the calendars query is given one row with _ID 7, so the
        // inserted event must carry calendar 7.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{7L}});
        shadowOf(a.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        View row = openRow(a, 0);
        View page = a.getWindow().getDecorView();
        assertEquals(text(row, R.id.tv_date), text(page, R.id.tv_date));
        assertEquals(text(row, R.id.tv_week), text(page, R.id.tv_week));
        assertTrue(text(page, R.id.tv_lunaryear).endsWith("年"));
        assertTrue(text(page, R.id.tv_lunarmonth).endsWith("月"));
        assertTrue(text(page, R.id.tv_position_xi).startsWith("喜神 "));
        assertTrue(text(page, R.id.tv_position_gui).startsWith("财神 "));
        assertTrue(text(page, R.id.tv_yi).startsWith("嫁娶"));
        assertNotEquals("", text(page, R.id.tv_ji));
        // For the list open() shows, the detail page leaves the type description empty.
        assertEquals("", text(page, R.id.tv_type_desc));

        page.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前吉日已成功添加到系统日程", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        ContentValues event = null;
        // The loop keeps the last insert into the events table; inserts into other URIs are
        // ignored.
        for (ShadowContentResolver.InsertStatement s : resolver.getInsertStatements()) {
            if (s.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                event = s.getContentValues();
            }
        }
        assertEquals("吉日提醒", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // DTSTART is epoch millis; formatted in the default time zone it must give the row's date.
        assertEquals(text(row, R.id.tv_date), new SimpleDateFormat("yyyy-MM-dd").format(event.getAsLong(CalendarContract.Events.DTSTART)));

        assertTrue(!shareToWeChat(page.findViewById(R.id.ll_share)).isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void refusedCalendarPermissionGivesItsToast() throws Exception {
        Activity a = open();
        openRow(a, 0);
        a.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No permission was granted, so the add button makes a request; the test replays its own
        // code and permissions with two denials.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加失败, 您拒绝了添加日历权限", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void backFromDetailsShowsTheListItsControlsName() throws Exception {
        Activity a = open();
        a.findViewById(R.id.ll_type_2).performClick();
        ListAdapter work = waitForNewList(a, ((ListView) a.findViewById(R.id.mListView)).getAdapter());
        ((AdapterView<?>) a.findViewById(R.id.mHorizontalListView)).performItemClick(null, 2, 2);
        waitForNewList(a, work);
        openRow(a, 0);
        // The 300 ms idle lets the list come back before it is awaited with old set to null.
        a.findViewById(R.id.ll_back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForNewList(a, null);
        AdapterView<?> strip = a.findViewById(R.id.mHorizontalListView);
        // After back, the strip's first item, the sub-type title and the next opened row must all
        // name one sub-type, so the list matches its controls rather than the choice made before.
        assertEquals("嫁娶", text(strip.getAdapter().getView(0, null, strip), R.id.tv_title));
        assertEquals("嫁娶", text(a.getWindow().getDecorView(), R.id.tv_sub_type_title));
        openRow(a, 0);
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_yi).startsWith("嫁娶"));
    }

    @Test
    public void backFromADayOfTheYearShowsTheMonthAndOtherKeysPass() throws Exception {
        Activity a = open();
        ListAdapter month = ((ListView) a.findViewById(R.id.mListView)).getAdapter();
        clickTab(a.findViewById(R.id.mSegmentTabLayout), 1);
        assertTrue(waitForNewList(a, month).getCount() > month.getCount());
        openRow(a, 0);
        // Back from a day of the year range is consumed (true) and brings the month list back,
        // judged by its row count.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(month.getCount(), waitForNewList(a, null).getCount());
        // Keys other than back are not consumed, so onKeyDown returns false.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
