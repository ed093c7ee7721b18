/*
 * Robolectric tests for the destiny-chart screen, which is reached by tapping home tile 2. Each
 * test logs in with its own phone number and opens the screen from the intent the home tab
 * started. It then fetches the same chart straight from the server interface and compares it with
 * the text on the four pager pages, the luck-step tables, the friend list and the VIP gate. The
 * open helper stores the activity controller in ctl, so a test can later drive pause, stop and
 * restart. assertStepShown relies on one derivation throughout: luck step n (0-based) begins at
 * the first luck year plus n times 10.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

public class FateUnscrambleActivityTest extends LoggedInHome {

    /**
     * assertStepShown uses each value in big_tg as an index into this ten-character string, so a
     * big_tg value of 3 expects the fourth character in the cell.
     */
    private static final String TG = "甲乙丙丁戊己庚辛壬癸";
    /**
     * Used only to obtain interface names for call(); the test makes no requests through it
     * directly.
     */
    private final MeowHttp http = new MeowHttp();
    /**
     * Set by open(); the add-friend test uses it to stop and restart the same activity instance.
     */
    private ActivityController<FateUnscrambleActivity> ctl;

    /** Logs in, taps the home tile 命星解读 and starts the screen with the intent the home tab sent. */
    private FateUnscrambleActivity open(String phone) throws Exception {
        MainActivity main = home(phone);
        RecyclerView tiles = main.findViewById(R.id.mRecyclerView);
        // findViewHolderForAdapterPosition returns null until the row is bound, so the click has
        // to wait for the condition passed to settle.
        settle(() -> tiles.findViewHolderForAdapterPosition(2) != null);
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Under Robolectric the click only records the started intent, so the test must build the
        // target activity itself from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FateUnscrambleActivity.class.getName(), intent.getComponent().getClassName());
        ctl = Robolectric.buildActivity(FateUnscrambleActivity.class, intent).setup();
        FateUnscrambleActivity a = ctl.get();
        // The chart counts as loaded only once the pager has its four pages; a test that reads
        // pages earlier would find no data.
        settle(() -> chartShown(a));
        return a;
    }

    private static boolean chartShown(FateUnscrambleActivity a) {
        ViewPager p = a.findViewById(R.id.mViewPager);
        // The null checks cover the moments before the layout or the adapter exists, and before
        // the chart response has filled the pager.
        return p != null && p.getAdapter() != null && p.getAdapter().getCount() == 4;
    }

    /** Taps a page title and returns that page (the pager child holding the given id). */
    private static View page(FateUnscrambleActivity a, int title, int idOnPage) {
        a.findViewById(title).performClick();
        // Lets work posted within 500 ms run, so the tab switch has finished before the pager
        // children are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup pager = a.findViewById(R.id.mViewPager);
        // Pager children are not kept in page order, so the page is found by a view id that only
        // it contains; if the page is not attached, the test fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(idOnPage) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("page not shown");
    }

    private static String text(View v, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at the wrong
        // layout.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JSONObject chart(String params) throws Exception {
        // params is "id=" plus the user's uid for the own chart, or "fid=" plus a friend id for a
        // friend's chart; only the "data" object is returned.
        return call(http.getUserLifeStarinfoInterfaceName(), params).getJSONObject("data");
    }

    private RecyclerView friendList(FateUnscrambleActivity a, int rows) {
        // ll_switch opens the friend list, and the wait ends only when there are exactly `rows`
        // items and the last one is bound, so callers can click any row.
        a.findViewById(R.id.ll_switch).performClick();
        settle(() -> {
            RecyclerView r = a.findViewById(R.id.mListRecyclerView);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == rows
                    && r.findViewHolderForAdapterPosition(rows - 1) != null;
        });
        return a.findViewById(R.id.mListRecyclerView);
    }

    /** The 细盘 page is consistent: the 大运 cell and the 流年 row follow the highlighted tab. */
    private static void assertStepShown(View p, JSONObject d, int tab) throws Exception {
        // The highlighted tab index is the 0-based luck step, and every following check is derived
        // from it.
        assertEquals(tab, ((CommonTabLayout) p.findViewById(R.id.mCommonTabLayout)).getCurrentTab());
        assertEquals(String.valueOf(TG.charAt(d.getJSONArray("big_tg").getInt(tab))), text(p, R.id.tv_row1_col2_1));
        assertEquals(d.getJSONArray("big_god").getString(tab), text(p, R.id.tv_row1_col2_2));
        // Example: with a first luck year of 2001 and tab 2, tv_row10_col1 must read 2021, and
        // tv_row11_col1 must equal field 2 of the years_info row for 2021.
        int luck = d.getJSONArray("big_start_time").getJSONArray(0).getInt(0);
        assertEquals(String.valueOf(luck + tab * 10), text(p, R.id.tv_row10_col1));
        assertEquals(yearRow(d, luck + tab * 10).getString(2), text(p, R.id.tv_row11_col1));
    }

    private static JSONArray yearRow(JSONObject d, int year) throws Exception {
        // A linear search that compares field 0 of each row as a string with the year; it fails
        // the test when no row matches.
        JSONArray years = d.getJSONArray("years_info");
        for (int i = 0; i < years.length(); i++) {
            if (years.getJSONArray(i).getString(0).equals(String.valueOf(year))) {
                return years.getJSONArray(i);
            }
        }
        throw new AssertionError("no year " + year);
    }

    @Test
    public void ownChartFillsTheFourPages() throws Exception {
        FateUnscrambleActivity a = open("13800000601");
        // The screen's own request uses the same id, so the two responses should show the same
        // chart.
        JSONObject d = chart("id=" + user.getUid());
        assertEquals("林小雨", text(a.getWindow().getDecorView(), R.id.tv_name));

        View basic = page(a, R.id.tv_title1, R.id.mRadarChart);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.mViewPager)).getCurrentItem());
        // A selected page title is black, and an unselected one turns #303030, as checked below
        // after switching to page 2.
        assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.tv_title1)).getCurrentTextColor());
        JSONArray wx = d.getJSONArray("wx_fen");
        int[] labels = {R.id.tv_mu, R.id.tv_huo, R.id.tv_tu, R.id.tv_jin, R.id.tv_shui};
        for (int i = 0; i < 5; i++) {
            // The labels may show a rounded share, so each of the five wx_fen values only has to
            // match within 0.5.
            assertEquals(wx.getDouble(i), Double.parseDouble(text(basic, labels[i])), 0.5);
        }
        // Reads the radar view's private dataSeries field by reflection and expects one series for
        // each of the five elements.
        List<?> radar = ReflectionHelpers.getField(basic.findViewById(R.id.mRadarChart), "dataSeries");
        assertEquals(5, radar.size());
        // tv_ben joins ben_yuan and qiang_ruo with a single space.
        assertEquals(d.getString("ben_yuan") + " " + d.getString("qiang_ruo"), text(basic, R.id.tv_ben));
        assertEquals(d.getString("decode_career"), text(basic, R.id.tv_career));

        View grid = page(a, R.id.tv_title2, R.id.ll_row4_col1);
        assertEquals(Color.parseColor("#303030"), ((TextView) a.findViewById(R.id.tv_title1)).getCurrentTextColor());
        JSONArray siZhu = d.getJSONArray("si_zhu");
        // si_zhu is indexed as [column][row]: entry [0][0] is in row 2, column 1, and entry [3][1]
        // is in row 3, column 4.
        assertEquals(siZhu.getJSONArray(0).getString(0), text(grid, R.id.tv_row2_col1));
        assertEquals(siZhu.getJSONArray(3).getString(1), text(grid, R.id.tv_row3_col4));
        // ll_row4_col2 holds one child view for each entry of cang_gan[1].
        assertEquals(d.getJSONArray("cang_gan").getJSONArray(1).length(), ((ViewGroup) grid.findViewById(R.id.ll_row4_col2)).getChildCount());
        assertEquals(d.getJSONArray("na_yin").getJSONArray(2).getString(0), text(grid, R.id.tv_row6_col3));

        View detail = page(a, R.id.tv_title3, R.id.mCommonTabLayout);
        int luck = d.getJSONArray("big_start_time").getJSONArray(0).getInt(0);
        // The birth year of this account, the same 1992 that the friend-list test shows for the
        // own row.
        assertEquals("1992", text(detail, R.id.tv_row5_col1));
        assertEquals(String.valueOf(luck), text(detail, R.id.tv_row5_col2));
        // Only the first character of big[0] appears in this cell.
        assertEquals(d.getJSONArray("big").getString(0).substring(0, 1), text(detail, R.id.tv_row7_col2));
        // The screen chooses the starting tab itself, so the test checks only that the tables
        // agree with whichever tab is highlighted.
        assertStepShown(detail, d, ((CommonTabLayout) detail.findViewById(R.id.mCommonTabLayout)).getCurrentTab());
    }

    @Test
    public void luckStepsAndYearsRefillTheTables() throws Exception {
        FateUnscrambleActivity a = open("13800000602");
        JSONObject d = chart("id=" + user.getUid());
        int luck = d.getJSONArray("big_start_time").getJSONArray(0).getInt(0);
        View p = page(a, R.id.tv_title3, R.id.mCommonTabLayout);

        // tv_row4_col9 is the ninth 大运 column, so step 8 means tab index 7.
        p.findViewById(R.id.tv_row4_col9).performClick(); // the last 大运 column: step 8
        assertStepShown(p, d, 7);
        CommonTabLayout tabs = p.findViewById(R.id.mCommonTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick(); // the third tab: step 3
        assertStepShown(p, d, 2);
        p.findViewById(R.id.tv_row10_col5).performClick(); // 流年 column 5
        // Inside step 3, which begins at luck plus 20, column 5 is luck plus 20 plus 4; with luck
        // 2001 this is 2025.
        JSONArray year = yearRow(d, luck + 24);
        assertEquals(year.getString(2).substring(0, 1), text(p, R.id.tv_row1_col1_1));
        assertEquals(year.getString(3), text(p, R.id.tv_row1_col1_2));
        // The selected 流年 column is drawn in #D9BB5B.
        assertEquals(Color.parseColor("#D9BB5B"), ((TextView) p.findViewById(R.id.tv_row10_col5)).getCurrentTextColor());

        // With step 8 chosen, the chart is rebuilt on the way back from the friend list.
        p.findViewById(R.id.tv_row4_col9).performClick();
        // With no friends added, the list holds only the own row.
        friendList(a, 1);
        a.findViewById(R.id.ll_back).performClick();
        // Going back reloads the chart, so the test waits for the four pages again before reading
        // the detail page.
        settle(() -> chartShown(a));
        p = page(a, R.id.tv_title3, R.id.mCommonTabLayout);
        // After the rebuild the tab is not asserted to be 7, only consistent with the tables.
        assertStepShown(p, d, ((CommonTabLayout) p.findViewById(R.id.mCommonTabLayout)).getCurrentTab());
    }

    @Test
    public void friendRowShowsTheFriendsChartAndRowZeroTheOwn() throws Exception {
        FateUnscrambleActivity a = open("13800000603");
        // Birth years are counted back from the current year, so the two friends are exactly 80
        // and 90 years old.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Friends are added through the server directly, not through the screen, and sex is sent
        // as 1 or 0.
        call(http.getAddUserFriendsInterfaceName(), "id=" + user.getUid() + "&name=王大山&sex=1&birthday=" + (year - 80) + "-07-01 10:00:00");
        call(http.getAddUserFriendsInterfaceName(), "id=" + user.getUid() + "&name=赵婆婆&sex=0&birthday=" + (year - 90) + "-02-01 23:00:00");
        // The test relies on the server listing 王大山 first and 赵婆婆 second, matching list rows 1 and
        // 2.
        JSONArray friends = call(http.getGetUserFriendsInterfaceName(), "id=" + user.getUid()).getJSONArray("data");

        // Three rows: the own chart at position 0, then the two friends.
        RecyclerView list = friendList(a, 3);
        View own = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("林小雨", text(own, R.id.tv_name));
        // The birthday reads year, month and day, then two spaces and the double-hour; the 10:00
        // birth of 王大山 therefore shows 巳时.
        assertEquals("1992年 03月 15日  辰时", text(own, R.id.tv_birthday));
        View friend = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("王大山", text(friend, R.id.tv_name));
        // A friend row shows the first character of the name in place of a head image.
        assertEquals("王", text(friend, R.id.tv_friendName));
        assertEquals((year - 80) + "年 07月 01日  巳时", text(friend, R.id.tv_birthday));

        friend.performClick();
        // Switching charts is finished only when the pages are back and the header name has
        // changed.
        settle(() -> chartShown(a) && text(a.getWindow().getDecorView(), R.id.tv_name).equals("王大山"));
        // For a friend, ll_img (the first-character badge) is shown and the iv_head image is
        // hidden; row 0 reverses this below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_img).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_head).getVisibility());
        assertEquals("王", text(a.getWindow().getDecorView(), R.id.tv_friendName));
        // 80 years old: the last of the 8 luck steps.
        assertStepShown(page(a, R.id.tv_title3, R.id.mCommonTabLayout), chart("fid=" + friends.getJSONObject(0).getString("id")), 7);

        // 90 years old: past the 8 steps; the page still shows a step that exists.
        friendList(a, 3).findViewHolderForAdapterPosition(2).itemView.performClick();
        settle(() -> chartShown(a) && text(a.getWindow().getDecorView(), R.id.tv_name).equals("赵婆婆"));
        View p = page(a, R.id.tv_title3, R.id.mCommonTabLayout);
        // For 90 years only consistency is asserted, because the age lies past the last of the 8
        // steps.
        assertStepShown(p, chart("fid=" + friends.getJSONObject(1).getString("id")), ((CommonTabLayout) p.findViewById(R.id.mCommonTabLayout)).getCurrentTab());

        friendList(a, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(() -> chartShown(a) && text(a.getWindow().getDecorView(), R.id.tv_name).equals("林小雨"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_head).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_img).getVisibility());
    }

    @Test
    public void addFriendOpensDataManagementAndTheListReloadsOnReturn() throws Exception {
        FateUnscrambleActivity a = open("13800000604");
        friendList(a, 1);
        // The add button starts DataManagementActivity, and only the recorded intent is checked.
        a.findViewById(R.id.ll_add_friends).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DataManagementActivity.class.getName(), next.getComponent().getClassName());
        // Pause and stop stand in for leaving to the other screen, so the friend added next only
        // appears if the screen reloads on return.
        ctl.pause().stop();
        call(http.getAddUserFriendsInterfaceName(), "id=" + user.getUid() + "&name=陈晨&sex=0&birthday=1995-10-20 14:00:00");
        // Restart, start and resume stand in for coming back; the list must then hold the own row
        // plus 陈晨.
        ctl.restart().start().resume();
        settle(() -> {
            RecyclerView r = a.findViewById(R.id.mListRecyclerView);
            return r.getAdapter().getItemCount() == 2 && r.findViewHolderForAdapterPosition(1) != null;
        });
        RecyclerView r = a.findViewById(R.id.mListRecyclerView);
        assertEquals("陈晨", text(r.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));
    }

    @Test
    public void readingPageIsLockedForNonVip() throws Exception {
        FateUnscrambleActivity a = open("13800000605");
        // btn_vip_lock lies only on page 4, so it identifies that page.
        View reading = page(a, R.id.tv_title4, R.id.btn_vip_lock);
        assertEquals(View.VISIBLE, reading.findViewById(R.id.ll_un_vip_page).getVisibility());
        assertEquals(View.GONE, reading.findViewById(R.id.ll_vip_page).getVisibility());
        reading.findViewById(R.id.btn_vip_lock).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserMemberVipActivity.class.getName(), next.getComponent().getClassName());
        // The VIP screen receives the user's uid inside the bundle extra "params".
        assertEquals(user.getUid(), next.getBundleExtra("params").getString("uid"));
    }
}
