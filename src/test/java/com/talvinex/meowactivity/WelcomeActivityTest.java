package com.talvinex.meowactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talvinex.AppTestBase;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.Basic_Class;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import stubs.backend.BackendServer;

public class WelcomeActivityTest extends AppTestBase {

    /**
     * Chinese month names indexed by Calendar.MONTH, which counts from 0: May is index 4, so the
     * screen shows 五 followed by 月.
     */
    private static final String[] MONTHS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    @Test
    public void startShowsServerDateAndBackgroundKeepsTokenAndOpensMainActivity() {
        // Cleared first, so the wait below can pass only once this start has fetched a new token.
        MeowHttp.token = "";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(() -> !MeowHttp.token.isEmpty());
        assertTrue(backend.isToken(MeowHttp.token));
        Calendar now = Calendar.getInstance();
        // The day is shown zero-padded to two digits, so the 5th appears as 05.
        waitUntil(() -> text(welcome, R.id.tv_day).equals(String.format("%02d", now.get(Calendar.DAY_OF_MONTH))));
        assertEquals(MONTHS[now.get(Calendar.MONTH)] + "月", text(welcome, R.id.tv_month));
        ImageView bg = welcome.findViewById(R.id.iv_img);
        waitUntil(() -> bg.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
                backend.base() + "img/splash_bg.png", ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) bg.getDrawable()).getBitmap()));
        assertEquals(MainActivity.class.getName(), followSplash().getComponent().getClassName());
    }

    @Test
    public void serverDownShowsAlertAndRetrySucceedsOnceServerIsUp() throws Exception {
        int port = startWithServerDown();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络请求数据错误", shadowOf(alert).getTitle().toString());
        assertEquals("退出", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("重试", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        BackendServer up = BackendServer.start(port);
        try {
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> !MeowHttp.token.isEmpty());
            assertTrue(up.isToken(MeowHttp.token));
            MeowApplication app = (MeowApplication) RuntimeEnvironment.getApplication();
            assertEquals(up.base() + "img/product_header.png", app.getProduct_img());
            assertEquals(MainActivity.class.getName(), followSplash().getComponent().getClassName());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            up.stop();
        }
    }

    @Test
    public void newerServerVersionForcesUpgradeThatDownloadsTheServersFile() throws Exception {
        backend.setAndroidVersion("1.0.1");
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("有可用的更新", shadowOf(dialog).getTitle().toString());
            // Not cancelable, so the upgrade cannot be dismissed with back.
            assertFalse(shadowOf(dialog).isCancelable());
            // shown on the UI thread, not on the OkHttp worker that got the reply
            assertSame(Looper.getMainLooper(), dialog.getWindow().getDecorView().getHandler().getLooper());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // After the download, the next started activity is an install intent rather than the
            // main screen, and followSplash returns it.
            Intent install = followSplash();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            // The saved file is named after the served version.
            assertEquals("TALVINEX_1.0.1.apk", apk.getName());
            try (InputStream served = new URL(backend.base() + "img/app.apk").openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
            }
        } finally {
            backend.setAndroidVersion("1.0.0");
        }
    }

    @Test
    public void retryKeepsTheTokenForEveryCallerAndForcesANewerServerVersion() throws Exception {
        // Cleared so the final check can pass only if the retry's new token was stored in
        // Basic_Class as well as in MeowHttp.
        Basic_Class.setToken("");
        int port = startWithServerDown();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        BackendServer up = BackendServer.start(port);
        try {
            // Set before the retry, so the app info fetched on retry already carries the newer
            // version.
            up.setAndroidVersion("1.0.1");
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waits for a dialog other than the network alert; here that dialog is the upgrade
            // prompt.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
            AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("有可用的更新", shadowOf(upgrade).getTitle().toString());
            assertTrue(up.isToken(Basic_Class.getToken()));
        } finally {
            up.stop();
        }
    }

    /** Starts the splash with the server address on a closed port; returns that port once the network alert shows. */
    private static int startWithServerDown() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves nothing
        // listening there, so requests to that port fail to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        MeowHttp.SERVER = "http://127.0.0.1:" + port + "/";
        MeowHttp.token = "";
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Returns only after the network alert exists, so callers can read it at once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return port;
    }

    /** Runs the splash's delays until it starts the next screen, and returns that intent. */
    private static Intent followSplash() {
        waitUntil(() -> {
            // Each poll runs one second of the main looper's delayed tasks, so the splash's timers
            // fire without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        // peek leaves the intent in place for the wait condition; get then takes it out.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(WelcomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
