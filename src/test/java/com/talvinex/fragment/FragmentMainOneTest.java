/*
 * Drives MainActivity's home tab against the local backend and compares what it shows with the
 * backend's own answers for the same user. Each test resets the login flag and logs in its own
 * phone number. openHome then takes the activity the splash starts and waits until the user's name
 * has replaced the login prompt. text reads TextViews of that activity, so openHome must run
 * first. The last test drives LuckyChart directly, capturing its frame requests and drawn text
 * instead of going through the looper.
 */
package com.talvinex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import com.talvinex.AppTestBase;
import com.talvinex.chart.LuckyChart;
import com.talvinex.fortunecat.R;
import com.talvinex.meowactivity.MainActivity;
import com.talvinex.meowactivity.MeowApplication;
import com.talvinex.model.Basic_Class;
import com.talvinex.model.UserInfo;
import com.talvinex.util.MeowDialogFunc;
import com.talvinex.util.MeowdialogSign;
import com.talvinex.x5.BrowserActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class FragmentMainOneTest extends AppTestBase {

    /**
     * Set by openHome and null until then, so text and findViewById calls made before it throw.
     */
    private MainActivity main;

    @Before
    public void freshProcess() {
        // The flag is set through a static method, so it is reset here before each test rather
        // than left over from the previous one.
        Basic_Class.setIsLogin(false);
    }

    @Test
    public void homeShowsTodaysFortuneForTheLoggedInUser() throws Exception {
        UserInfo user = logIn("13900139000", "王大喵", "1", "1988-08-08 09:00:00");
        openHome();
        // Fetches the same userInfo record the home tab displays, so the expected values follow
        // whatever the backend serves.
        JSONObject d = call("userInfo", "id=" + user.getUid()).getJSONObject("data");
        assertEquals("打败全国 " + d.getString("user_fortune_rank") + "% 的小伙伴", text(R.id.tv_today_fortune));
        assertEquals(d.getString("user_fortune_item"), text(R.id.tv_ornaments));
        assertEquals(d.getString("user_fortune_direction"), text(R.id.tv_location));
        assertEquals(d.getString("user_fortune_number"), text(R.id.tv_number));
        assertEquals("事业  " + d.getString("user_career_index"), text(R.id.tv_cause));
        assertEquals("财富  " + d.getString("user_money_index"), text(R.id.tv_wealth));
        assertEquals("爱情  " + d.getString("user_emotion_index"), text(R.id.tv_emotion));
        assertEquals("健康  " + d.getString("user_health_index"), text(R.id.tv_healthy));
        assertEquals(d.getString("user_welcome_title"), text(R.id.tv_user_welcome_title));
        assertEquals(d.getString("user_fortune_wallcount") + "人已许愿", text(R.id.tv_see_2));
        // Reads LuckyChart's private showContent_ by reflection, so renaming that field makes this
        // test fail with NoSuchFieldException.
        Field ring = LuckyChart.class.getDeclaredField("showContent_");
        ring.setAccessible(true);
        assertEquals(Double.parseDouble(d.getString("user_fortune_index")), ring.getDouble(main.findViewById(R.id.mLuckyChart)), 0);

        main.findViewById(R.id.ll_tips_v).performClick();
        assertEquals(d.getString("user_todayTipsTitle"), text(R.id.tv_tips));
        assertEquals(d.getString("user_todayTipsContent"), text(R.id.tv_tips_content));

        // getLatestDialog returns the last dialog shown, so any dialog opened after the
        // MeowDialogFunc promo would fail this instanceof check.
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof MeowDialogFunc && promo.isShowing());
        assertEquals("开通神算喵Plus会员", ((TextView) promo.findViewById(R.id.tv_func_title)).getText().toString());
        MeowApplication app = (MeowApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isVIP());
        assertEquals(d.getString("viplevel"), app.getVipLevel());

        promo.findViewById(R.id.iv_func_bg).performClick();
        // Idles so the click's posted work runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The link is built on backend.base(), so it follows whatever port the backend runs on.
        assertEquals(backend.base() + "page/vip.html?id=1", opened.getStringExtra("linkurl"));
        assertFalse(promo.isShowing());
    }

    @Test
    public void dailySignOnceADay() throws Exception {
        logIn("13900139001", "签到喵", "0", "1992-02-02 13:00:00");
        openHome();
        assertEquals("签到", text(R.id.tv_sign));
        main.findViewById(R.id.ll_btn_sign).performClick();
        // The wait is on the MeowdialogSign dialog showing, and the label and enabled state are
        // only checked after it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MeowdialogSign && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已签到", text(R.id.tv_sign));
        assertFalse(main.findViewById(R.id.ll_btn_sign).isEnabled());

        // Leaving and re-entering the home tab, and restarting the app below, must both keep the
        // signed label and the disabled button.
        main.findViewById(R.id.tv_tab_two).performClick();
        main.findViewById(R.id.tv_tab_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已签到", text(R.id.tv_sign));
        assertFalse(main.findViewById(R.id.ll_btn_sign).isEnabled());

        startApp();
        openHome();
        assertEquals("已签到", text(R.id.tv_sign));
        assertFalse(main.findViewById(R.id.ll_btn_sign).isEnabled());
    }

    @Test
    public void signingAgainTheSameDayGetsTheAlreadySignedAlert() throws Exception {
        UserInfo user = logIn("13900139002", "二次喵", "1", "1990-01-01 00:00:00");
        openHome();
        // Signs the user in on the backend directly, so the app's own tap below meets a day
        // already signed. It must then show the refusal alert and still switch its label.
        call("dailysign", "uid=" + user.getUid() + "&platform=Android");
        main.findViewById(R.id.ll_btn_sign).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您今天已经签到过了，明天再来吧", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("已签到", text(R.id.tv_sign));
    }

    /** The splash's MainActivity, waited on until the home tab has shown the user's name. */
    private void openHome() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The name field is empty or shows the login prompt until the user's data is bound.
        waitUntil(() -> !text(R.id.tv_username).isEmpty() && !"请登录".equals(text(R.id.tv_username)));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The ring counts up while it fills, then shows the real value, also one above the frame count; a styled ring works too. */
    @Test
    public void fortuneRingEndsOnItsValueAndBuildsWithAStyle() {
        Map<String, String> data = new HashMap<>();
        data.put("showProgress", "500");
        data.put("progress", "1.0");
        data.put("color", "#7F5084");
        data.put("circleColor", "#ACA0AA");
        data.put("outColor", "#D8D3D7");
        boolean[] frameAsked = new boolean[1];
        // postInvalidate is replaced so a frame request only sets a flag. Nothing is scheduled on
        // the looper; the loop below runs the frames itself.
        LuckyChart ring = new LuckyChart(RuntimeEnvironment.getApplication()) {
            @Override
            public void postInvalidate() {
                frameAsked[0] = true;
            }
        };
        ring.setSpeed(1, true);
        // Loading data must request a first frame, otherwise the draw loop never runs and shown[0]
        // stays null.
        ring.setRefreshData(data, "", "80");
        String[] shown = new String[1];
        // Keeps only the last string drawn, so after the loop it holds the final frame's text.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown[0] = text;
            }
        };
        // Draws until a frame no longer asks for another. If the chart requested frames forever,
        // this loop would not end.
        while (frameAsked[0]) {
            frameAsked[0] = false;
            ring.draw(canvas);
        }
        // showProgress is 500, so the final frame must print exactly that value.
        assertEquals("500", shown[0]);

        // Only checks that the three-argument constructor accepts the same data without throwing.
        new LuckyChart(RuntimeEnvironment.getApplication(), null, 0).setRefreshData(data, "", "80");
    }
}
