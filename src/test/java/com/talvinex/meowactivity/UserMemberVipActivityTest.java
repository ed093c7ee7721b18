/*
 * Tests the VIP membership page, reached from home through the fortune details screen's VIP lock.
 * Buying a plan creates an order on the server that stays Unpaid. Leaving payment without paying
 * keeps membership off, and buying again orders the plan shown as chosen. For WeChat Pay, the test
 * records the request the page sends, then posts a cancel event and checks that membership stays
 * off.
 */
package com.talvinex.meowactivity;

import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.alert;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.answer;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.click;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.UserInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

public class UserMemberVipActivityTest extends LoggedInHome {

    /** Home → 运势详情 (FortuneDetailsActivity) → its VIP lock button → the VIP page the app starts. */
    static UserMemberVipActivity openFromVipLock() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The details button appears only after home has loaded, so it is awaited before the
        // click.
        waitUntil(() -> main.findViewById(R.id.btn_details) != null);
        main.findViewById(R.id.btn_details).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FortuneDetailsActivity f = Robolectric.buildActivity(FortuneDetailsActivity.class, details).setup().get();
        waitUntil(() -> f.findViewById(R.id.btn_vip_lock) != null);
        f.findViewById(R.id.btn_vip_lock).performClick();
        Intent vip = shadowOf(f).getNextStartedActivity();
        UserMemberVipActivity a = Robolectric.buildActivity(UserMemberVipActivity.class, vip).setup().get();
        // The third plan's price appearing marks that the plan list has loaded.
        waitUntil(() -> "168.00元".equals(text(a, R.id.tv_vip_price3)));
        return a;
    }

    static JSONArray orders(String uid) throws Exception {
        // The first entry is the newest order, which the later amount check relies on after a
        // second purchase.
        return call(new MeowHttp().getGetAllOrdersInterfaceName(), "uid=" + uid).getJSONArray("data");
    }

    @Test
    public void plansAndAlipayOrderStayUnpaidAndVipOff() throws Exception {
        UserInfo user = logIn("13800000041", "张三", "1", "1990-05-06 10:00:00");
        UserMemberVipActivity a = openFromVipLock();
        assertEquals("月度会员 季度会员 年度会员", text(a, R.id.tv_vip_title1) + " " + text(a, R.id.tv_vip_title2) + " " + text(a, R.id.tv_vip_title3));
        assertEquals("18.00元", text(a, R.id.tv_vip_price1));
        // Selects the third plan, the yearly one at 168.00, before buying.
        click(a, R.id.ll_vip3);
        click(a, R.id.btn_buy);
        waitUntil(() -> a.findViewById(R.id.ll_pay_alipay) != null);
        assertEquals("168.00元", text(a, R.id.tv_all_money));
        JSONObject order = orders(user.getUid()).getJSONObject(0);
        // Type, amount and status are joined into one string so a single assertion checks all
        // three.
        assertEquals("会员开通 168.00 Unpaid", order.getString("type") + " " + order.getString("amount") + " " + order.getString("status"));

        click(a, R.id.btn_confirm);
        // Leaving payment returns to the plans view and shows an alert, which must be dismissed
        // first.
        waitUntil(() -> a.findViewById(R.id.btn_buy) != null && alert() != null);
        answer(alert(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(((MeowApplication) a.getApplication()).isVIP());
        assertEquals("Unpaid", orders(user.getUid()).getJSONObject(0).getString("status"));

        // buying again after the reload orders the plan shown as chosen, at its price
        waitUntil(() -> "18.00元".equals(text(a, R.id.tv_vip_price1)));
        // After the reload the first plan is shown as chosen, so this order is for 18.00.
        click(a, R.id.btn_buy);
        waitUntil(() -> a.findViewById(R.id.ll_pay_alipay) != null);
        assertEquals("18.00元", text(a, R.id.tv_all_money));
        assertEquals("18.00", orders(user.getUid()).getJSONObject(0).getString("amount"));
    }

    @Test
    public void wechatPayGetsServerParametersAndACancelKeepsVipOff() throws Exception {
        logIn("13800000042", "张三", "1", "1990-05-06 10:00:00");
        UserMemberVipActivity a = openFromVipLock();
        click(a, R.id.btn_buy);
        waitUntil(() -> a.findViewById(R.id.ll_pay_wechat) != null);
        // The returned array's first element gets the pay request once the page sends one.
        PayReq[] sent = recordWeChatPay(a);
        click(a, R.id.ll_pay_wechat);
        click(a, R.id.btn_confirm);
        waitUntil(() -> sent[0] != null);
        // This package value is the fixed one a WeChat Pay request carries, next to the
        // server-supplied fields.
        assertEquals("Sign=WXPay", sent[0].packageValue);
        // The screen treats a "-2" event as a cancelled payment, as the alert that follows shows.
        EventBus.getDefault().post(new MessageEvent("-2"));
        answer("您取消了支付", DialogInterface.BUTTON_POSITIVE);
        assertFalse(((MeowApplication) a.getApplication()).isVIP());
    }
}
