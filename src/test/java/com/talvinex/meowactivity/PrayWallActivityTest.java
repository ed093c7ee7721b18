/*
 * Tests the prayer wall screen opened from the home card. Helpers register a second user and post
 * or like wishes straight through the server. The wall's pages and cells are read by binding the
 * adapters' view holders directly, so each cell can be clicked without scrolling. Tests cover
 * paging at nine wishes per page, style and type icons, the detail page, like and unlike, posting
 * rules and member-only styles, deleting, the list of likes received and clearing it, and that
 * form-encoding characters survive, including on a resend. LoggedInHome supplies home() and the
 * logged-in user.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.ArrayList;

public class PrayWallActivityTest extends LoggedInHome {

    /**
     * One instance serves every helper, which only reads interface names from it.
     */
    private static final MeowHttp HTTP = new MeowHttp();

    /** Another registered user, straight through the server (name 阿杰, male). */
    private static String otherUser(String phone) throws Exception {
        // The same prefixed number goes to every call and to the backend's recorded SMS code, so
        // all of them match.
        String ph = "+86" + phone;
        call(HTTP.getSendsmsInterfaceName(), "phone=" + ph);
        // The test backend records each code it sends, so verification uses the real code for this
        // phone.
        call(HTTP.getChecksmsInterfaceName(), "phone=" + ph + "&code=" + backend.lastSmsCode(ph));
        String uid = call(HTTP.getRegisterInterfaceName(), "phone=" + ph + "&uuid=t2&plat=Android&loc=0.0,0.0&v=1&aff=").optString("uid");
        // sex=1 is why the detail page later shows the male icon.
        call(HTTP.getUpdateUserInfoInterfaceName(), "id=" + uid + "&username=阿杰&sex=1&birth=1991-01-01 06:00:00");
        return uid;
    }

    private static String post(String uid, String title, String style, String type) throws Exception {
        // The content is the title plus a fixed tail, so posting 愿望9 gives content 愿望9，愿望成真，一切顺利。.
        call(HTTP.getAddWallPrayInterfaceName(), "uid=" + uid + "&title=" + title + "&content=" + title + "，愿望成真，一切顺利。&style=" + style + "&type=" + type);
        JSONObject wall = call(HTTP.getGetWallPrayListInterfaceName(), "id=" + uid);
        // Returns the first entry of the wall list, which is the wish just posted because the list
        // puts the newest first.
        return wall.getJSONArray("data").getJSONObject(0).getString("id");
    }

    private static void like(String uid, String wish, String like) throws Exception {
        // The wish id goes both as oid and as id.
        call(HTTP.getSetWallPrayLikeInterfaceName(), "uid=" + uid + "&oid=" + wish + "&like=" + like + "&id=" + wish);
    }

    /** On the home tab, the card 祈福墙 opens the wall. */
    private static Activity wall(MainActivity main) {
        main.findViewById(R.id.ll_item_2).performClick();
        // The card starts the wall through the application, so the application shadow holds the
        // intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrayWallActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(PrayWallActivity.class, intent).setup().get();
        waitForWall(a);
        return a;
    }

    private static void waitForWall(Activity a) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ViewPager pager = a.findViewById(R.id.mViewPager);
            // A pager with children means at least one grid page has been built from the loaded
            // wishes.
            return pager != null && pager.getAdapter() != null && pager.getChildCount() > 0;
        });
    }

    /** The wall's grid pages, in order, as their adapters. */
    private static List<RecyclerView> pages(Activity a) {
        ViewPager pager = a.findViewById(R.id.mViewPager);
        List<RecyclerView> out = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            out.add(pager.getChildAt(i).findViewById(R.id.mRecyclerView));
        }
        // Sorting by item count, largest first, puts a full page of 9 ahead of a shorter last page
        // whatever order the pager holds its children in.
        out.sort((x, y) -> y.getAdapter().getItemCount() - x.getAdapter().getItemCount());
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View cell(RecyclerView page, int i) {
        RecyclerView.Adapter adapter = page.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(page, 0);
        // Binding position i to a fresh holder gives a detached cell whose click listeners are
        // those the adapter sets.
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int bgRes(View root, int id) {
        // Returns the resource id the background was inflated from, so styles and types can be
        // compared as drawables.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void answer(int button) {
        // Idling first lets a posted dialog show; idling after runs whatever the button click
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alert() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static View openCell(Activity a, View cell) {
        cell.performClick();
        // The detail view exists only once the wish is opened, so its title field marks that the
        // page is in place.
        waitUntil(() -> a.findViewById(R.id.tv_pray_title) != null);
        return a.getWindow().getDecorView();
    }

    @Test
    public void browseTheWallInPagesAndReadAWish() throws Exception {
        MainActivity main = home("13800000011");
        String jie = otherUser("13800000012");
        String mine = post(user.getUid(), "考试顺利", "1", "1");
        // One like on the logged-in user's wish is what makes the message badge read 1.
        like(jie, mine, "1");
        for (int i = 1; i <= 9; i++) {
            // Style 1 + i%3 and type 1 + i%5: wish 9 gets style 1 and type 5; wish 8 gets style 3
            // and type 4, the values checked on the first two cells.
            post(jie, "愿望" + i, String.valueOf(1 + i % 3), String.valueOf(1 + i % 5));
        }
        // The total number of wishes the server lists sets the expected page count.
        int wishes = call(HTTP.getGetWallPrayListInterfaceName(), "id=" + jie).getJSONArray("data").length();
        Activity a = wall(main);
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_msg_count));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_msg_count).getVisibility());
        // One dot per page, rounding up: 10 wishes give (10 + 8) / 9 = 2 dots.
        assertEquals((wishes + 8) / 9, ((android.view.ViewGroup) a.findViewById(R.id.ll_dot)).getChildCount());
        List<RecyclerView> pages = pages(a);
        assertEquals(9, pages.get(0).getAdapter().getItemCount());
        // The second page holds what is left after 9, capped at 9; with 10 wishes that is 1.
        assertEquals(wishes <= 18 ? wishes - 9 : 9, pages.get(1).getAdapter().getItemCount());
        View newest = cell(pages.get(0), 0);
        assertEquals("#愿望9", text(newest, R.id.tv_title));
        assertEquals("愿望9，愿望成真，一切顺利。", text(newest, R.id.tv_content));
        assertEquals(R.drawable.wallpray_style_1, bgRes(newest, R.id.iv_pray_bg));
        // Type 5 shows the report_other icon and reads 其他 on the detail page.
        assertEquals(R.drawable.report_other, bgRes(newest, R.id.iv_pray_type));
        assertEquals(R.drawable.wallpray_style_3, bgRes(cell(pages.get(0), 1), R.id.iv_pray_bg));
        assertEquals(R.drawable.report_healthy, bgRes(cell(pages.get(0), 1), R.id.iv_pray_type));

        View page = openCell(a, newest);
        assertEquals("阿杰", text(page, R.id.tv_name));
        assertEquals(R.drawable.ic_man, shadowOf(((android.widget.ImageView) page.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        // Only the date part is compared, and it must be today's date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(page, R.id.tv_birth).substring(0, 10));
        assertEquals("愿望9", text(page, R.id.tv_pray_title));
        assertEquals("愿望9，愿望成真，一切顺利。", text(page, R.id.tv_pray_content));
        assertEquals("其他", text(page, R.id.tv_pray_type));
        assertEquals("", text(page, R.id.tv_fabulous));
        // The wish belongs to the other user, so the delete control stays hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_delete).getVisibility());
    }

    @Test
    public void likeAndUnlikeTurnTheHeartAndTheCount() throws Exception {
        MainActivity main = home("13800000021");
        String jie = otherUser("13800000022");
        String wish = post(jie, "出行平安", "1", "5");
        Activity a = wall(main);
        View page = openCell(a, cell(pages(a).get(0), 0));
        View heart = page.findViewById(R.id.ll_status);
        // Grey fill means not liked; red below means liked, and the count and server ulike follow
        // the same toggle.
        assertEquals(Color.parseColor("#7F7F7F"), ((GradientDrawable) heart.getBackground()).getColor().getDefaultColor());
        heart.performClick();
        // The count updates after the server replies, so it is awaited before the alert is read.
        waitUntil(() -> "1".equals(text(page, R.id.tv_fabulous)));
        assertEquals("您已成功点赞", alert());
        assertEquals(Color.parseColor("#F13F5A"), ((GradientDrawable) heart.getBackground()).getColor().getDefaultColor());
        assertEquals("1", call(HTTP.getGetWallPrayInfoInterfaceName(), "uid=" + user.getUid() + "&id=" + wish).getJSONObject("data").getString("ulike"));

        heart.performClick();
        waitUntil(() -> "0".equals(text(page, R.id.tv_fabulous)));
        assertEquals("您已成功取消点赞", alert());
        assertEquals(Color.parseColor("#7F7F7F"), ((GradientDrawable) heart.getBackground()).getColor().getDefaultColor());
        assertEquals("0", call(HTTP.getGetWallPrayInfoInterfaceName(), "uid=" + user.getUid() + "&id=" + wish).getJSONObject("data").getString("ulike"));
    }

    private static void compose(Activity a, String title, String content) {
        ((EditText) a.findViewById(R.id.edit_title)).setText(title);
        ((EditText) a.findViewById(R.id.edit_content)).setText(content);
        a.findViewById(R.id.btn_determine).performClick();
    }

    @Test
    public void postAWishWithItsRulesAndVipStylesThenDeleteIt() throws Exception {
        MainActivity main = home("13800000031");
        Activity a = wall(main);
        a.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A 1-character title is below the minimum of 2.
        compose(a, "好", "愿望成真，一切顺利。");
        assertEquals("标题字数少于2个字是不行的呢", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        // This content is 8 characters, below the minimum of 10; 愿望成真，一切顺利。 is exactly 10 and
        // passes.
        compose(a, "身体健康", "愿望成真，一切顺");
        assertEquals("内容字数少于10个字是不行的呢", alert());
        answer(DialogInterface.BUTTON_POSITIVE);

        // A style other than the basic one prompts a non-member to buy membership, and the
        // positive button starts the VIP page.
        a.findViewById(R.id.ll_style_3).performClick();
        assertEquals("抱歉非会员无法使用该皮肤，您要充值会员吗?", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UserMemberVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_style_bg_3).getVisibility());
        // Type 4 shows as report_healthy once posted.
        a.findViewById(R.id.ll_type_4).performClick();
        compose(a, "身体健康", "愿望成真，一切顺利。");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("愿望已挂上祈福墙", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForWall(a);
        View first = cell(pages(a).get(0), 0);
        assertEquals("#身体健康", text(first, R.id.tv_title));
        // The posted wish carries style 1, even though the style 3 marker stays visible.
        assertEquals(R.drawable.wallpray_style_1, bgRes(first, R.id.iv_pray_bg));
        assertEquals(R.drawable.report_healthy, bgRes(first, R.id.iv_pray_type));

        a.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No type is chosen for this second wish; it shows the report_cause icon.
        compose(a, "万事如意", "新的一年万事如意，心想事成。");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForWall(a);
        assertEquals(R.drawable.report_cause, bgRes(cell(pages(a).get(0), 0), R.id.iv_pray_type));

        // Cell 1 is the older of this user's own wishes, so the delete control is shown.
        View page = openCell(a, cell(pages(a).get(0), 1));
        assertEquals("林小雨", text(page, R.id.tv_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_delete).getVisibility());
        page.findViewById(R.id.ll_delete).performClick();
        assertEquals("确定要移除此愿望?", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        // A second alert follows once the server has removed the wish, and it must be dismissed
        // before the wall reloads.
        waitUntil(() -> "愿望已移除".equals(alert()));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForWall(a);
        assertEquals("#万事如意", text(cell(pages(a).get(0), 0), R.id.tv_title));
        assertTrue(!call(HTTP.getGetWallPrayListInterfaceName(), "id=" + user.getUid()).toString().contains("\"title\":\"身体健康\""));
    }

    @Test
    public void whoLikedMineThenClearAll() throws Exception {
        MainActivity main = home("13800000041");
        String jie = otherUser("13800000042");
        // Three wishes are posted and two are liked, so the badge and the message list both count
        // 2.
        String first = post(user.getUid(), "学业进步", "1", "1");
        post(user.getUid(), "早日脱单", "1", "3");
        like(jie, first, "1");
        like(jie, post(user.getUid(), "财源广进", "1", "2"), "1");
        Activity a = wall(main);
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tv_msg_count));
        a.findViewById(R.id.ll_msg).performClick();
        waitUntil(() -> a.findViewById(R.id.mListRecyclerView) != null);
        assertEquals("消息列表 ( 2 )", text(a.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = a.findViewById(R.id.mListRecyclerView);
        // Row 1 is the earlier like, the one on the first wish posted.
        View row = cell(list, 1);
        assertEquals("阿杰", text(row, R.id.tv_name));
        View page = openCell(a, row);
        // The back label names the message list, which back returns to instead of the wall.
        assertEquals("消息列表", text(page, R.id.tv_back_title));
        assertEquals("学业进步", text(page, R.id.tv_pray_title));
        assertEquals("1", text(page, R.id.tv_fabulous));
        page.findViewById(R.id.ll_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息列表 ( 2 )", text(a.getWindow().getDecorView(), R.id.tv_title));

        a.findViewById(R.id.ll_delete).performClick();
        assertEquals("确定要清空所有的点赞吗?", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "您已成功清除点赞".equals(alert()));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForWall(a);
        // With no likes left, the badge is removed entirely (GONE).
        assertEquals(View.GONE, a.findViewById(R.id.ll_msg_count).getVisibility());
        assertEquals(0, call(HTTP.getGetWallPrayLikeListInterfaceName(), "uid=" + user.getUid()).getJSONArray("data").length());
    }

    @Test
    public void formCharactersInAWishAreSavedAsTypedAlsoWhenResent() throws Exception {
        MainActivity main = home("13800000061");
        Activity a = wall(main);
        a.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // &, =, + and % all have meaning in a form-encoded body, so they test that the fields are
        // encoded before sending.
        compose(a, "平安&健康", "愿望成真=心想事成+100%顺利");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("愿望已挂上祈福墙", alert());
        // 重试 after a rejection resends the saved draft through handler code 6.
        ReflectionHelpers.<Handler>getField(a, "mHandler").sendEmptyMessage(6);
        List<JSONObject> mine = new ArrayList<>();
        // Polls the server until two of this user's wishes with the same text exist, the original
        // and the resend.
        waitUntil(() -> {
            mine.clear();
            try {
                JSONArray all = call(HTTP.getGetWallPrayListInterfaceName(), "id=" + user.getUid()).getJSONArray("data");
                for (int i = 0; i < all.length(); i++) {
                    // The wall list includes other users' wishes, so entries are kept only when
                    // their uid matches.
                    if (all.getJSONObject(i).getString("uid").equals(user.getUid())) mine.add(all.getJSONObject(i));
                }
            } catch (Exception e) {
                // Checked exceptions are wrapped because the polling lambda cannot throw them.
                throw new RuntimeException(e);
            }
            return mine.size() == 2;
        });
        for (JSONObject wish : mine) {
            assertEquals("平安&健康", wish.getString("title"));
            assertEquals("愿望成真=心想事成+100%顺利", wish.getString("content"));
        }
    }
}
