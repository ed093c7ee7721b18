/*
 * Drives the fortune details screen under Robolectric. Each test logs in, opens the screen with
 * the intent the home tab's 详情 button started, and then waits until the screen shows the result
 * the test itself fetched from the same user-fortune endpoint, so expected values come from the
 * backend and not from constants. The helpers read the date strip's adapter, click segment tabs
 * and text views, and the tests use them to cover the three fortune periods, the VIP lock, the
 * report page with sharing, the upsell purchase, lunar-year labels and key handling. Two tests
 * draw the chart views into canvases that record what is drawn.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.talvinex.calendar.ChinaDate;
import com.talvinex.chart.FortuneChart;
import com.talvinex.chart.HistogramChart;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FortuneDetailsActivityTest extends LoggedInHome {

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, because Calendar.SUNDAY is 1: Sunday maps to index 0
     * and Wednesday (4) to index 3.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /** Logs in, taps the home 详情 button and starts the screen with the intent the home tab sent. */
    private FortuneDetailsActivity open(String phone) throws Exception {
        MainActivity main = home(phone);
        main.findViewById(R.id.btn_details).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later call in the same
        // test sees only activities started after this point.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FortuneDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the screen exactly the extras the home tab put
        // in.
        FortuneDetailsActivity a = Robolectric.buildActivity(FortuneDetailsActivity.class, intent).setup().get();
        JSONObject day = fortune("day", today());
        // Polls until the screen shows today's day result and no HTTP call is still running, so
        // later steps do not race the first load.
        settle(() -> shows(a, day));
        return a;
    }

    private static String today() {
        // Day of month as text, e.g. "4" on the 4th, which is the value the day fortune request
        // takes.
        return String.valueOf(Calendar.getInstance().get(Calendar.DATE));
    }

    private JSONObject fortune(String type, String value) {
        try {
            // Same query the screen sends (uid, type, value); only the "data" object is returned,
            // and a checked failure becomes an AssertionError that carries the cause.
            return call(new MeowHttp().getGetUserFortuneInfoInterfaceName(), "uid=" + user.getUid() + "&type=" + type + "&value=" + value).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(FortuneDetailsActivity a, int id) {
        TextView t = a.findViewById(id);
        // An absent view gives "" instead of throwing, so the check can be polled while the daily
        // page and the report page swap layouts.
        return t == null ? "" : t.getText().toString();
    }

    /**
     * The main page shows this result: the four indices and the four texts. It waits for the
     * product request too, whose reply replaces the strip's list off the main thread.
     */
    private static boolean shows(FortuneDetailsActivity a, JSONObject d) {
        // Reads the static CLIENT of MeowHttp by reflection; a dispatcher count of zero means no
        // request can still replace the strip's list after this check passes.
        return ReflectionHelpers.<okhttp3.OkHttpClient>getStaticField(MeowHttp.class, "CLIENT").dispatcher().runningCallsCount() == 0
                && text(a, R.id.tv_progress_1_value).equals(d.optString("career_index"))
                && text(a, R.id.tv_progress_2_value).equals(d.optString("money_index"))
                && text(a, R.id.tv_progress_3_value).equals(d.optString("emotion_index"))
                && text(a, R.id.tv_progress_4_value).equals(d.optString("health_index"))
                && text(a, R.id.tv_cause_desc).equals(d.optString("career_content"))
                && text(a, R.id.tv_healthy_desc).equals(d.optString("health_content"));
    }

    private static AdapterView<?> strip(FortuneDetailsActivity a) {
        return a.findViewById(R.id.mHorizontalListView);
    }

    private static void tap(FortuneDetailsActivity a, int position) {
        // Clicks with no item view, passing the position as the id too, which is enough to reach
        // the strip's item listener.
        strip(a).performItemClick(null, position, position);
    }

    private static String stripValue(FortuneDetailsActivity a, int position) {
        // Calls the adapter's getMap(int) by reflection and returns its "date" entry as text; for
        // the year tab this is the value the test sends as the fortune request's value.
        return String.valueOf(((java.util.Map<?, ?>) ReflectionHelpers.callInstanceMethod(strip(a).getAdapter(), "getMap",
                ReflectionHelpers.ClassParameter.from(int.class, position))).get("date"));
    }

    private static void tab(FortuneDetailsActivity a, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0)).getChildAt(position).performClick();
    }

    @Test
    public void fortuneByDayYearAndMonthFillsIndicesTextsAndChart() throws Exception {
        FortuneDetailsActivity a = open("13800000711");
        Calendar now = Calendar.getInstance();
        int date = now.get(Calendar.DATE);
        // The line chart's private items list must hold seven points.
        assertEquals(7, ((List<?>) ReflectionHelpers.getField(a.findViewById(R.id.mLineChartView), "items")).size());
        // One strip entry per day of the current month, e.g. 30 entries in April.
        assertEquals(now.getActualMaximum(Calendar.DATE), strip(a).getAdapter().getCount());
        // Strip positions start at 0 for day 1, so date - 1 is today.
        tap(a, date - 1); // today is open for everyone
        assertEquals(View.GONE, a.findViewById(R.id.ll_un_vip_page).getVisibility());

        tab(a, 0); // 年运
        assertEquals(10, strip(a).getAdapter().getCount());
        // Year strip index 2 is this year, because the strip starts two years back; its date value
        // is the request value.
        JSONObject year = fortune("year", stripValue(a, 2));
        settle(() -> shows(a, year));
        tab(a, 1); // 月运
        assertEquals(12, strip(a).getAdapter().getCount());
        tap(a, 0);
        // Month position 0 is requested by its name "一月", not by a number.
        JSONObject month = fortune("month", "一月");
        settle(() -> shows(a, month));

        tab(a, 2); // 日运: the days of this month with their weekdays
        assertEquals(now.getActualMaximum(Calendar.DATE), strip(a).getAdapter().getCount());
        // Back on the day tab the strip must again start at day 1, so position date - 1 holds
        // today's number.
        assertEquals(String.valueOf(date), stripValue(a, date - 1));
        View todayItem = strip(a).getAdapter().getView(date - 1, null, strip(a));
        assertEquals("星期" + WEEK[now.get(Calendar.DAY_OF_WEEK) - 1], ((TextView) todayItem.findViewById(R.id.tv_title)).getText().toString());
        JSONObject day = fortune("day", today());
        settle(() -> shows(a, day));
    }

    @Test
    public void aLaterDateIsLockedForNonVipAndTheLockOpensTheVipPage() throws Exception {
        FortuneDetailsActivity a = open("13800000712");
        tab(a, 0); // 年运: index 2 is this year
        // Index 3 is next year, which the test expects to be locked for a user without VIP.
        tap(a, 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_un_vip_page).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_vip_page).getVisibility());
        a.findViewById(R.id.btn_vip_lock).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserMemberVipActivity.class.getName(), next.getComponent().getClassName());
        // The VIP page receives the uid inside the "params" bundle extra.
        assertEquals(user.getUid(), next.getBundleExtra("params").getString("uid"));
        // Tapping this year again must hide the lock page.
        tap(a, 2);
        assertEquals(View.GONE, a.findViewById(R.id.ll_un_vip_page).getVisibility());
    }

    @Test
    public void reportPageShowsTheTextsSharesAndGoesBackToTheDailyPage() throws Exception {
        FortuneDetailsActivity a = open("13800000713");
        // Position 3 is day 4 of the month.
        tap(a, 3); // day 4
        JSONObject day4 = fortune("day", "4");
        settle(() -> shows(a, day4));
        a.findViewById(R.id.ll_report).performClick();
        // The report page counts as loaded once its share button exists.
        settle(() -> a.findViewById(R.id.ll_share) != null);
        assertTrue(text(a, R.id.tv_title).endsWith("运势报告"));
        assertEquals(day4.getString("career_content"), text(a, R.id.tv_cause_desc));
        assertEquals(day4.getString("money_content"), text(a, R.id.tv_wealth_desc));
        assertEquals(day4.getString("emotion_content"), text(a, R.id.tv_emotion_desc));
        assertEquals(day4.getString("health_content"), text(a, R.id.tv_healthy_desc));

        a.findViewById(R.id.ll_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // While the share dialog is up the consult strip is hidden; cancelling and idling the
        // looper brings it back.
        assertEquals(View.GONE, a.findViewById(R.id.ll_unscramble).getVisibility());
        share.findViewById(R.id.tv_share_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_unscramble).getVisibility());

        a.findViewById(R.id.ll_back).performClick();
        JSONObject day = fortune("day", today());
        // Going back rebuilds the daily page with today's result, not the day 4 shown before the
        // report.
        settle(() -> a.findViewById(R.id.mHorizontalListView) != null && shows(a, day));
        assertEquals(2, ((SegmentTabLayout) a.findViewById(R.id.mSegmentTabLayout)).getCurrentTab());
    }

    @Test
    public void upsellBuyOpensThePurchaseWithItsProductAndConsultOpensTheMasters() throws Exception {
        FortuneDetailsActivity a = open("13800000714");
        // The upsell product comes from the "upgrade" object of today's day result.
        JSONObject upgrade = fortune("day", today()).getJSONObject("upgrade");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_upgrade).getVisibility());
        assertEquals(upgrade.getString("name"), text(a, R.id.upgrade_name));
        assertEquals(upgrade.getString("price"), text(a, R.id.upgrade_price));
        ImageView image = a.findViewById(R.id.upgrade_img_url);
        // The product image loads asynchronously, so the test waits for a drawable.
        settle(() -> image.getDrawable() != null);
        Intent[] buy = new Intent[1];
        // Each round clicks buy again and takes the newest started intent, accepting it only once
        // it carries a "params" bundle.
        settle(() -> { // the product arrives from getProduct after the fortune
            a.findViewById(R.id.btn_buy).performClick();
            buy[0] = shadowOf(a).getNextStartedActivity();
            return buy[0] != null && buy[0].getBundleExtra("params") != null;
        });
        assertEquals(BlessingPurchaseActivity.class.getName(), buy[0].getComponent().getClassName());
        assertEquals(upgrade.getString("id"), buy[0].getBundleExtra("params").getString("id"));
        assertEquals(upgrade.getString("name"), buy[0].getBundleExtra("params").getString("name"));

        // The consult strip opens the online consultation screen.
        a.findViewById(R.id.ll_unscramble).performClick();
        assertEquals(OnlineNegotiationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportTitleAndYearStripNameTheLunarYears() throws Exception {
        FortuneDetailsActivity a = open("13800000715");
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence + 1 before asking ChinaDate for the lunar year.
        int year = ChinaDate.getChinaYear(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        // Expected report label is "<lunar year> <stem-branch>年运势报告".
        assertEquals(year + " " + ganZhi(year) + "年运势报告", text(a, R.id.tv_report));
        tab(a, 0); // 年运: the years from two before this one
        for (int i = 0; i < 10; i++) {
            View item = strip(a).getAdapter().getView(i, null, strip(a));
            // Item i names year - 2 + i, so item 0 is two years before this one and item 2 is this
            // year.
            assertEquals(ganZhi(year - 2 + i), ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    /** 1984 was 甲子. */
    private static String ganZhi(int year) {
        // Offsets from 1984 index the ten stems and twelve branches; floorMod keeps earlier years
        // in range, e.g. 2024 gives 40 → 甲 and 辰, and 1983 gives -1 → 癸 (9) and 亥 (11).
        return "甲乙丙丁戊己庚辛壬癸".charAt(Math.floorMod(year - 1984, 10)) + "" + "子丑寅卯辰巳午未申酉戌亥".charAt(Math.floorMod(year - 1984, 12));
    }

    @Test
    public void volumeKeysAreNotConsumedAndBackStepsBack() throws Exception {
        FortuneDetailsActivity a = open("13800000716");
        // Volume keys must return false so the system still handles them.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        a.findViewById(R.id.ll_report).performClick();
        settle(() -> a.findViewById(R.id.ll_share) != null);
        // On the report page Back is consumed and returns to the daily page instead of finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle(() -> a.findViewById(R.id.mHorizontalListView) != null);
        assertFalse(a.isFinishing());
        // A second Back on the daily page is consumed as well and finishes the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }

    /** The fortune curve built in code draws, and each frame's area follows the current points only. */
    @Test
    public void fortuneCurveBuiltInCodeDrawsTheCurrentPoints() {
        FortuneChart chart = new FortuneChart(RuntimeEnvironment.getApplication());
        // Laying out at 400 by 200 px gives the chart a size to draw into without attaching it to
        // a window.
        chart.layout(0, 0, 400, 200);
        // Inputs are semicolon-separated: four y-axis labels, three x positions and three values.
        chart.getdoubleY("0;10;20;30");
        chart.getCurrentTime("1;2;3");
        chart.getListFirst("30;30;30");
        List<RectF> areas = new ArrayList<>();
        // Counts nothing but paths: each drawPath call records the bounds of the path it was
        // given.
        Canvas canvas = new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                areas.add(bounds);
            }
        };
        chart.draw(canvas);
        // Redrawing with all values at 0 checks that the second frame's area comes from the new
        // values alone.
        chart.getListFirst("0;0;0");
        chart.draw(canvas);
        // Two paths in total means each draw produced one area path.
        assertEquals(2, areas.size());
        // 4 rows of 50 px: value 0 sits one row above the 200 px baseline
        assertEquals(150f, areas.get(1).top, 0.5f);
    }

    /** Week bars from data with an 8th day, an empty value and no colours of its own: every bar is drawn. */
    @Test
    public void weekHistogramTakesSparseDataWithDefaultColours() {
        HistogramChart chart = new HistogramChart(RuntimeEnvironment.getApplication());
        // Eight x points but only seven values, the last one empty, and no colour fields.
        chart.setData("{\"type\":1,\"xPoints\":[{\"x\":\"1\"},{\"x\":\"2\"},{\"x\":\"3\"},{\"x\":\"4\"},{\"x\":\"5\"},{\"x\":\"6\"},{\"x\":\"7\"},{\"x\":\"8\"}],"
                + "\"currentValues\":[{\"v\":\"10\"},{\"v\":\"20\"},{\"v\":\"30\"},{\"v\":\"40\"},{\"v\":\"50\"},{\"v\":\"60\"},{\"v\":\"\"}]}");
        // A one-element array lets the anonymous Canvas increment the count.
        int[] rects = new int[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(Rect r, Paint paint) {
                rects[0]++;
            }
        };
        chart.draw(canvas);
        // Only rectangles from the second draw are counted.
        rects[0] = 0;
        chart.draw(canvas);
        // the colour swatch and seven bars
        assertEquals(8, rects[0]);
    }
}
