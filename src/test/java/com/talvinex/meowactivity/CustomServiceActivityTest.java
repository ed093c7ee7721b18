/*
 * Tests of the custom-service page, opened either through a masters-tab row, whose
 * OnlineNegotiationActivity finishes during setup and forwards an intent, or through the second
 * service card on the home tab. The booking test follows a confirmation alert, the pay section
 * shown in the same activity and a WeChat pay request captured by recordWeChatPay, then reads the
 * service record from the server. text, click and answer are shared helpers from
 * BlessingPurchaseActivityTest.
 */
package com.talvinex.meowactivity;

import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.answer;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.click;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.UserInfo;
import com.talvinex.util.HorizontalListView;
import com.talvinex.view.MeowCutoverFlipper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

public class CustomServiceActivityTest extends LoggedInHome {

    @Test
    public void mastersTabCustomRowBooksAndWechatPayStaysUnpaid() throws Exception {
        UserInfo user = logIn("13800000031", "张三", "1", "1990-05-06 10:00:00");
        Intent toRow = OnlineNegotiationActivityTest.mastersTabRow(1, 1);
        // The row activity must already be finishing after setup and have started the intent that
        // opens the custom page.
        OnlineNegotiationActivity row = Robolectric.buildActivity(OnlineNegotiationActivity.class, toRow).setup().get();
        assertTrue(row.isFinishing());
        Intent intent = shadowOf(row).getNextStartedActivity();
        CustomServiceActivity a = Robolectric.buildActivity(CustomServiceActivity.class, intent).setup().get();
        assertEquals("家居风水定制", text(a, R.id.tv_name));
        assertEquals("提交户型图后三日内出具定制报告。", text(a, R.id.tv_content));
        assertEquals("￥299", text(a, R.id.tv_price));

        click(a, R.id.btn_consulting);
        // The alert must carry exactly this booking text before its positive button is pressed.
        answer("您当前预定：【家居风水定制】 服务，确定后将进入订单支付页面，支付成功后即可享受定制服务。", DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> a.findViewById(R.id.ll_pay_wechat) != null);
        assertEquals("299", text(a, R.id.tv_all_money));
        // Recording is set up before pay is tapped; sent[0] stays null until a request is
        // captured, which the wait below relies on.
        PayReq[] sent = recordWeChatPay(a);
        click(a, R.id.ll_pay_wechat);
        click(a, R.id.btn_confirm);
        waitUntil(() -> sent[0] != null);
        // Sign=WXPay is the fixed package value of a WeChat app pay request.
        assertEquals("Sign=WXPay", sent[0].packageValue);
        // No pay result is delivered in the test, so the uid's first service is stored as booked
        // but Unpaid.
        JSONObject service = call(new MeowHttp().getGetAllServicesInterfaceName(), "uid=" + user.getUid()).getJSONArray("data").getJSONObject(0);
        assertEquals("定制服务 · 家居风水定制", service.getString("type"));
        assertEquals("Unpaid", service.getString("status"));
    }

    @Test
    public void homeServiceCardOpensItsService() throws Exception {
        logIn("13800000032", "张三", "1", "1990-05-06 10:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-slot array lets the lambda store the strip it finds, since locals captured by a
        // lambda must be effectively final.
        HorizontalListView[] cards = new HorizontalListView[1];
        waitUntil(() -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_one");
            cards[0] = home == null || home.getView() == null ? null : (HorizontalListView) home.getView().findViewById(R.id.mHorizontalListView);
            // The strip counts as ready only once the fragment tagged main_one has a view and the
            // adapter holds both cards.
            return cards[0] != null && cards[0].getAdapter() != null && cards[0].getAdapter().getCount() == 2;
        });
        // Position 1 is the second card, which opens a different service from the masters-tab row.
        cards[0].performItemClick(null, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CustomServiceActivity a = Robolectric.buildActivity(CustomServiceActivity.class, intent).setup().get();
        assertEquals("宝宝起名定制", text(a, R.id.tv_name));
        assertEquals("结合生辰给出五个备选名字。", text(a, R.id.tv_describe));
        assertEquals("￥199", text(a, R.id.tv_price));
    }

    /** The page flipper shows a page even when no change animation was chosen. */
    @Test
    public void pageFlipperShowsAPageWithoutAnAnimation() {
        MeowCutoverFlipper flipper = new MeowCutoverFlipper(RuntimeEnvironment.getApplication());
        View page = new View(RuntimeEnvironment.getApplication());
        flipper.setNewPage(page);
        assertSame(page, flipper.getChildAt(0));
    }
}
