/*
 * Exercises the login flows from a cold app start: the app is started, the clock runs until the
 * splash has launched the main screen, and tapping the username opens the login screen. Every
 * screen built here is kept in a list and torn down after the test. Phone login types a number,
 * sends the code, reads the code the test backend recorded for it and verifies it; the tests then
 * check local LitePal rows, backend user fields, alerts, toasts and started intents. Further tests
 * cover the profile birth picker, rejected inputs, a returning user, a clipboard referral code, a
 * WeChat answer posted on EventBus, the terms links and picker presets.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvinex.AppTestBase;
import com.talvinex.fortunecat.R;
import com.talvinex.meowpicker.MeowLoopView;
import com.talvinex.meowpicker.MeowPopBirthHelper;
import com.talvinex.model.Basic_Class;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.UserInfo;
import com.talvinex.x5.BrowserActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoginActivityTest extends AppTestBase {

    /**
     * Every controller started by this test, so destroyScreens can tear them all down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void freshProcess() {
        // Clears the static referral code and login flag before each test so that state from an
        // earlier test does not carry over.
        Basic_Class.setAff("");
        Basic_Class.setIsLogin(false);
    }

    /** Login screens subscribe to EventBus until destroyed. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : opened) {
            try {
                // A failure while tearing one screen down is ignored so the remaining screens are
                // still destroyed.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Test
    public void newUserLogsInCompletesProfileInBirthPickerAndHomeShowsIt() throws Exception {
        ActivityController<MainActivity> main = openMain();
        TextView username = main.get().findViewById(R.id.tv_username);
        assertEquals("请登录", username.getText().toString());
        username.performClick();
        // Main is paused and stopped as if covered by login; restart and resume later make it show
        // the saved profile.
        main.pause().stop();
        LoginActivity login = openLogin();

        ((ViewPager) login.findViewById(R.id.mViewPager)).setCurrentItem(2);
        assertEquals("择日选时", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        idle();
        enterPhoneAndCode(login, "13800138000");
        waitUntil(() -> login.findViewById(R.id.ed_name) != null);

        ((TextView) login.findViewById(R.id.ed_name)).setText("林小喵");
        ((ViewGroup) ((ViewGroup) login.findViewById(R.id.mSegmentTabLayout)).getChildAt(0)).getChildAt(1).performClick();
        TextView birthday = login.findViewById(R.id.tv_birthday);
        birthday.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // scrollTo needs the wheels' size, so wait until the last wheel has a height.
        waitUntil(() -> picker.findViewById(R.id.loopView4).getHeight() > 0);
        // Year row 0 is 100 years before the current year, so 1990 sits at 100 - (year - 1990),
        // e.g. 65 in 2025.
        scrollTo(picker.findViewById(R.id.loopView1), 100 - (Calendar.getInstance().get(Calendar.YEAR) - 1990));
        // Month row 4 is 05, day row 11 is 12 and hour row 3 is 卯时, which the backend stores as
        // 05:00.
        scrollTo(picker.findViewById(R.id.loopView2), 4);
        scrollTo(picker.findViewById(R.id.loopView3), 11);
        scrollTo(picker.findViewById(R.id.loopView4), 3);
        picker.findViewById(R.id.btnOK).performClick();
        // 600 ms lets the picker's closing work run before the label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("1990年  05月  12日  卯时", birthday.getText().toString());

        login.findViewById(R.id.btn_save).performClick();
        clickAlert("资料保存成功");
        assertTrue(login.isFinishing());

        List<UserInfo> rows = LitePal.findAll(UserInfo.class);
        assertEquals(1, rows.size());
        assertEquals("+8613800138000", rows.get(0).getPhone());
        String uid = rows.get(0).getUid();
        assertEquals("林小喵", backend.userField(uid, "username"));
        assertEquals("0", backend.userField(uid, "sex"));
        // The backend keeps the birthday as Unix seconds of that local time.
        long birth = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1990-05-12 05:00:00").getTime() / 1000;
        assertEquals(String.valueOf(birth), backend.userField(uid, "birthday"));

        main.restart().resume();
        waitUntil(() -> "林小喵".contentEquals(username.getText()));
    }

    @Test
    public void refusesBadPhoneNumbersAndWrongCode() {
        LoginActivity login = openLoginFromHome();
        login.findViewById(R.id.btn_login).performClick();
        idle();
        login.findViewById(R.id.btn_login_sendCode).performClick();
        clickAlert("手机号不能为空!");
        ((TextView) login.findViewById(R.id.edit_phone)).setText("1380013800");
        login.findViewById(R.id.btn_login_sendCode).performClick();
        clickAlert("手机号长度必须为11位!");
        // A 10-digit number must be rejected before any code is sent.
        assertNull(backend.lastSmsCode("+861380013800"));

        ((TextView) login.findViewById(R.id.edit_phone)).setText("13800138001");
        login.findViewById(R.id.btn_login_sendCode).performClick();
        waitUntil(() -> login.findViewById(R.id.mInputCodeView) != null);
        TextView code = login.findViewById(R.id.mInputCodeView);
        // A five-digit code is rejected locally with an alert.
        code.setText("12345");
        login.findViewById(R.id.btn_verification).performClick();
        clickAlert("验证码输入有误!");
        String right = backend.lastSmsCode("+8613800138001");
        // Picks a six-digit code that cannot equal the real one.
        code.setText(right.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_verification).performClick();
        waitUntil(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the same code view is still shown and no user row is stored.
        assertEquals(code, login.findViewById(R.id.mInputCodeView));
        assertTrue(LitePal.findAll(UserInfo.class).isEmpty());
    }

    @Test
    public void returningUserWithCompleteProfileGoesStraightBack() throws Exception {
        // Creates a backend user with a complete profile, then deletes the local row so that login
        // has to fetch it.
        UserInfo old = logIn("13700137000", "老用户", "1", "1985-03-03 07:00:00");
        old.delete();
        LoginActivity login = openLoginFromHome();
        login.findViewById(R.id.btn_login).performClick();
        idle();
        enterPhoneAndCode(login, "13700137000");
        waitUntil(login::isFinishing);
        // A complete profile finishes login with result code 999 instead of opening the profile
        // page.
        assertEquals(999, shadowOf(login).getResultCode());
        List<UserInfo> rows = LitePal.findAll(UserInfo.class);
        assertEquals(1, rows.size());
        assertEquals(old.getUid(), rows.get(0).getUid());
    }

    @Test
    public void referralCodeOnClipboardIsSentWithRegister() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds a referral code; the toasts show its last six characters, "001234".
        clipboard.setPrimaryClip(ClipData.newPlainText("", "pmm0001234"));
        ActivityController<MainActivity> main = openMain();
        // Two seconds of clock let the main screen read the clipboard and show its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("您正在帮助好友拼猫猫，完成注册帮助好友拼一猫哦\n001234", ShadowToast.getTextOfLatestToast());
        main.get().findViewById(R.id.tv_username).performClick();
        LoginActivity login = openLogin();
        assertEquals("您正在帮助好友拼猫猫，使用手机登录完成注册\n001234", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        idle();
        enterPhoneAndCode(login, "13600136000");
        waitUntil(() -> login.findViewById(R.id.ed_name) != null);
        // The full clipboard text is registered as the user's aff field.
        assertEquals("pmm0001234", backend.userField(LitePal.findAll(UserInfo.class).get(0).getUid(), "aff"));
    }

    @Test
    public void weChatLoginSaysNotInstalledAndItsAnswerBindsTheAccount() {
        LoginActivity login = openLoginFromHome();
        // With no WeChat app installed, the WeChat button only shows an alert.
        login.findViewById(R.id.ll_login_wechat).performClick();
        clickAlert("您还没有安装微信");

        // What WXEntryActivity posts once WeChat has answered the sign-in.
        EventBus.getDefault().post(new MessageEvent(
                "{\"wechat_openid\":\"o-cat\",\"wechat_nickname\":\"喵微信\",\"sex\":\"1\",\"wechat_city\":\"Hangzhou\"}",
                "{\"access_token\":\"AT1\",\"refresh_token\":\"RT1\",\"openid\":\"o-cat\"}"));
        waitUntil(login::isFinishing);
        UserInfo row = null;
        // Keeps the last row whose nickname is the one posted.
        for (UserInfo u : LitePal.findAll(UserInfo.class)) {
            row = "喵微信".equals(u.getWechat_nickname()) ? u : row;
        }
        assertNotNull(row);
        assertEquals("AT1", backend.userField(row.getUid(), "wechat_access_token"));
        assertEquals("Hangzhou", backend.userField(row.getUid(), "wechat_city"));
    }

    @Test
    public void termsAndPrivacyOpenInTheBrowser() {
        LoginActivity login = openLoginFromHome();
        login.findViewById(R.id.tv_terms).performClick();
        // Terms start the in-app browser, which must load the terms page.
        BrowserActivity terms = open(BrowserActivity.class);
        assertEquals("使用条款", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://www.appvendor.example/tos.html", shadowOf((WebView) terms.findViewById(R.id.wv_browser)).getLastLoadedUrl());
        login.findViewById(R.id.tv_privacy_clause).performClick();
        // The privacy link is checked from its intent extras without building the browser.
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("隐私条款", privacy.getStringExtra("title"));
        assertEquals("https://www.appvendor.example/policy.html", privacy.getStringExtra("linkurl"));
    }

    private ActivityController<MainActivity> openMain() {
        startApp();
        // Four seconds of clock let the splash start main, whose intent is taken next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(main);
        // Idling runs the work main posts during setup.
        idle();
        return main;
    }

    private LoginActivity openLoginFromHome() {
        openMain().get().findViewById(R.id.tv_username).performClick();
        return openLogin();
    }

    private LoginActivity openLogin() {
        return open(LoginActivity.class);
    }

    private <T extends android.app.Activity> T open(Class<T> cls) {
        // Takes the next started intent, checks it targets cls, builds the screen from it and
        // records it for teardown.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    private void enterPhoneAndCode(LoginActivity login, String phone) {
        ((TextView) login.findViewById(R.id.edit_phone)).setText(phone);
        login.findViewById(R.id.btn_login_sendCode).performClick();
        waitUntil(() -> login.findViewById(R.id.mInputCodeView) != null);
        ((TextView) login.findViewById(R.id.mInputCodeView)).setText(backend.lastSmsCode("+86" + phone));
        login.findViewById(R.id.btn_verification).performClick();
    }

    /** Waits for the alert with this message and presses its positive button. */
    private static void clickAlert(String message) {
        // The alert can appear after asynchronous work, so this waits until it is showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reflective handle to the wheel's private task field; a null value means no snap is pending.
     */
    private static final Field SNAP_TASK = snapTaskField();

    private static Field snapTaskField() {
        try {
            Field f = MeowLoopView.class.getDeclaredField("task");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            // A missing field fails class setup with the cause.
            throw new AssertionError(e);
        }
    }

    /** Drags the wheel by whole rows (plus 5 px) to the index, holds still (no fling) and waits until MyTimerTask has snapped it. */
    private static void scrollTo(MeowLoopView wheel, int index) {
        // Row height is 16 sp in pixels times 2.4, truncated, e.g. 38 px when 16 sp is 16 px.
        float row = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.4f);
        // Positive dy drags down, which moves the wheel toward lower indexes.
        float dy = (wheel.getSelectedItem() - index) * row;
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps 20 ms apart cover the drag, each 5 px past the exact row boundary.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10 + 5, 0));
        }
        // The finger rests at the end from 400 to 600 ms, so the lift carries no speed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y + dy + 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy + 5, 0));
        waitUntil(() -> {
            try {
                return SNAP_TASK.get(wheel) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // After snapping the wheel must sit exactly on the requested row.
        assertEquals(index, wheel.getSelectedItem());
    }

    /** Birth picker presets outside the login's own use: a later year in hide-last-year mode, and dates inside a bounded range. */
    @Test
    public void birthPickerLandsOnPresetMonthAndDay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Next year with the current month, opened in hide-last-year mode.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1, month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(String.format("%d-%02d-15-3", year, month),
                pickPreset(new MeowPopBirthHelper(host, "", year + "-" + month + "-15-3", true, "", ""), 14));
        assertEquals("2005-06-15-3", pickPreset(new MeowPopBirthHelper(host, "", "2005-6-15-3", false, "2000-1-1", "2010-12-31"), 14));
        // With the range starting on 2005-3-10, day 15 is row 5, while a range starting on the 1st
        // puts it at row 14.
        assertEquals("2005-03-15-3", pickPreset(new MeowPopBirthHelper(host, "", "2005-3-15-3", false, "2005-3-10", "2010-12-31"), 5));
    }

    /** Shows the picker, checks the day wheel's row and presses OK; returns the picked date. */
    private static String pickPreset(MeowPopBirthHelper helper, int dayRow) {
        String[] picked = new String[1];
        // The OK callback stores the date so the test can return it.
        helper.setOnClickOkListener(date -> picked[0] = date);
        helper.show(null);
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(dayRow, ((MeowLoopView) picker.findViewById(R.id.loopView3)).getSelectedItem());
        picker.findViewById(R.id.btnOK).performClick();
        // 600 ms lets the OK handling finish before the date is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return picked[0];
    }
}
