/*
 * Tests of the data-management screen: editing the own profile, adding, editing and deleting
 * friend records, the limit that sends a non-VIP user with three friends to the VIP page, and
 * shipping addresses. open() walks from home tile 3 through MatchListActivity and stores the
 * screen in a; the instance helpers (v, click, text, type, tab, list, row, fillAddress) all read
 * a, so open must run first. Results are checked against the server by calling its interfaces
 * directly and, for the own profile, against the LitePal-stored UserInfo. Alerts are passed with
 * confirm, which matches exact message text.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.suke.widget.SwitchButton;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowpicker.MeowLoopView;
import com.talvinex.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

public class DataManagementActivityTest extends LoggedInHome {

    /**
     * Set by open(); null until then.
     */
    private DataManagementActivity a;

    /** From the home tab: tile 八字合宫 → MatchListActivity → 选择合盘对象 → 添加, the intents the app sends. */
    private void open(MainActivity main) {
        RecyclerView tiles = main.findViewById(R.id.mRecyclerView);
        // settle waits until the grid has bound a holder for adapter position 3 before it is
        // clicked.
        settle(() -> tiles.findViewHolderForAdapterPosition(3) != null);
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent toMatch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MatchListActivity match = Robolectric.buildActivity(MatchListActivity.class, toMatch).setup().get();
        // tv_set and then ll_add_friends are clicked on the match list; the intent started by the
        // second click builds the screen under test.
        match.findViewById(R.id.tv_set).performClick();
        idle();
        match.findViewById(R.id.ll_add_friends).performClick();
        a = Robolectric.buildActivity(DataManagementActivity.class, shadowOf(match).getNextStartedActivity()).setup().get();
    }

    static void idle() {
        // idle() runs tasks already due on the main looper without moving its clock; steps that
        // need delayed tasks use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The return type is inferred from the caller, so a wrong target type fails with
     * ClassCastException at the call site.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        // Idling after each click lets posted handlers and new dialogs appear before the next
        // assertion.
        idle();
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * setText changes the text directly, with no key events.
     */
    private void type(int id, String s) {
        ((EditText) v(id)).setText(s);
    }

    /**
     * On the person form tab 0 is saved as sex "1" and tab 1 as "0"; on the address form tab 1 is
     * saved as the remark 公司.
     */
    private void tab(int index) {
        ((ViewGroup) ((SegmentTabLayout) v(R.id.mSegmentTabLayout)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** Waits for the app's alert with this message and presses its positive button. */
    static void confirm(String message) {
        // Polls until the latest alert is showing with exactly this message, so two confirm calls
        // in a row wait for two alerts, e.g. the delete question and then its result.
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The birth picker: year, month, day and the two-hour slot (index into the 13 slots), then OK. */
    private void pickBirth(int y, int m, int d, int slot) {
        click(R.id.tv_birthday);
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The year wheel's index 100 is the current year, so a year 33 years back maps to index
        // 67; month and day wheels are zero-based, so March 15 gives 2 and 14.
        int[] items = {100 - (Calendar.getInstance().get(Calendar.YEAR) - y), m - 1, d - 1, slot};
        int[] wheels = {R.id.loopView1, R.id.loopView2, R.id.loopView3, R.id.loopView4};
        // An idle after each wheel lets work posted by that change run before the next wheel is
        // set.
        for (int i = 0; i < 4; i++) {
            ((MeowLoopView) dlg.findViewById(wheels[i])).setCurrentItem(items[i]);
            idle();
        }
        dlg.findViewById(R.id.btnOK).performClick();
        // 600 ms of looper time lets the picker's delayed work finish before tv_birthday is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private JSONArray server(String interfaceName) throws Exception {
        // Lists this user's records from the given interface, keyed by id=uid, and returns the
        // data array.
        return call(interfaceName, "id=" + user.getUid()).getJSONArray("data");
    }

    private static long seconds(String dateTime) throws Exception {
        // Parsed in the default time zone and divided by 1000, giving epoch seconds, the unit the
        // stored birthdays are compared in.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime() / 1000;
    }

    private ListView list() {
        ListView l = v(R.id.mListView);
        // A ListView creates child rows only during layout, so a fixed 1080 by 4000 layout is
        // forced before getChildCount or getChildAt is read.
        l.measure(0, 0);
        l.layout(0, 0, 1080, 4000);
        return l;
    }

    @Test
    public void editOwnProfileRefreshesStoredUser() throws Exception {
        open(home("13800000501"));
        assertEquals("林小雨", text(R.id.tv_userName));
        click(R.id.ll_my_data);
        assertEquals("林小雨", text(R.id.ed_name));
        assertEquals("1992-03-15 08:00:00", text(R.id.tv_birthday));
        assertEquals("修改", text(R.id.btn_save));
        type(R.id.ed_name, "");
        click(R.id.btn_save);
        confirm("请您输入姓名");

        // Saved with the start of the birth slot (辰时 07:00); the stored user is refreshed.
        type(R.id.ed_name, "林晓雨");
        tab(0);
        click(R.id.btn_save);
        confirm("资料保存成功");
        waitUntil(() -> v(R.id.tv_userName) != null && "林晓雨".equals(text(R.id.tv_userName)));
        UserInfo stored = LitePal.find(UserInfo.class, user.getId());
        assertEquals("林晓雨", stored.getUsername());
        assertEquals("1", stored.getSex());
        assertEquals(String.valueOf(seconds("1992-03-15 07:00:00")), stored.getBirthday());

        // Reopening the own profile and saving with no edits gives the unchanged-information alert
        // instead of a save.
        click(R.id.ll_my_data);
        click(R.id.btn_save);
        confirm("您尚未改变任何信息");
    }

    @Test
    public void friendsAddEditDeleteWithBadgeBySex() throws Exception {
        open(home("13800000502"));
        click(R.id.btn_add);
        assertEquals("保存", text(R.id.btn_save));
        type(R.id.ed_name, "李华");
        tab(1);
        // Slot 4 is shown as 辰时 and saved at 07:00; slot 0, used later, saves 00:00.
        pickBirth(1992, 3, 15, 4);
        assertEquals("1992年  03月  15日  辰时", text(R.id.tv_birthday));
        click(R.id.btn_save);
        confirm("添加成功");
        waitUntil(() -> list().getChildCount() == 1);
        JSONObject f = server(new MeowHttp().getGetUserFriendsInterfaceName()).getJSONObject(0);
        assertEquals("李华", f.getString("name"));
        assertEquals("0", f.getString("sex"));
        assertEquals(String.valueOf(seconds("1992-03-15 07:00:00")), f.getString("birthday"));

        // Edit: the form is prefilled; a new name goes to updateUserFriends.
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals("李华", text(R.id.ed_name));
        assertEquals("1992-03-15 07:00:00", text(R.id.tv_birthday));
        assertEquals("修改", text(R.id.btn_save));
        type(R.id.ed_name, "李小华");
        click(R.id.btn_save);
        confirm("修改成功");
        waitUntil(() -> list().getChildCount() == 1 && "李小华".equals(((TextView) list().getChildAt(0).findViewById(R.id.tv_userName)).getText().toString()));

        // Add after opening a woman: the form starts empty and male, nothing of hers is sent.
        list().performItemClick(null, 0, 0);
        idle();
        click(R.id.ll_back);
        click(R.id.btn_add);
        type(R.id.ed_name, "张伟");
        click(R.id.btn_save);
        // Without a birth date the save is refused and the server still holds one friend.
        confirm("请您选择出生日期");
        assertEquals(1, server(new MeowHttp().getGetUserFriendsInterfaceName()).length());
        pickBirth(1988, 8, 8, 0);
        click(R.id.btn_save);
        confirm("添加成功");
        waitUntil(() -> list().getChildCount() == 2);
        JSONObject man = server(new MeowHttp().getGetUserFriendsInterfaceName()).getJSONObject(1);
        assertEquals("1", man.getString("sex"));
        assertEquals(String.valueOf(seconds("1988-08-08 00:00:00")), man.getString("birthday"));
        // Row 0 is the first friend and row 1 the man just added; the first row shows the name's
        // first character, and the background fill colour differs between sex "0" and "1".
        View she = list().getChildAt(0), he = list().getChildAt(1);
        assertEquals("李", ((TextView) she.findViewById(R.id.tv_friendName)).getText().toString());
        assertEquals(0xFFFBC0CC, ((GradientDrawable) she.findViewById(R.id.ll_item).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF90CEF5, ((GradientDrawable) he.findViewById(R.id.ll_item).getBackground()).getColor().getDefaultColor());

        // The own profile's delete button does not act on the friend opened before.
        list().performItemClick(null, 1, 1);
        idle();
        click(R.id.ll_back);
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.ll_my_data);
        click(R.id.ll_delete);
        // The same dialog instance as before means the delete click opened none.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        click(R.id.ll_back);

        // Delete with confirmation.
        waitUntil(() -> list().getChildCount() == 2);
        // Back returned to the list, so row 0 is opened only after both rows are laid out again.
        list().performItemClick(null, 0, 0);
        idle();
        click(R.id.ll_delete);
        confirm("您确定要删除吗?");
        confirm("删除成功");
        waitUntil(() -> list().getChildCount() == 1);
        // Deleting row 0 leaves only the friend added second.
        assertEquals("张伟", server(new MeowHttp().getGetUserFriendsInterfaceName()).getJSONObject(0).getString("name"));
    }

    @Test
    public void nonVipWithThreeFriendsGetsVipPage() throws Exception {
        MainActivity main = home("13800000503");
        // Three friends are added straight through the server interface, not through the form.
        for (String name : new String[]{"甲", "乙", "丙"}) {
            call(new MeowHttp().getAddUserFriendsInterfaceName(), "id=" + user.getUid() + "&name=" + name + "&sex=1&birthday=1990-01-01 00:00:00");
        }
        open(main);
        // With three friends the add button hits the limit: the VIP alert's positive button starts
        // UserMemberVipActivity with the uid in the params bundle, and no form (ed_name) appears.
        waitUntil(() -> list().getChildCount() == 3);
        click(R.id.btn_add);
        confirm(a.getString(R.string.vip_un_data_management));
        Intent vip = shadowOf(a).getNextStartedActivity();
        assertEquals(UserMemberVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(user.getUid(), vip.getBundleExtra("params").getString("uid"));
        assertNull(v(R.id.ed_name));
        // The refused attempt adds no friend.
        assertEquals(3, server(new MeowHttp().getGetUserFriendsInterfaceName()).length());
    }

    /** The address form: name, phone, region picked in the city picker's three columns, type tab, street, default. */
    private void fillAddress(String name, String phone, int[] region, int typeTab, String street, boolean isDefault) {
        type(R.id.edit_name, name);
        type(R.id.edit_phone, phone);
        click(R.id.tv_province);
        ListView[] columns = new ListView[3];
        // The city picker's ListViews are gathered from the alert's view tree in the order collect
        // meets them.
        collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), columns);
        for (int i = 0; i < 3; i++) {
            // Each column is clicked and idled in turn, so the next column is filled before it is
            // clicked; e.g. {1, 1, 2} yields the region label asserted in the address test.
            columns[i].performItemClick(null, region[i], region[i]);
            idle();
        }
        // A negative typeTab leaves the type tabs untouched, so the form's current type is kept.
        if (typeTab >= 0) {
            tab(typeTab);
        }
        type(R.id.edit_address, street);
        ((SwitchButton) v(R.id.mSwitchButton)).setChecked(isDefault);
        // 500 ms lets work posted after the switch change run before the form is submitted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The picker's columns (province, city, district) in order. */
    private static void collect(View v, ListView[] out) {
        // Depth-first, so columns land in tree order; each ListView goes into the first empty
        // slot, and the tree must hold no more ListViews than out has slots.
        if (v instanceof ListView) {
            int n = 0;
            while (out[n] != null) n++;
            out[n] = (ListView) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private String row(int position, int id) {
        // Reads from the laid-out row at position, after list() forces layout.
        return ((TextView) list().getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void addressesAddEditDeleteAndDefault() throws Exception {
        open(home("13800000504"));
        String addresses = new MeowHttp().getGetUserAddressInterfaceName();
        click(R.id.tv_receiving_address);
        assertEquals("资料管理", text(R.id.tv_backTitle));

        // btn_add_address opens the form and, pressed again, submits it; while an existing address
        // is edited its text reads 更新信息.
        click(R.id.btn_add_address);
        fillAddress("林小雨", "13800000504", new int[]{1, 1, 2}, 1, "科技园1号", true);
        assertEquals("广东省 深圳市 南山区", text(R.id.tv_province));
        click(R.id.btn_add_address);
        confirm("收货地址添加成功");
        waitUntil(() -> list().getChildCount() == 1);
        // The remark comes from type tab 1, and the region columns give the city and district
        // shown.
        assertEquals("公司", row(0, R.id.tv_remark));
        assertEquals("深圳市", row(0, R.id.tv_city));
        assertEquals("南山区", row(0, R.id.tv_area));

        // A second default: the type tabs start at 家里 again, and the previous default is cleared.
        click(R.id.btn_add_address);
        fillAddress("李华", "13900000000", new int[]{0, 0, 0}, -1, "中山路2号", true);
        click(R.id.btn_add_address);
        confirm("收货地址添加成功");
        waitUntil(() -> list().getChildCount() == 2);
        // Entry 1 is the second address: region {0, 0, 0} stored the first province.
        JSONArray stored = server(addresses);
        assertEquals("1", stored.getJSONObject(0).getString("default"));
        assertEquals("0", stored.getJSONObject(1).getString("default"));
        assertEquals("家里", stored.getJSONObject(1).getString("remark"));
        assertEquals("江苏省", stored.getJSONObject(1).getString("province"));

        // Edit: prefilled, and the stored type is kept when the tabs are not touched.
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals("更新信息", text(R.id.btn_add_address));
        assertEquals("广东省 深圳市 南山区", text(R.id.tv_province));
        assertFalse(((SwitchButton) v(R.id.mSwitchButton)).isChecked());
        type(R.id.edit_phone, "13800009999");
        click(R.id.btn_add_address);
        confirm("收货地址修改成功");
        waitUntil(() -> list().getChildCount() == 2 && "13800009999".equals(row(0, R.id.tv_phone)));
        assertEquals("公司", server(addresses).getJSONObject(0).getString("remark"));

        list().performItemClick(null, 0, 0);
        idle();
        click(R.id.ll_delete);
        confirm("您确定要删除吗?");
        confirm("收货地址已删除");
        waitUntil(() -> list().getChildCount() == 1);
        // Deleting row 0 leaves the second address as the only row, on screen and on the server.
        assertEquals("李华", row(0, R.id.tv_name));
        assertEquals(1, server(addresses).length());
    }

    @Test
    public void newDefaultAfterTheDefaultWasDeletedElsewhere() throws Exception {
        open(home("13800000505"));
        click(R.id.tv_receiving_address);
        click(R.id.btn_add_address);
        fillAddress("林小雨", "13800000505", new int[]{1, 1, 2}, 1, "科技园1号", true);
        click(R.id.btn_add_address);
        confirm("收货地址添加成功");
        waitUntil(() -> list().getChildCount() == 1);

        // The default is deleted on another device; the list reloaded here has no default left.
        String id = server(new MeowHttp().getGetUserAddressInterfaceName()).getJSONObject(0).getString("id");
        call(new MeowHttp().getDeleteUserAddressInterfaceName(), "id=" + id);
        click(R.id.ll_back);
        click(R.id.tv_receiving_address);
        // The wait needs only an adapter, because the reloaded list may hold no row.
        waitUntil(() -> list().getAdapter() != null);

        // A new default address: no earlier default is cleared, and the list is reloaded.
        click(R.id.btn_add_address);
        fillAddress("李华", "13900000000", new int[]{0, 0, 0}, -1, "中山路2号", true);
        click(R.id.btn_add_address);
        confirm("收货地址添加成功");
        waitUntil(() -> list().getChildCount() == 1);
        assertEquals("李华", row(0, R.id.tv_name));
    }
}
