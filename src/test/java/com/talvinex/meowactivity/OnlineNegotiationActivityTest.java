/*
 * Books an online consultation end to end against the test backend. The helper opens the main
 * screen's third tab, waits for the masters list fragment, picks a segment tab and a row, and
 * returns the intent that row starts. Each test builds OnlineNegotiationActivity from that intent,
 * then picks a day and a time slot, confirms the booking dialog, and checks both the screen and
 * the server's service records. Another test books a service a few minutes ahead and checks that
 * the home screen's reminder opens the chat.
 */
package com.talvinex.meowactivity;

import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.alert;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.answer;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.click;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.Unicorn;
import com.talvinex.AppTestBase;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.UserInfo;
import com.talvinex.util.HorizontalListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

public class OnlineNegotiationActivityTest extends AppTestBase {

    /** Masters tab → the tab's row (1 = first row under the header) → the intent the tab starts. */
    static Intent mastersTabRow(int tab, int row) {
        // setup() drives the activity to resumed, so the tab bar exists before it is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_three).performClick();
        // A one-element array lets the polling lambda hand the found list back, because a captured
        // local must be effectively final.
        ListView[] list = new ListView[1];
        waitUntil(() -> {
            Fragment masters = main.getSupportFragmentManager().findFragmentByTag("main_three");
            // Right after the tab click, the fragment or its view may not exist yet, so null keeps
            // the loop polling instead of throwing.
            list[0] = masters == null || masters.getView() == null ? null : (ListView) masters.getView().findViewById(R.id.mListView);
            // More than one item means at least one real row has loaded under the header at
            // position 0.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
        });
        // The segment tab layout's first child holds the tab views, so the tab number is used as a
        // child index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("main_three").getView()
                .findViewById(R.id.mSegmentTabLayout)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        // The row index serves as both position and id; no row view is needed to trigger the item
        // listener.
        list[0].performItemClick(null, row, row);
        // Reads the start recorded on the application shadow, which catches an activity started
        // from inside the fragment.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mastersTabConsultationRowBooksTheChosenSlotAndStaysUnpaid() throws Exception {
        // logIn takes phone, user name, sex and birth time; the returned uid scopes the server
        // queries below.
        UserInfo user = logIn("13800000021", "张三", "1", "1990-05-06 10:00:00");
        OnlineNegotiationActivity a = Robolectric.buildActivity(OnlineNegotiationActivity.class, mastersTabRow(0, 1)).setup().get();
        assertEquals("玄清老师", text(a, R.id.tv_name));
        assertEquals("5级老师", text(a, R.id.tv_level));
        assertEquals("￥99", text(a, R.id.tv_price));
        HorizontalListView slots = (HorizontalListView) a.findViewById(R.id.mHorizontalListView);
        // Slots arrive asynchronously, and the test relies on a full row of 8 before picking one.
        waitUntil(() -> slots.getAdapter() != null && slots.getAdapter().getCount() == 8);

        click(a, R.id.btn_tomorrow);
        // Slot index 2 on the tomorrow view is the one the dialog reports as 11:00.
        slots.performItemClick(null, 2, 2);
        click(a, R.id.btn_consulting);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Rebuilds the dialog's slot text: tomorrow's date as yyyy-MM-dd followed by " 11:00".
        String slot = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 11:00";
        // Confirming already creates the service on the server, as the address check below shows,
        // before any payment.
        answer("您预约商谈到商谈时间为：" + slot + " 确定预约后进去订单支付页面", DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> a.findViewById(R.id.ll_pay_alipay) != null);
        assertEquals("99", text(a, R.id.tv_all_money));
        JSONObject service = call(new MeowHttp().getGetAllServicesInterfaceName(), "uid=" + user.getUid()).getJSONArray("data").getJSONObject(0);
        assertEquals("玄清老师 " + slot, service.getString("address"));

        click(a, R.id.btn_confirm);
        assertEquals("已发起支付", text(a, R.id.btn_confirm));
        // After the confirm, the screen returns to the list view with an alert, and nothing has
        // paid the service, so it stays Unpaid.
        waitUntil(() -> a.findViewById(R.id.mSegmentTabLayout) != null && alert() != null);
        assertEquals("Unpaid", call(new MeowHttp().getGetAllServicesInterfaceName(), "uid=" + user.getUid())
                .getJSONArray("data").getJSONObject(0).getString("status"));
    }

    @Test
    public void consultationStartingSoonRemindsOnHomeAndOpensTheChat() throws Exception {
        UserInfo user = logIn("13800000022", "张三", "1", "1990-05-06 10:00:00");
        Calendar c = Calendar.getInstance();
        // Zeroing seconds and adding four minutes leaves 3 or 4 whole minutes by the time home
        // checks, hence the [34] in the pattern.
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.MINUTE, 4);
        call(new MeowHttp().getAddNewServiceInterfaceName(), "uid=" + user.getUid() + "&type=1&masterid=1&platform=Android&duration=20&price=99&bookdate="
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime()));
        // Cleared so the assertion only sees a title set by this reminder's chat launch.
        Unicorn.lastTitle = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> alert() != null && alert().startsWith("您预约的商谈还有"));
        assertTrue(alert().matches("您预约的商谈还有\"[34]\"分钟即将开始"));
        answer(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("大师商谈", Unicorn.lastTitle);
        // The chat source's custom field carries "master" plus the booked masterid 1.
        assertEquals("master1", Unicorn.lastSource.custom);
    }

    @Test
    public void anotherMasterAfterTomorrowBooksTodaysListedSlotUnderToday() throws Exception {
        logIn("13800000023", "张三", "1", "1990-05-06 10:00:00");
        OnlineNegotiationActivity a = Robolectric.buildActivity(OnlineNegotiationActivity.class, mastersTabRow(0, 1)).setup().get();
        HorizontalListView[] slots = {(HorizontalListView) a.findViewById(R.id.mHorizontalListView)};
        waitUntil(() -> slots[0].getAdapter() != null && slots[0].getAdapter().getCount() == 8);
        click(a, R.id.btn_tomorrow);
        // Back from the slot view returns to the masters list inside the same activity rather than
        // finishing it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) a.findViewById(R.id.mListView);
        waitUntil(() -> {
            // Advancing the clock 100 ms per poll lets delayed list updates run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0)).getChildAt(0).performClick();
        // Row 2 is the second master under the header.
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明月老师", text(a, R.id.tv_name));
        // The slot strip is looked up again and stored in the array, because the lambda reads the
        // element and the earlier view may have been replaced.
        slots[0] = (HorizontalListView) a.findViewById(R.id.mHorizontalListView);
        waitUntil(() -> slots[0].getAdapter() != null && slots[0].getAdapter().getCount() == 8);
        slots[0].performItemClick(null, 2, 2);
        click(a, R.id.btn_consulting);
        waitUntil(() -> alert() != null);
        // The date must be today's: the tomorrow choice made for the first master does not carry
        // over.
        assertEquals("您预约商谈到商谈时间为：" + new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 11:00 确定预约后进去订单支付页面", alert());
    }
}
