package com.talvinex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.talvinex.http.MeowHttp;
import com.talvinex.meowactivity.MeowApplication;
import com.talvinex.meowactivity.WelcomeActivity;
import com.talvinex.model.UserInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** Starts the backend stand-in for each test class and waits for the app's HTTP callbacks. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    /**
     * One server per test class, shared by all its tests.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Port 0 lets the system pick a free port.
        backend = BackendServer.start(0);
    }

    /** Points the app's server_address setting at the stand-in (a free port, so that test runs can't clash). */
    @Before
    public void pointAppAtBackend() {
        // A static field, reset before every test so it points at this class's server.
        MeowHttp.SERVER = backend.base();
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            // Cleared so a later class never sees a stopped server.
            backend = null;
        }
    }

    /** The splash screen's getAppInfo, which hands the app its token. */
    protected static void startApp() {
        // Cleared first so the wait below waits for a fresh token, not one left by an earlier
        // test.
        MeowHttp.token = "";
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> !MeowHttp.token.isEmpty());
    }

    /** Sends one request through the app's MeowHttp and returns the parsed reply. */
    protected static JSONObject call(String interfaceName, String params) throws Exception {
        String[] reply = new String[1];
        // The reply stays null on failure or timeout, and parsing it then fails the test.
        CountDownLatch done = new CountDownLatch(1);
        new MeowHttp().postHttp(interfaceName, "POST", params, new MeowHttp.MeowHttpCallback() {
            @Override
            public void onSuccess(int code, String body) {
                reply[0] = body;
                done.countDown();
            }

            @Override
            public void onFailure(int code, String body) {
                done.countDown();
            }
        });
        // await returns after 15 s without throwing.
        done.await(15, TimeUnit.SECONDS);
        return new JSONObject(reply[0]);
    }

    /**
     * Starts the app and leaves a registered user with a complete profile logged in, stored as LoginActivity stores it
     * (a LitePal UserInfo row with uid and phone, whose row id the application keeps).
     */
    protected static UserInfo logIn(String phone, String name, String sex, String birth) throws Exception {
        startApp();
        MeowHttp http = new MeowHttp();
        String ph = "+86" + phone;
        call(http.getSendsmsInterfaceName(), "phone=" + ph);
        // The test backend keeps the last code sent to each number, so sendsms must come first.
        call(http.getChecksmsInterfaceName(), "phone=" + ph + "&code=" + backend.lastSmsCode(ph));
        // optString gives "" when the reply has no uid.
        String uid = call(http.getRegisterInterfaceName(), "phone=" + ph + "&uuid=test&plat=Android&loc=0.0,0.0&v=1&aff=").optString("uid");
        // Values go in unencoded, so names must not contain '&' or '='.
        call(http.getUpdateUserInfoInterfaceName(), "id=" + uid + "&username=" + name + "&sex=" + sex + "&birth=" + birth);
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setPhone(ph);
        // save assigns the row id that setLocalUserId needs.
        user.save();
        ((MeowApplication) RuntimeEnvironment.getApplication()).setLocalUserId(user.getId());
        return user;
    }

    /** Runs the main looper until the condition holds (HTTP callbacks come on OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The condition is checked after every idle, so one that already holds returns after a
        // single pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // In paused looper mode, posted main-thread work runs only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives background threads time before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
