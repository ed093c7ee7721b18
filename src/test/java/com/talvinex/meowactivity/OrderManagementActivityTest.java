/*
 * Exercises the orders screen reached from the main screen's orders entry. orderAndService seeds
 * an unpaid product order and an unpaid consultation through the server interfaces. Each test
 * opens the list, checks a row, opens its detail page in the same window, goes back, and deletes
 * through a confirmation dialog, then checks what the server still holds. ll_type switches the
 * screen between the product list and the consultation list, and both share the same list view id.
 * A logged-out user tapping the entry is sent to login.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinex.AppTestBase;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class OrderManagementActivityTest extends AppTestBase {

    /** MainActivity's 订单 entry → the screen it starts. */
    static OrderManagementActivity openOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_orders).performClick();
        // The entry starts the screen from the activity itself, so the activity's shadow records
        // the intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderManagementActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderManagementActivity.class, intent).setup().get();
    }

    static ListView listOf(OrderManagementActivity a, int count) {
        // Polls until the count equals the expected value exactly, so the same helper also waits
        // for a list to empty after a delete.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // lists arrive 300 ms after the reply
            ListView list = (ListView) a.findViewById(R.id.mListView);
            return list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        // Looked up again because the detail page and the two lists replace the view behind this
        // id.
        return (ListView) a.findViewById(R.id.mListView);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A product order and a consultation booked through the app's interfaces, both unpaid. */
    static String[] orderAndService(UserInfo user) throws Exception {
        MeowHttp http = new MeowHttp();
        // default=0 adds a non-default address; the user has only this one, so index 0 below is
        // it.
        call(http.getAddUserAddressInterfaceName(), "id=" + user.getUid()
                + "&name=李四&phone=13900000000&province=江苏省&city=南京市&area=玄武区&address=中山路1号&default=0&remark=家里");
        String addressId = call(http.getGetUserAddressInterfaceName(), "id=" + user.getUid()).getJSONArray("data").getJSONObject(0).getString("id");
        // price 396.0 matches the product line: 2 items at 198 each.
        String order = call(http.getAddNewOrderInterfaceName(), "uid=" + user.getUid() + "&type=1&addressid=" + addressId
                + "&platform=Android&price=396.0&productlist={\"data\":[{\"id\":\"1\",\"name\":\"招财貔貅手串\",\"price\":\"198\",\"count\":\"2\"}]}").getString("orderid");
        // The booking date lies in the future, so the service stays a plain unpaid booking.
        String service = call(http.getAddNewServiceInterfaceName(), "uid=" + user.getUid()
                + "&masterid=1&price=99&duration=20&bookdate=2030-01-02 10:00").getString("serviceid");
        return new String[]{order, service};
    }

    @Test
    public void ordersListDetailsAndDelete() throws Exception {
        UserInfo user = logIn("13800000011", "张三", "1", "1990-05-06 10:00:00");
        String orderId = orderAndService(user)[0];
        OrderManagementActivity a = openOrders();
        // While products are shown, the header shows the label of the list it switches to; after
        // the switch it reads 查看祈福.
        assertEquals("查看商谈", text(a.getWindow().getDecorView(), R.id.tv_title_type));
        ListView list = listOf(a, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("祈福商品", text(row, R.id.tv_title));
        // Only the first 10 characters, the date, are compared, so the time of creation does not
        // matter.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.tv_time).substring(0, 10));
        // The status icon is checked by the drawable resource it was loaded from.
        assertEquals(R.drawable.order_un_pay, shadowOf(row.findViewById(R.id.iv_status).getBackground()).getCreatedFromResId());

        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View page = a.getWindow().getDecorView();
        assertEquals("未支付", text(page, R.id.tv_status));
        assertEquals(orderId, text(page, R.id.tv_order_number));
        // The amount is shown exactly as sent, 396.0, with a currency sign and unit around it.
        assertEquals("￥396.0 元", text(page, R.id.tv_order_price));
        // Name, phone, then province, city, area and street concatenated with no separators
        // between the place parts.
        assertEquals("李四 13900000000 江苏省南京市玄武区中山路1号", text(page, R.id.tv_express_address));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_commodity_info).getVisibility());
        // The detail page has its own list under the same id, holding the order's one product
        // line.
        ListView lines = listOf(a, 1);
        View line = lines.getAdapter().getView(0, null, lines);
        // Title, count, unit price and line total: 2 × 198 = 396.
        assertEquals("招财貔貅手串 2 198 396", text(line, R.id.tv_title) + " " + text(line, R.id.tv_count) + " "
                + text(line, R.id.tv_price) + " " + text(line, R.id.tv_all_money));

        a.findViewById(R.id.ll_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back rebuilds the list, so it is awaited again before the delete button is used.
        list = listOf(a, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_delete).performClick();
        // The confirmation quotes the order id, which ties the dialog to the right row.
        BlessingPurchaseActivityTest.answer("您确定要删除此订单 " + orderId + "?", DialogInterface.BUTTON_POSITIVE);
        listOf(a, 0);
        assertEquals(0, call(new MeowHttp().getGetAllOrdersInterfaceName(), "uid=" + user.getUid()).getJSONArray("data").length());
    }

    @Test
    public void servicesListDetailsAndDelete() throws Exception {
        UserInfo user = logIn("13800000012", "张三", "1", "1990-05-06 10:00:00");
        String serviceId = orderAndService(user)[1];
        OrderManagementActivity a = openOrders();
        listOf(a, 1);
        // Switches to the consultation list; both lists have one row, so the count alone cannot
        // show the switch finished.
        a.findViewById(R.id.ll_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("查看祈福", text(a.getWindow().getDecorView(), R.id.tv_title_type));
        // Waits for the row title, because a count of 1 is also met by the product row still on
        // screen.
        waitUntil(() -> "在线商谈 · 玄清老师".equals(text(listOf(a, 1).getAdapter().getView(0, null, listOf(a, 1)), R.id.tv_title)));
        ListView list = listOf(a, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.order_un_pay, shadowOf(row.findViewById(R.id.iv_status).getBackground()).getCreatedFromResId());

        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View page = a.getWindow().getDecorView();
        assertEquals("未支付", text(page, R.id.tv_status));
        assertEquals(serviceId, text(page, R.id.tv_order_number));
        assertEquals("￥99 元", text(page, R.id.tv_order_price));
        // Consultations hide the product block as INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_commodity_info).getVisibility());

        a.findViewById(R.id.ll_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = listOf(a, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_delete).performClick();
        BlessingPurchaseActivityTest.answer("您确定要删除此订单 " + serviceId + "?", DialogInterface.BUTTON_POSITIVE);
        listOf(a, 0);
        JSONObject left = call(new MeowHttp().getGetAllServicesInterfaceName(), "uid=" + user.getUid());
        assertEquals(0, left.getJSONArray("data").length());
        // Deleting the consultation leaves the product order in place.
        assertEquals(1, call(new MeowHttp().getGetAllOrdersInterfaceName(), "uid=" + user.getUid()).getJSONArray("data").length());
    }

    @Test
    public void entryAsksForLoginWhenLoggedOut() {
        // No logIn call is made, so the orders entry has no user to show.
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_orders).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
