/*
 * Robolectric tests for the compatibility screen that the fourth home tile opens, driven through
 * its internal pages: picker, result, history and ranking. Each test logs in through the inherited
 * helpers and seeds data with call against the MeowHttp endpoint names. It then builds
 * MatchListActivity from the intent the home tile starts. Every tap that turns a page is followed
 * by a 400 ms advance of the main looper. Lists are read only once they hold an exact row count.
 * Expected scores and ranks are fetched again from the same endpoints, and the new-match counter
 * in shared preferences is read under COUNT.
 */
package com.talvinex.meowactivity;

import static com.talvinex.meowactivity.DataManagementActivityTest.confirm;
import static com.talvinex.meowactivity.DataManagementActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.UserInfo;
import com.talvinex.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class MatchListActivityTest extends LoggedInHome {

    /**
     * The preferences key is VIPTYPEKEY written twice. The tests show a new match raising this
     * value by one and the daily limit reading it, so seeding it sets where the count starts.
     */
    private static final String COUNT = BaseMainActivity.VIPTYPEKEY + BaseMainActivity.VIPTYPEKEY;
    /**
     * Used only for the endpoint names that call receives.
     */
    private final MeowHttp http = new MeowHttp();
    /**
     * Must be set by each test before openMatch, which finds the tiles in it.
     */
    private MainActivity main;
    /**
     * Replaced on every openMatch. v and text always read the latest instance.
     */
    private MatchListActivity m;

    /** Home tile 八字合宫, started with the intent the home tab sends. */
    private void openMatch() {
        // Adapter position 3 is the compatibility tile in the home RecyclerView.
        RecyclerView tiles = main.findViewById(R.id.mRecyclerView);
        settle(() -> tiles.findViewHolderForAdapterPosition(3) != null);
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The tile click queues the start, and the screen is built from that exact intent so its
        // extras match.
        Intent toMatch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        m = Robolectric.buildActivity(MatchListActivity.class, toMatch).setup().get();
    }

    /**
     * Marks the application as VIP, which lifts the friend gate and the three-match limit.
     */
    private void vip() {
        ((MeowApplication) RuntimeEnvironment.getApplication()).setVIP(true);
    }

    private <T extends View> T v(int id) {
        // Returns null when the current page lacks the id. Tests rely on this, for example to find
        // the result page through ll_share.
        return m.findViewById(id);
    }

    private void click(int id) {
        tap(v(id));
    }

    /** A tap, then the time for the page animation (300 ms) to end. */
    private static void tap(View view) {
        view.performClick();
        pageTurn();
    }

    private static void pageTurn() {
        // 400 ms covers the 300 ms page animation, so the next page is in place before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row `position` of the list with this id, once it holds `count` rows. */
    private View row(int listId, int count, int position) {
        // Waits for an exact count, not just a non-empty list, so a stale list from an earlier
        // load or filter is never read.
        settle(() -> {
            RecyclerView l = v(listId);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() == count;
        });
        RecyclerView l = v(listId);
        // Scrolling first makes sure a holder exists for rows that would be off screen.
        l.scrollToPosition(position);
        settle(() -> l.findViewHolderForAdapterPosition(position) != null);
        return l.findViewHolderForAdapterPosition(position).itemView;
    }

    private void pick(int tab, int count, int position) {
        // tv_set opens the picker, which starts on the artists tab (tab 0). For the friends tab it
        // first waits for the four artists, so the tab switch does not race that first load.
        click(R.id.tv_set);
        if (tab == 1) {
            row(R.id.mListRecyclerView, 4, 0); // the artists first shown, 300 ms after opening
            tab(1);
        }
        // Tapping a picker row selects that target and returns to the main page.
        tap(row(R.id.mListRecyclerView, count, position));
    }

    private void tab(int index) {
        ((ViewGroup) ((SegmentTabLayout) v(R.id.mSegmentTabLayout)).getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    private void match() {
        click(R.id.btn_match);
        // The result page is recognised by its share control appearing.
        settle(() -> v(R.id.ll_share) != null);
        pageTurn();
    }

    private void back() {
        click(R.id.ll_back);
    }

    /** A friend stored through the stand-in, as DataManagementActivity stores it. */
    private void addFriend(String name, String sex, String birth) throws Exception {
        call(http.getAddUserFriendsInterfaceName(), "id=" + user.getUid() + "&name=" + name + "&sex=" + sex + "&birthday=" + birth);
    }

    @Test
    public void historyShowsUserAndPastMatches() throws Exception {
        // A user with a WeChat avatar and one past match, then the splash's own start of the home tab.
        user = logIn("13800000901", "林小雨", "0", "1992-03-15 08:00:00");
        // Binds a WeChat avatar URL and records one past match against fid=1 with isread=0.
        call(http.getUserBindWeChatInterfaceName(), "uid=" + user.getUid() + "&wechat_headimgurl=" + backend.base() + "img/head.png");
        call(http.getGetMatchResultInterfaceName(), "uid=" + user.getUid() + "&mode=0&fid=1&isread=0");
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Waits until the home screen has stored the username locally, so the match screen shows
        // the user's name.
        settle(() -> LitePal.find(UserInfo.class, user.getId()).getUsername() != null);
        openMatch();
        assertEquals("林小雨", text(R.id.tv_name));
        assertEquals("1992年03月15日", text(R.id.tv_birthday));
        View past = row(R.id.mRecyclerView, 1, 0);
        assertEquals("林小雨", text(past, R.id.tv_name));
        assertEquals("林星河", text(past, R.id.tv_f_name));
        // Asking for the same match again with isread=1 returns its score, which the history row
        // must show.
        String score = call(http.getGetMatchResultInterfaceName(), "uid=" + user.getUid() + "&mode=0&fid=1&isread=1").getJSONObject("data").getString("score");
        assertEquals(score, text(past, R.id.tv_score));
        // The avatar from the bound URL ends up as a loaded bitmap.
        waitUntil(() -> ((ImageView) v(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void pickerSearchesArtistsFiltersFriendsAndAdds() throws Exception {
        main = home("13800000902");
        addFriend("李华", "0", "1992-03-15 07:00:00");
        addFriend("张伟", "1", "1988-08-08 00:00:00");
        openMatch();
        click(R.id.tv_set);
        // The artists tab lists four entries.
        assertEquals("林星河", text(row(R.id.mListRecyclerView, 4, 0), R.id.tv_name));
        ((EditText) v(R.id.et_search)).setText("苏");
        assertEquals("苏晚晴", text(row(R.id.mListRecyclerView, 1, 0), R.id.tv_name));
        ((EditText) v(R.id.et_search)).setText("");
        // Clearing the box brings back all four artists.
        row(R.id.mListRecyclerView, 4, 0);

        // Typing on the 亲友 tab before its list has arrived.
        ((ViewGroup) ((SegmentTabLayout) v(R.id.mSegmentTabLayout)).getChildAt(0)).getChildAt(1).performClick();
        ((EditText) v(R.id.et_search)).setText("张");
        ((EditText) v(R.id.et_search)).setText("");
        // Both friend loads (the tab's and the cleared box's) have answered before the next search filters.
        settle(() -> ReflectionHelpers.<okhttp3.OkHttpClient>getStaticField(MeowHttp.class, "CLIENT").dispatcher().runningCallsCount() == 0);
        // After both loads finish, the friends list holds the two added friends.
        row(R.id.mListRecyclerView, 2, 0);
        ((EditText) v(R.id.et_search)).setText("张");
        View zhang = row(R.id.mListRecyclerView, 1, 0);
        // The row's friend-name field shows only 张 for the friend 张伟, while the match name after
        // selection shows the full name.
        assertEquals("张", text(zhang, R.id.tv_friendName));
        assertEquals("1988年08月08日", text(zhang, R.id.tv_birthday));
        tap(zhang);
        assertEquals("张伟", text(R.id.tv_match_name));
        assertEquals("1988年08月08日", text(R.id.tv_match_birthday));
        assertEquals("张", text(R.id.tv_friendName));

        click(R.id.tv_set);
        click(R.id.ll_add_friends);
        // Adding a friend from the picker opens DataManagementActivity.
        assertEquals(DataManagementActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void matchShowsResultAndShares() throws Exception {
        main = home("13800000903");
        openMatch();
        // Selects the artist at position 1 of four. The expected result below is fetched as fid=2.
        pick(0, 4, 1);
        assertEquals("苏晚晴", text(R.id.tv_match_name));
        match();
        // The expected score, rank, description and four bar values come from the same result read
        // back with isread=1.
        JSONObject r = call(http.getGetMatchResultInterfaceName(), "uid=" + user.getUid() + "&mode=0&fid=2&isread=1").getJSONObject("data");
        assertEquals(r.getString("score"), text(R.id.tv_score));
        assertEquals("打败全国 " + r.getString("rank") + "% 的情侣", text(R.id.tv_tips));
        assertEquals(r.getString("desc"), text(R.id.tv_desc));
        assertEquals("苏晚晴", text(R.id.tv_match_name));
        String[] bars = {"yuan_fen", "xing_ge", "mo_qi", "xiang_chu"};
        int[] charts = {R.id.chart_yuan_fen, R.id.chart_xing_ge, R.id.chart_mo_qi, R.id.chart_xiang_chu};
        for (int i = 0; i < 4; i++) {
            View chart = v(charts[i]);
            int width = ReflectionHelpers.getField(chart, "width");
            // Each chart's progress is the percentage scaled to its width. For example, 80 on a
            // width of 500 gives 400.
            assertEquals(r.getInt(bars[i]) * width / 100f, (float) ReflectionHelpers.getField(chart, "currentProgress"), 0.01f);
            // The label ids are derived by name, for example yuan_fen gives tv_yuan_fen.
            assertEquals(r.getInt(bars[i]) + "%", text(m.getResources().getIdentifier("tv_" + bars[i], "id", m.getPackageName())));
        }
        // One new match raises the stored counter to 1.
        assertEquals(1, SharedPreferencesUtil.getInt(m, COUNT, 0));

        // While the share dialog is open, ll_share is hidden. Cancelling shows ll_share and
        // ll_back again.
        click(R.id.ll_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals(View.GONE, v(R.id.ll_share).getVisibility());
        share.findViewById(R.id.ll_share_wechat).performClick();
        idle();
        // No WeChat app is installed under Robolectric, so sharing to it only shows a toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.tv_share_cancel).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.ll_share).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.ll_back).getVisibility());
    }

    @Test
    public void reopenPastResultIsNotCounted() throws Exception {
        main = home("13800000904");
        openMatch();
        pick(0, 4, 2);
        match();
        String score = text(R.id.tv_score);
        back();
        // The history now holds one row, the match just made. Tapping it reopens that result.
        tap(row(R.id.mRecyclerView, 1, 0));
        settle(() -> v(R.id.ll_share) != null);
        pageTurn();
        assertEquals(score, text(R.id.tv_score));
        assertEquals("周子墨", text(R.id.tv_match_name));
        // Reopening a stored result does not raise the counter.
        assertEquals(1, SharedPreferencesUtil.getInt(m, COUNT, 0));
    }

    @Test
    public void nonVipGates() throws Exception {
        main = home("13800000905");
        addFriend("李华", "0", "1992-03-15 07:00:00");
        openMatch();
        // Pressing match before any target is picked is refused with a dialog.
        click(R.id.btn_match);
        confirm("请先添加合宫对象哦");

        // Picks the only friend. A non-VIP user matching a friend is sent to the VIP page.
        pick(1, 1, 0);
        click(R.id.btn_match);
        confirm(m.getString(R.string.vip_un_match_friend));
        assertEquals(UserMemberVipActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // Three matches, counted across visits; the fourth gets the VIP page.
        for (int i = 0; i < 2; i++) {
            pick(0, 4, i);
            match();
            back();
        }
        // Finishing and reopening shows that the counter persists across visits. The third match
        // brings it to 3.
        m.finish();
        openMatch();
        pick(0, 4, 2);
        match();
        back();
        assertEquals(3, SharedPreferencesUtil.getInt(m, COUNT, 0));
        pick(0, 4, 3);
        click(R.id.btn_match);
        confirm(m.getString(R.string.vip_un_match));
        assertEquals(UserMemberVipActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // The refused fourth match never reaches the result page.
        assertEquals(null, v(R.id.ll_share));
    }

    @Test
    public void vipMatchesFriendsOfTheOtherSexUpToNine() throws Exception {
        main = home("13800000906");
        addFriend("张伟", "1", "1988-08-08 00:00:00");
        addFriend("李华", "0", "1992-03-15 07:00:00");
        vip();
        // Seeding the counter at 7 leaves room for two matches. The next attempt then reaches the
        // limit of 9 in the message.
        SharedPreferencesUtil.putInt(RuntimeEnvironment.getApplication(), COUNT, 7);
        openMatch();
        // 李华, the second friend, shares the user's sex, so matching is refused.
        pick(1, 2, 1);
        click(R.id.btn_match);
        confirm("暂时不支持同性别测算哦");
        pick(1, 2, 0);
        match();
        assertEquals("张伟", text(R.id.tv_match_name));
        back();
        pick(0, 4, 0);
        match();
        back();
        pick(0, 4, 1);
        click(R.id.btn_match);
        confirm("您今天已经合宫 9 次，神喵能力已经耗尽，请改日再来合宫。");
    }

    @Test
    public void rankingMasksOthersAndFillsTarget() throws Exception {
        main = home("13800000907");
        call(http.getGetMatchResultInterfaceName(), "uid=" + user.getUid() + "&mode=0&fid=1&isread=0");
        // Registers a second account through the SMS code flow, names it 陈一一 with sex 0, and
        // records its own match against fid=4.
        String ph = "+8613800000917";
        call(http.getSendsmsInterfaceName(), "phone=" + ph);
        call(http.getChecksmsInterfaceName(), "phone=" + ph + "&code=" + backend.lastSmsCode(ph));
        String other = call(http.getRegisterInterfaceName(), "phone=" + ph + "&uuid=t&plat=Android&loc=0,0&v=1&aff=").getString("uid");
        call(http.getUpdateUserInfoInterfaceName(), "id=" + other + "&username=陈一一&sex=0&birth=1993-06-06 10:00:00");
        call(http.getGetMatchResultInterfaceName(), "uid=" + other + "&mode=0&fid=4&isread=0");
        openMatch();
        click(R.id.ll_ranking);
        JSONObject rank = call(http.getGetMatchRankInterfaceName(), "id=" + user.getUid());
        // The ranking loads asynchronously. Its rank text appears only once the load has answered.
        settle(() -> !text(R.id.tv_ranking).isEmpty());
        assertEquals(rank.getString("rank"), text(R.id.tv_ranking));
        // Finds the second account's entry and the first entry of this user whose partner has sex
        // 1.
        int n = rank.getJSONArray("data").length(), theirs = -1, otherSex = -1;
        for (int i = 0; i < n; i++) {
            JSONObject e = rank.getJSONArray("data").getJSONObject(i);
            String who = e.getJSONObject("u_info").getString("username"), sex = e.getJSONObject("f_info").getString("sex");
            if (who.equals("陈一一")) theirs = i;
            if (who.equals("林小雨") && sex.equals("1") && otherSex < 0) otherSex = i;
        }
        // Other users' names are masked, so 陈一一 appears as ***一. The user's own entries keep the
        // full name.
        assertEquals("***一", text(row(R.id.mRecyclerView, n, theirs), R.id.tv_name));
        assertEquals("林小雨", text(row(R.id.mRecyclerView, n, otherSex), R.id.tv_name));

        tap(row(R.id.mRecyclerView, n, theirs));
        // Tapping the other account's entry gives the same-sex refusal and stays on the ranking
        // page.
        confirm("喵喵目前还没有学会同性姻缘合宫，下个版本将会推出此功能哦，请谅解。");
        assertTrue(v(R.id.tv_ranking) != null);
        // Tapping the user's own entry loads its target into the match page.
        tap(row(R.id.mRecyclerView, n, otherSex));
        assertEquals("林星河", text(R.id.tv_match_name));
    }

    @Test
    public void friendSearchWidensAgainWhenTheQueryShortens() throws Exception {
        main = home("13800000908");
        addFriend("张伟", "1", "1988-08-08 00:00:00");
        addFriend("张伟明", "1", "1990-01-01 00:00:00");
        openMatch();
        click(R.id.tv_set);
        row(R.id.mListRecyclerView, 4, 0);
        tab(1);
        row(R.id.mListRecyclerView, 2, 0);
        ((EditText) v(R.id.et_search)).setText("张伟明");
        // The full name narrows the list to one friend.
        row(R.id.mListRecyclerView, 1, 0);
        ((EditText) v(R.id.et_search)).setText("张伟");
        // Shortening the query widens the list to both friends again, so position 1 exists.
        row(R.id.mListRecyclerView, 2, 1);
    }
}
