/*
 * Tests the event sign-up flow reached from the home tab's event card. It covers the page's texts
 * and prices, refusal of incomplete forms, order creation on the backend, the pay page's back
 * arrow, a paid answer and the details link. openEvent logs a user in, waits for the card, opens
 * the page it starts and stores the user's id in the static uid that later order queries use.
 * signUpOnePerson fills the minimum form and waits for the pay page. The click, text and answer
 * helpers come from BlessingPurchaseActivityTest and idle the main looper after acting.
 */
package com.talvinex.meowactivity;

import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.alert;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.answer;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.click;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.talvinex.AppTestBase;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.UserInfo;
import com.talvinex.x5.BrowserActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ActivitiesMainActivityTest extends AppTestBase {

    /**
     * Written by every openEvent call and read by the same test's order queries. Each test passes
     * its own phone number, so each logs in a different user.
     */
    static String uid;

    /** Logged in, home tab → the event card → the event page the card starts. */
    static ActivitiesMainActivity openEvent(String phone) throws Exception {
        uid = logIn(phone, "张三", "1", "1990-05-06 10:00:00").getUid();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One-slot array, so the lambda, which can only capture effectively final locals, can hand
        // back the view it found.
        View[] card = new View[1];
        waitUntil(() -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_one");
            // On early checks the fragment or its view may not exist yet, so each step is
            // null-guarded. The card must also be VISIBLE, not merely present.
            card[0] = home == null || home.getView() == null ? null : home.getView().findViewById(R.id.ll_activities);
            return card[0] != null && card[0].getVisibility() == View.VISIBLE;
        });
        ViewGroup home = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("main_one").getView();
        assertEquals("春日祈福游园会 杭州·西湖文化广场 报名中", shown(home, R.id.tv_activities_title) + " "
                + shown(home, R.id.tv_activities_location) + " " + shown(home, R.id.tv_activities_status));
        card[0].performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the started intent, so it is built into a real activity here.
        // Idling lets the activity's posted setup run.
        ActivitiesMainActivity a = Robolectric.buildActivity(ActivitiesMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String shown(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The birth picker of participant row n, confirmed as it opens. */
    static void pickBirth(ActivitiesMainActivity a, int id) {
        a.findViewById(id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // OK is pressed only after the picker is measured, since loopView4 has zero height before
        // layout.
        waitUntil(() -> picker.findViewById(R.id.loopView4).getHeight() > 0);
        picker.findViewById(R.id.btnOK).performClick();
        // Advances 600 ms of looper time so the work posted after OK runs before the chosen date
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static void signUpOnePerson(ActivitiesMainActivity a) {
        ((EditText) a.findViewById(R.id.et_userName_1)).setText("张三");
        pickBirth(a, R.id.tv_birthday_1);
        ((EditText) a.findViewById(R.id.edit_address)).setText("杭州市西湖区1号");
        click(a, R.id.btn_buy);
        // ll_pay_alipay exists only on the pay page, so its presence shows that btn_buy led there.
        waitUntil(() -> a.findViewById(R.id.ll_pay_alipay) != null);
    }

    @Test
    public void homeEventCardOpensTheEventWithItsTextsAndPrices() throws Exception {
        ActivitiesMainActivity a = openEvent("13800000061");
        assertEquals("春日祈福游园会", text(a, R.id.tv_title));
        assertEquals("杭州·西湖文化广场", text(a, R.id.tv_activities_location));
        assertEquals("春日游园，祈福纳祥，亲子同乐。", text(a, R.id.tv_desc));
        assertEquals("1. 现场祈福仪式", text(a, R.id.tv_desc_1));
        // Individual is 199 per person and family is 499 per family. The price shown starts at the
        // individual one.
        assertEquals("199 / 人 499 / 家 ￥199", text(a, R.id.tv_desc_5) + " " + text(a, R.id.tv_desc_6) + " " + text(a, R.id.tv_price));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0);
        // Two tabs by default. In the last test, a value under key "14" in the params bundle
        // yields three.
        assertEquals(2, tabs.getChildCount());
    }

    @Test
    public void familySignUpIsRefusedUntilCompleteThenOrderedUnpaid() throws Exception {
        ActivitiesMainActivity a = openEvent("13800000062");
        String refused = "请正确填写参与人的真实姓名、真实生日和收货地址";
        // Two attempts get the same refusal: first the empty form, then name and address without a
        // birthday.
        click(a, R.id.btn_buy);
        answer(refused, DialogInterface.BUTTON_POSITIVE);
        ((EditText) a.findViewById(R.id.et_userName_1)).setText("张三");
        ((EditText) a.findViewById(R.id.edit_address)).setText("杭州市西湖区1号");
        click(a, R.id.btn_buy);
        answer(refused, DialogInterface.BUTTON_POSITIVE);

        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("请输入参与活动的家人的信息(最多5人)", text(a, R.id.tv_tips));
        assertEquals("￥499", text(a, R.id.tv_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_info_2).getVisibility());
        pickBirth(a, R.id.tv_birthday_1);
        // Expected format: four-digit year, two-digit month and day, each followed by its
        // character, then two more characters, with two spaces between parts.
        assertTrue(text(a, R.id.tv_birthday_1).matches("\\d{4}年  \\d{2}月  \\d{2}日  .{2}"));
        ((EditText) a.findViewById(R.id.et_userName_2)).setText("李四");
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.st_gender_2)).getChildAt(0)).getChildAt(1).performClick();
        pickBirth(a, R.id.tv_birthday_2);
        click(a, R.id.btn_buy);
        waitUntil(() -> a.findViewById(R.id.ll_pay_alipay) != null);
        // The family price is one amount: two participants still cost 499, while the order line
        // counts 2.
        assertEquals("499", text(a, R.id.tv_all_money));
        JSONObject order = call(new MeowHttp().getGetAllOrdersInterfaceName(), "uid=" + uid).getJSONArray("data").getJSONObject(0);
        assertEquals("活动报名 499 杭州市西湖区1号 Unpaid", order.getString("type") + " " + order.getString("amount") + " "
                + order.getString("address") + " " + order.getString("status"));
        JSONArray lines = call(new MeowHttp().getGetOrderDetailsInterfaceName(), "id=" + order.getString("id")).getJSONArray("data");
        assertEquals("春日祈福游园会（家庭） 2", lines.getJSONObject(0).getString("pname") + " " + lines.getJSONObject(0).getString("count"));

        // Confirming on the pay page without a paid answer leaves the order Unpaid.
        click(a, R.id.btn_confirm);
        waitUntil(() -> a.findViewById(R.id.btn_buy) != null && alert() != null);
        assertEquals("Unpaid", call(new MeowHttp().getGetAllOrdersInterfaceName(), "uid=" + uid).getJSONArray("data").getJSONObject(0).getString("status"));
    }

    @Test
    public void payPageBackArrowReturnsToTheFormAndAPaidAnswerClosesTheEvent() throws Exception {
        ActivitiesMainActivity a = openEvent("13800000063");
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0)).getChildAt(1).performClick();
        signUpOnePerson(a);
        assertEquals("499", text(a, R.id.tv_all_money));
        // The back arrow returns to a form reset to the individual tab and price, even though
        // family was chosen before.
        click(a, R.id.ll_back);
        assertEquals("春日祈福游园会 ￥199", text(a, R.id.tv_title) + " " + text(a, R.id.tv_price));
        signUpOnePerson(a);
        assertEquals("199", text(a, R.id.tv_all_money));
        // Index 0 is read as the order just rebuilt after the back arrow, so its line must name
        // the individual product.
        String rebuilt = call(new MeowHttp().getGetAllOrdersInterfaceName(), "uid=" + uid).getJSONArray("data").getJSONObject(0).getString("id");
        assertEquals("春日祈福游园会（个人）", call(new MeowHttp().getGetOrderDetailsInterfaceName(), "id=" + rebuilt)
                .getJSONArray("data").getJSONObject(0).getString("pname"));
        // MessageEvent "0" is the paid answer. Once its alert is accepted, the event page
        // finishes.
        EventBus.getDefault().post(new MessageEvent("0"));
        answer("支付成功", DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailsLinkOpensTheBrowser() throws Exception {
        ActivitiesMainActivity a = openEvent("13800000064");
        click(a, R.id.ll_details);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("春日祈福游园会", browser.getStringExtra("title"));
        // The link is built on backend.base(), so it follows the backend's port.
        assertEquals(backend.base() + "page/event1.html", browser.getStringExtra("linkurl"));
    }

    @Test
    public void companyTabOfAnEventWithoutGroupOrdersAsCompany() throws Exception {
        // Reuses the opened event's intent, changes its params bundle and opens a second page from
        // it.
        Intent intent = openEvent("13800000065").getIntent();
        intent.getBundleExtra("params").putString("14", "2999");
        ActivitiesMainActivity a = Robolectric.buildActivity(ActivitiesMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0);
        // With the added value under key "14" there are three tabs, and tab 2 orders under the
        // company product name.
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        signUpOnePerson(a);
        String id = call(new MeowHttp().getGetAllOrdersInterfaceName(), "uid=" + uid).getJSONArray("data").getJSONObject(0).getString("id");
        assertEquals("春日祈福游园会（企业）", call(new MeowHttp().getGetOrderDetailsInterfaceName(), "id=" + id)
                .getJSONArray("data").getJSONObject(0).getString("pname"));
    }
}
