/*
 * Tests the shop's product page, cart, address book, order creation and both payment paths against
 * the local backend and the LitePal cart table. Its static helpers are shared with
 * ActivitiesMainActivityTest. click and answer idle the main looper after acting so posted
 * handlers run, and alert gives the latest alert's message only while that alert shows.
 * openProduct goes from the shop tab to the first product page. toConfirmPage adds a login, a
 * backend address and a cart of two. Each test logs in its own phone number, so onlyOrder can
 * demand exactly one order per user.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.suke.widget.SwitchButton;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.Product;
import com.talvinex.model.UserInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

public class BlessingPurchaseActivityTest extends LoggedInHome {

    static String text(Activity a, int id) {
        // String.valueOf turns a null text into "null" rather than throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert was shown or the latest one is already dismissed, so waits never
        // match a stale message.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for the alert with this message and presses its button (positive or negative). */
    static void answer(String message, int button) {
        // Compares only with the latest showing alert; an alert shown and then replaced between
        // checks is never matched.
        waitUntil(() -> message.equals(alert()));
        // getButton takes DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. Idling afterwards
        // lets the button's handler and any follow-up run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shop tab → first product row (招财貔貅手串, 198, stock 50) → the product page the app starts. */
    static BlessingPurchaseActivity openProduct() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_four).performClick();
        ListView[] list = new ListView[1];
        waitUntil(() -> {
            Fragment shop = main.getSupportFragmentManager().findFragmentByTag("main_four");
            list[0] = shop == null || shop.getView() == null ? null : (ListView) shop.getView().findViewById(R.id.mListView);
            // The adapter needs more than one entry because position 1, the first product row, is
            // clicked next.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
        });
        // performItemClick with a null view still reaches the list's item click listener.
        list[0].performItemClick(null, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BlessingPurchaseActivity a = Robolectric.buildActivity(BlessingPurchaseActivity.class, intent).setup().get();
        waitUntil(() -> a.findViewById(R.id.btn_buy) != null);
        return a;
    }

    /** A cart row's view, bound by the cart's own adapter. */
    static View cartRow(BlessingPurchaseActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.mListView);
        // Builds a new row with no convertView, so each call reflects the current cart. Callers
        // fetch a new row after every change.
        return list.getAdapter().getView(position, null, list);
    }

    /** Logged in with a default address, two of the product in the cart, on the confirmation page. */
    static BlessingPurchaseActivity toConfirmPage(String phone) throws Exception {
        UserInfo user = logIn(phone, "张三", "1", "1990-05-06 10:00:00");
        // Stored with default=0; the confirm page then shows this address without one being
        // picked.
        call(new MeowHttp().getAddUserAddressInterfaceName(), "id=" + user.getUid()
                + "&name=李四&phone=13900000000&province=江苏省&city=南京市&area=玄武区&address=中山路1号&default=0&remark=公司");
        BlessingPurchaseActivity a = openProduct();
        // One add raises the stepper from 1 to 2, so the cart holds two at 198, giving 396.
        click(a, R.id.btn_add);
        click(a, R.id.btn_buy);
        click(a, R.id.btn_purchase);
        waitUntil(() -> "李四".equals(text(a, R.id.tv_userName)));
        return a;
    }

    static JSONObject onlyOrder(String uid) throws Exception {
        JSONArray orders = call(new MeowHttp().getGetAllOrdersInterfaceName(), "uid=" + uid).getJSONArray("data");
        // Exactly one order for this user; the per-test phone numbers make that possible.
        assertEquals(1, orders.length());
        return orders.getJSONObject(0);
    }

    @Test
    public void productPageShowsProductCarouselAndStepper() throws Exception {
        logIn("13800000001", "张三", "1", "1990-05-06 10:00:00");
        BlessingPurchaseActivity a = openProduct();
        assertEquals("招财貔貅手串", text(a, R.id.tv_name));
        assertEquals("￥198", text(a, R.id.tv_price));
        assertEquals("开光手串", text(a, R.id.tv_title1));
        assertEquals("使用方法: 佩戴于左手", text(a, R.id.tv_title2));
        assertEquals("手串一条、礼盒一个", text(a, R.id.tv_title3));
        assertEquals("顺丰包邮", text(a, R.id.tv_title4));
        ImageView detail = (ImageView) a.findViewById(R.id.tv_detail_image);
        settle(() -> detail.getDrawable() != null && detail.getHeight() > 0);
        ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.ll_dot);
        assertEquals(2, pager.getAdapter().getCount());
        // The dots follow the pager: only the current page's dot is enabled.
        assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
        pager.setCurrentItem(1);
        assertTrue(!dots.getChildAt(0).isEnabled() && dots.getChildAt(1).isEnabled());
        // The stepper stops at 1, so deleting at 1 leaves 1.
        click(a, R.id.btn_delete);
        assertEquals("1", text(a, R.id.tv_count));
        click(a, R.id.btn_add);
        click(a, R.id.btn_add);
        assertEquals("3", text(a, R.id.tv_count));
        click(a, R.id.btn_delete);
        assertEquals("2", text(a, R.id.tv_count));
    }

    @Test
    public void cartAddsCountsRemovesAndClears() throws Exception {
        logIn("13800000002", "张三", "1", "1990-05-06 10:00:00");
        BlessingPurchaseActivity a = openProduct();
        // Buy adds the stepper's count to the cart: 1 now, then 2 more after the add. They are
        // kept as one row of 3 for product id 1.
        click(a, R.id.btn_buy);
        click(a, R.id.ll_back);
        click(a, R.id.btn_add);
        click(a, R.id.btn_buy);
        List<Product> cart = LitePal.findAll(Product.class);
        assertEquals(1, cart.size());
        assertEquals(3, cart.get(0).getBuyCount());
        assertEquals("1", cart.get(0).getProductId());
        // 3 x 198 = 594, shown with two decimals.
        assertEquals("￥594.00", text(a, R.id.tv_total_price));

        // The row's own buttons change the stored count too: 4 x 198 = 792, then three deletes
        // bring it back to 1 and 198.
        cartRow(a, 0).findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, LitePal.findAll(Product.class).get(0).getBuyCount());
        assertEquals("￥792.00", text(a, R.id.tv_total_price));
        for (int i = 0; i < 3; i++) {
            cartRow(a, 0).findViewById(R.id.btn_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, LitePal.findAll(Product.class).get(0).getBuyCount());
        assertEquals("￥198.00", text(a, R.id.tv_total_price));
        // Deleting at count 1 asks before removing the row. Confirming empties the table and sets
        // the total to ￥0.00.
        cartRow(a, 0).findViewById(R.id.btn_delete).performClick();
        answer("确定要从购物车移除此商品?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(LitePal.findAll(Product.class).isEmpty());
        assertEquals("￥0.00", text(a, R.id.tv_total_price));

        click(a, R.id.ll_back);
        click(a, R.id.btn_buy);
        // Clearing a filled cart asks first; clearing an empty one only shows the already-empty
        // alert.
        click(a, R.id.ll_clear);
        answer("确定要清空购物车吗?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(LitePal.findAll(Product.class).isEmpty());
        assertEquals(0, ((ListView) a.findViewById(R.id.mListView)).getAdapter().getCount());
        click(a, R.id.ll_clear);
        answer("当前购物车已清空", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void refusedInputs() throws Exception {
        startApp();
        BlessingPurchaseActivity out = openProduct();
        // Logged out, buy sends the user to LoginActivity, finishes the product page and stores
        // nothing.
        click(out, R.id.btn_buy);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertTrue(out.isFinishing());
        assertTrue(LitePal.findAll(Product.class).isEmpty());

        logIn("13800000003", "张三", "1", "1990-05-06 10:00:00");
        BlessingPurchaseActivity a = openProduct();
        // Clicks without idling. From the starting count of 1 this reaches 51, one over the stock
        // of 50, so buy is refused and the cart stays empty.
        for (int i = 0; i < 50; i++) {
            a.findViewById(R.id.btn_add).performClick();
        }
        click(a, R.id.btn_buy);
        answer("当前产品库存不足，请耐心等待产品上架，给您带来的不便神算喵深表歉意，感谢您的支持。", DialogInterface.BUTTON_POSITIVE);
        assertTrue(LitePal.findAll(Product.class).isEmpty());
        click(a, R.id.ll_shopping_cart);
        click(a, R.id.btn_purchase);
        answer("当前购物车里什么都没有呢", DialogInterface.BUTTON_POSITIVE);

        click(a, R.id.ll_back);
        // One delete brings the count to 50, which the stock allows. This user has no address, so
        // confirming is refused.
        click(a, R.id.btn_delete);
        click(a, R.id.btn_buy);
        click(a, R.id.btn_purchase);
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.btn_confirm);
        answer("您尚未选择收货地址", DialogInterface.BUTTON_POSITIVE);
        assertEquals("待支付", text(a, R.id.tv_pay_status));
    }

    @Test
    public void addressBookAddsSelectsEditsAndDeletes() throws Exception {
        UserInfo user = logIn("13800000004", "张三", "1", "1990-05-06 10:00:00");
        call(new MeowHttp().getAddUserAddressInterfaceName(), "id=" + user.getUid()
                + "&name=王五&phone=13700000000&province=广东省&city=广州市&area=越秀区&address=北京路2号&default=1&remark=亲戚");
        BlessingPurchaseActivity a = openProduct();
        click(a, R.id.btn_buy);
        click(a, R.id.btn_purchase);
        // With one item the confirm total shows 198 as a double, ￥198.0, unlike the cart's two
        // decimals.
        assertEquals("￥198.0", text(a, R.id.tv_all_money));
        click(a, R.id.ll_select_address);
        click(a, R.id.btn_add_address);
        ((EditText) a.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) a.findViewById(R.id.edit_phone)).setText("13900000000");
        ((EditText) a.findViewById(R.id.edit_address)).setText("中山路1号");
        click(a, R.id.tv_province);
        // The province dialog holds three ListView columns; picking item 0 in each gives 江苏省 南京市
        // 玄武区.
        ViewGroup columns = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < 3; i++) {
            ((ListView) columns.getChildAt(i)).performItemClick(null, 0, 0);
        }
        assertEquals("江苏省 南京市 玄武区", text(a, R.id.tv_province));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0);
        // Tab 1 is stored as remark 公司. The checked switch is stored as default "0", the value
        // toConfirmPage sends for the address the confirm page shows by itself.
        tabs.getChildAt(1).performClick();
        ((SwitchButton) a.findViewById(R.id.mSwitchButton)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(a, R.id.btn_add_address);
        answer("收货地址添加成功", DialogInterface.BUTTON_POSITIVE);
        // The new address comes second in the user's list, after 王五, who was added before the page
        // opened.
        JSONObject added = call(new MeowHttp().getGetUserAddressInterfaceName(), "id=" + user.getUid()).getJSONArray("data").getJSONObject(1);
        assertEquals("李四 南京市 公司 0", added.getString("name") + " " + added.getString("city") + " " + added.getString("remark") + " " + added.getString("default"));

        // editing 王五 keeps its own label, whatever tab was tapped before
        waitUntil(() -> ((ListView) a.findViewById(R.id.mListView)).getAdapter() != null);
        ListView list = (ListView) a.findViewById(R.id.mListView);
        // ll_img on row 0 opens the form to edit 王五 instead of adding a new address.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("更新信息", text(a, R.id.btn_add_address));
        ((EditText) a.findViewById(R.id.edit_phone)).setText("13700000009");
        click(a, R.id.btn_add_address);
        answer("收货地址修改成功", DialogInterface.BUTTON_POSITIVE);
        JSONObject edited = call(new MeowHttp().getGetUserAddressInterfaceName(), "id=" + user.getUid()).getJSONArray("data").getJSONObject(0);
        assertEquals("13700000009 亲戚 1", edited.getString("phone") + " " + edited.getString("remark") + " " + edited.getString("default"));

        waitUntil(() -> ((ListView) a.findViewById(R.id.mListView)).getAdapter() != null);
        ((ListView) a.findViewById(R.id.mListView)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李四", text(a, R.id.tv_userName));
        assertEquals("江苏省", text(a, R.id.tv_province));
        // The detailed line joins city, area and street without spaces, while the province is
        // shown on its own.
        assertEquals("南京市玄武区中山路1号", text(a, R.id.tv_detailed_address));

        click(a, R.id.ll_select_address);
        waitUntil(() -> ((ListView) a.findViewById(R.id.mListView)).getAdapter() != null);
        ListView again = (ListView) a.findViewById(R.id.mListView);
        again.getAdapter().getView(0, null, again).findViewById(R.id.ll_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting asks for confirmation and then reports success, leaving only 李四.
        click(a, R.id.ll_delete);
        answer("您确定要删除吗?", DialogInterface.BUTTON_POSITIVE);
        answer("收货地址已删除", DialogInterface.BUTTON_POSITIVE);
        JSONArray left = call(new MeowHttp().getGetUserAddressInterfaceName(), "id=" + user.getUid()).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("李四", left.getJSONObject(0).getString("name"));
    }

    @Test
    public void orderIsCreatedAndAlipayLeavesItUnpaid() throws Exception {
        BlessingPurchaseActivity a = toConfirmPage("13800000005");
        assertEquals("￥396.0", text(a, R.id.tv_all_money));
        assertEquals(1, ((ListView) a.findViewById(R.id.mListView)).getAdapter().getCount());
        // The first confirm creates the order and shows the pay page, identified by ll_pay_alipay.
        click(a, R.id.btn_confirm);
        waitUntil(() -> a.findViewById(R.id.ll_pay_alipay) != null);
        assertEquals("396.0", text(a, R.id.tv_all_money));
        // The backend uid is looked up from the local user row the application records as logged
        // in.
        String uid = LitePal.find(UserInfo.class, ((MeowApplication) a.getApplication()).getLocalUserId()).getUid();
        JSONObject order = onlyOrder(uid);
        assertEquals("Unpaid", order.getString("status"));
        assertEquals("396.0", order.getString("amount"));

        // A second confirm starts payment and changes the button text. Without a paid answer the
        // order stays Unpaid and the cart keeps its product.
        click(a, R.id.btn_confirm);
        assertEquals("已发起支付", text(a, R.id.btn_confirm));
        waitUntil(() -> a.findViewById(R.id.tv_pay_status) != null && alert() != null);
        assertEquals("待支付", text(a, R.id.tv_pay_status));
        assertEquals("Unpaid", onlyOrder(uid).getString("status"));
        assertEquals(1, LitePal.findAll(Product.class).size());
    }

    @Test
    public void wechatPayGetsServerParametersAndOnlyAPaidAnswerClearsTheCart() throws Exception {
        BlessingPurchaseActivity a = toConfirmPage("13800000006");
        click(a, R.id.btn_confirm);
        waitUntil(() -> a.findViewById(R.id.ll_pay_wechat) != null);
        // recordWeChatPay returns a one-slot array; the wait below lasts until the pay request
        // fills it.
        PayReq[] sent = recordWeChatPay(a);
        click(a, R.id.ll_pay_wechat);
        click(a, R.id.btn_confirm);
        waitUntil(() -> sent[0] != null);
        assertEquals("Sign=WXPay", sent[0].packageValue);
        assertEquals("MD5", sent[0].signType);
        assertTrue(sent[0].prepayId.startsWith("wx"));
        // The confirm button stays disabled while a payment is pending.
        assertFalse(((Button) a.findViewById(R.id.btn_confirm)).isEnabled());

        // MessageEvent "-2" is the cancel answer: an alert, 未支付 and the cart kept. "0" then marks
        // the order paid and empties the cart before its alert.
        EventBus.getDefault().post(new MessageEvent("-2"));
        answer("您取消了支付", DialogInterface.BUTTON_POSITIVE);
        assertEquals("未支付", text(a, R.id.tv_pay_status));
        assertEquals(1, LitePal.findAll(Product.class).size());

        EventBus.getDefault().post(new MessageEvent("0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已支付", text(a, R.id.tv_pay_status));
        assertTrue(LitePal.findAll(Product.class).isEmpty());
        answer("支付成功", DialogInterface.BUTTON_POSITIVE);
        // After the success alert the page shows the order: status, type, and a line of name,
        // phone and full address.
        assertEquals("已支付", text(a, R.id.tv_status));
        assertEquals("祈福订单", text(a, R.id.tv_type));
        assertEquals("李四 13900000000 江苏省南京市玄武区中山路1号", text(a, R.id.tv_express_address));
        settle(() -> ((ListView) a.findViewById(R.id.mListView)).getAdapter() != null);
        ListView lines = (ListView) a.findViewById(R.id.mListView);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("招财貔貅手串", ((TextView) line.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2", ((TextView) line.findViewById(R.id.tv_count)).getText().toString());
        // The line total shows here as the integer 396, while the confirm page showed 396.0.
        assertEquals("396", ((TextView) line.findViewById(R.id.tv_all_money)).getText().toString());
    }
}
