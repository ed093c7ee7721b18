/*
 * Robolectric tests for the question-casting screen, which is reached by home tile 0. Category
 * tabs fill a ListView with sample questions, and picking one copies it into the input field.
 * Start casts and stores the question, and the result page then shows three hexagrams and opens a
 * VIP-locked interpretation pager. The search button swaps the list over to the user's history,
 * whose rows reopen a stored result or delete it after confirmation. Tests add or read records
 * through call() on the same server interfaces and compare them with the screen; ctl keeps the
 * controller so a test can replay the activity lifecycle.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


public class ForecastDecoupActivityTest extends LoggedInHome {

    private final MeowHttp http = new MeowHttp();
    /**
     * Set by open(); two tests use it to pause, stop and restart the same activity.
     */
    private ActivityController<ForecastDecoupActivity> ctl;

    /** Logs in, taps the home tile 求签解挂 and starts the screen with the intent the home tab sent. */
    private ForecastDecoupActivity open(String phone) throws Exception {
        MainActivity main = home(phone);
        RecyclerView tiles = main.findViewById(R.id.mRecyclerView);
        settle(() -> tiles.findViewHolderForAdapterPosition(0) != null);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForecastDecoupActivity.class.getName(), intent.getComponent().getClassName());
        ctl = Robolectric.buildActivity(ForecastDecoupActivity.class, intent).setup();
        ForecastDecoupActivity a = ctl.get();
        // The screen is ready once the ListView shows at least one sample row.
        settle(() -> samples(a) > 0);
        return a;
    }

    private static int samples(ForecastDecoupActivity a) {
        ListView l = a.findViewById(R.id.mListView);
        // Counts attached rows, not adapter items; it returns 0 while the list or its adapter is
        // missing.
        return l == null || l.getAdapter() == null ? 0 : l.getChildCount();
    }

    /** Picks a category tab and the first sample question of that category. */
    private static String pickSample(ForecastDecoupActivity a, int tab) {
        // The segment layout's first child holds the tab views, so `tab` indexes them directly.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        settle(() -> samples(a) > 0);
        ListView list = a.findViewById(R.id.mListView);
        // Clicking row 0 copies that sample into edit_content, and the edit field's text is
        // returned.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return ((EditText) a.findViewById(R.id.edit_content)).getText().toString();
    }

    private static String text(ForecastDecoupActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONArray history() throws Exception {
        // Every stored question of this user, in the server's order.
        return call(http.getGetAllForcastInterfaceName(), "uid=" + user.getUid()).getJSONArray("data");
    }

    private JSONObject ask(String type, String content) throws Exception {
        // Submits a question through the server directly, bypassing the screen, to fill the
        // history or use up the daily allowance.
        return call(http.getGetForecastInfoInterfaceName(), "uid=" + user.getUid() + "&type=" + type + "&content=" + content + "&platform=Android");
    }

    /** The stored result of a past question, as the history row re-opens it. */
    private JSONObject stored(JSONObject row) throws Exception {
        // Adds the row's time as shi, and returns only the forecast_ret object from the response.
        return call(http.getGetForecastInfoInterfaceName(), "uid=" + user.getUid() + "&type=" + row.getString("type") + "&content="
                + row.getString("content") + "&platform=Android&shi=" + row.getString("time")).getJSONObject("data").getJSONObject("forecast_ret");
    }

    private static void revealed(ForecastDecoupActivity a) {
        // A visible unscramble button marks the result page as shown.
        settle(() -> a.findViewById(R.id.btn_unscramble) != null && a.findViewById(R.id.btn_unscramble).getVisibility() == View.VISIBLE);
    }

    @Test
    public void askingWithASampleOfTheChosenCategoryCastsAndStoresIt() throws Exception {
        ForecastDecoupActivity a = open("13800000701");
        String sample = pickSample(a, 2); // 健康
        // The first sample of the 健康 tab.
        assertEquals("最近睡眠不好，需要注意什么？", sample);
        a.findViewById(R.id.btn_start).performClick();
        revealed(a);
        JSONArray h = history();
        // A single submission leaves exactly one record, with the chosen category and the sample
        // text.
        assertEquals(1, h.length());
        assertEquals("健康", h.getJSONObject(0).getString("type"));
        assertEquals(sample, h.getJSONObject(0).getString("content"));
    }

    @Test
    public void revealShowsTheThreeHexagramsAndTheInterpretationIsLocked() throws Exception {
        ForecastDecoupActivity a = open("13800000702");
        ((EditText) a.findViewById(R.id.edit_content)).setText("明年我能顺利找到新工作吗");
        a.findViewById(R.id.btn_start).performClick();
        revealed(a);
        JSONObject ret = stored(history().getJSONObject(0));
        // Stages start, mid and end fill the three result rows in that order.
        String[] stages = {"start", "mid", "end"};
        int[][] ids = {{R.id.tv_gua_1, R.id.tv_item1_title1, R.id.tv_item1_title2, R.id.tv_item1_title3},
                {R.id.tv_gua_2, R.id.tv_item2_title1, R.id.tv_item2_title2, R.id.tv_item2_title3},
                {R.id.tv_gua_3, R.id.tv_item3_title1, R.id.tv_item3_title2, R.id.tv_item3_title3}};
        for (int i = 0; i < 3; i++) {
            JSONObject g = ret.getJSONObject(stages[i]);
            assertEquals(g.getString("gua"), text(a, ids[i][0]));
            assertEquals(g.getString("gua_name"), text(a, ids[i][1]));
            assertEquals(g.getString("ret"), text(a, ids[i][2]));
            // The key "optimze" is read exactly as the server spells it.
            assertEquals(g.getString("optimze"), text(a, ids[i][3]));
            int color = ((TextView) a.findViewById(ids[i][2])).getCurrentTextColor();
            // Only 吉 (#499153) and 凶 (#CA3C44) have a fixed colour here; other results are not
            // checked.
            if (g.getString("ret").equals("吉")) assertEquals(Color.parseColor("#499153"), color);
            if (g.getString("ret").equals("凶")) assertEquals(Color.parseColor("#CA3C44"), color);
        }

        a.findViewById(R.id.btn_unscramble).performClick();
        // The unscramble button replaces the result with a pager whose title joins "起卦 - " and the
        // start hexagram's name.
        settle(() -> a.findViewById(R.id.mViewPager) != null);
        assertEquals("起卦 - " + ret.getJSONObject("start").getString("gua_name"), text(a, R.id.tv_back_title));
        ViewPager pager = a.findViewById(R.id.mViewPager);
        View page = pager.getChildAt(0);
        assertEquals(ret.getJSONObject("start").getString("gua_xiang"), ((TextView) page.findViewById(R.id.tv_gua_desc)).getText().toString());
        // The first page shows the hexagram description but locks the details for a non-VIP
        // account.
        assertEquals("订阅神算喵Plus会员，查看解挂详细信息。", ((TextView) page.findViewById(R.id.tv_describe)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_vip_lock).getVisibility());
        page.findViewById(R.id.btn_vip_lock).performClick();
        assertEquals(UserMemberVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fewerThanEightCharactersAreRefused() throws Exception {
        ForecastDecoupActivity a = open("13800000703");
        ((EditText) a.findViewById(R.id.edit_content)).setText("明天会下雨吗");
        a.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("至少输入8个字来描述您想要预测的内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, history().length());
    }

    @Test
    public void pastTheDailyLimitTheMessageOffersTheVipPage() throws Exception {
        ForecastDecoupActivity a = open("13800000704");
        // Three direct submissions use up the day's casts, so the fourth one, made from the
        // screen, must be refused.
        for (int i = 0; i < 3; i++) {
            ask("财运", "这个月适合做一些投资吗" + i);
        }
        pickSample(a, 2);
        a.findViewById(R.id.btn_start).performClick();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("次求签机会已用完"));
        // The refused cast adds no record.
        assertEquals(3, history().length());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserMemberVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Back from the VIP page the profile refresh keeps the chosen category's samples.
        ListView list = a.findViewById(R.id.mListView);
        // The adapter is saved so the wait below can tell when the list has been rebuilt.
        Object before = list.getAdapter();
        // Stop and restart stand in for leaving to the VIP page and coming back.
        ctl.pause().stop().restart().start().resume();
        settle(() -> list.getAdapter() != before && samples(a) > 0);
        // The reloaded list still shows the samples of tab 2, not the first tab.
        assertEquals("最近睡眠不好，需要注意什么？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void historyReopensAResultAndDeletesARowAfterConfirmation() throws Exception {
        ForecastDecoupActivity a = open("13800000705");
        ask("学业", "这次考试能够取得好成绩吗");
        ask("情感", "我和他之间的关系会有进展吗");
        JSONArray h = history();
        a.findViewById(R.id.btn_search).performClick();
        // The search button disappears once the history replaces the input page, with one row for
        // each of the two questions.
        settle(() -> a.findViewById(R.id.btn_search) == null && samples(a) == 2);
        ListView list = a.findViewById(R.id.mListView);
        View row = list.getChildAt(0);
        assertEquals(h.getJSONObject(0).getString("content"), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Each history row shows the stored question and its result_start.
        assertEquals(h.getJSONObject(0).getString("result_start"), ((TextView) row.findViewById(R.id.tv_result_start)).getText().toString());

        list.performItemClick(row, 0, 0);
        revealed(a);
        assertEquals(stored(h.getJSONObject(0)).getJSONObject("end").getString("gua_name"), text(a, R.id.tv_item3_title1));
        // Reopening a stored result adds no new record.
        assertEquals(2, history().length());

        a.findViewById(R.id.ll_back).performClick();
        settle(() -> a.findViewById(R.id.btn_unscramble) == null && samples(a) == 2);
        ((ListView) a.findViewById(R.id.mListView)).getChildAt(1).findViewById(R.id.ll_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除该条解挂记录吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list shrinks to one row only after the confirmation's positive button is pressed.
        settle(() -> samples(a) == 1);
        h = history();
        assertEquals(1, h.length());
        assertEquals("我和他之间的关系会有进展吗", h.getJSONObject(0).getString("content"));
    }

    @Test
    public void withoutAStoredProfileStartAndSearchSendNothing() throws Exception {
        ForecastDecoupActivity a = open("13800000706");
        // Removes the locally stored profile so the screen has no user record to send requests
        // with.
        LitePal.find(UserInfo.class, user.getId()).delete();
        // Pause and resume run the resume path again with the profile gone.
        ctl.pause().resume();
        ((EditText) a.findViewById(R.id.edit_content)).setText("明年我能顺利找到新工作吗");
        a.findViewById(R.id.btn_start).performClick();
        a.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.findViewById(R.id.btn_search)); // still the input page
        // Neither start nor search reached the server, so the history is still empty.
        assertEquals(0, history().length());
    }
}
