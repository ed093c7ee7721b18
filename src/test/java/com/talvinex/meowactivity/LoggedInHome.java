package com.talvinex.meowactivity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvinex.AppTestBase;
import com.talvinex.model.UserInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The logged-in start shared by the screens reached from the home tab. */
abstract class LoggedInHome extends AppTestBase {

    protected UserInfo user;

    /** Like waitUntil, but lets the clock run too (delayed messages, animations, layout frames). */
    protected static void settle(BooleanSupplier cond) {
        waitUntil(() -> {
            // Each round lets 100 ms of clock time pass before checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** Logs in, opens MainActivity with the splash's own intent and waits until the home tab has the profile. */
    protected MainActivity home(String phone) throws Exception {
        user = logIn(phone, "林小雨", "0", "1992-03-15 08:00:00");
        // Waits until the splash has started its next activity.
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The profile reaches the local LitePal row later; a username there means it has arrived.
        settle(() -> LitePal.find(UserInfo.class, user.getId()).getUsername() != null);
        return main;
    }

    /** Stands in for WeChat on a pay page: keeps the PayReq the app sends (slot 0) and answers as if WeChat were missing. */
    protected static PayReq[] recordWeChatPay(BaseMainActivity a) {
        PayReq[] sent = new PayReq[1];
        // Every IWXAPI call lands here: sendReq is recorded, boolean methods answer false and all
        // others return null.
        a.mIWXAPI_ = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                sent[0] = (PayReq) args[0];
            }
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        return sent;
    }
}
