/*
 * Shows a fortune report for a year, lunar month or day, as two pages that messages to one
 * main-thread Handler swap and fill. Message 0 builds the picker page, with a 年运/月运/日运 tab bar and
 * a horizontal strip of dates. Message 3 posts the chosen type and value with the stored user's
 * uid, and passes the parsed reply on as message 2 (picker page) or message 1 (full report page).
 * Message 4 recolours the report page's title bar on scroll. Tab and strip clicks set the shared
 * fields type, typeValue and selectionIndex before sending message 3, which reads them. A boolean
 * intent extra decides whether the activity opens on the picker page or goes straight to the
 * yearly report.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.talvinex.calendar.CalendarUtil;
import com.talvinex.calendar.ChinaDate;
import com.talvinex.chart.FiveElementsProgressChart;
import com.talvinex.chart.LineChartView;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowpicker.MeowDatePickerUtil;
import com.talvinex.model.UserFortuneInfo;
import com.talvinex.model.UserInfo;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.HorizontalListView;
import com.talvinex.util.InputCodeView;
import com.talvinex.util.MeowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 *
 * 运势报告
 *
 **/

public class FortuneDetailsActivity extends BaseMainActivity {
    private Context mContext;                                                               //当前上下文
    /*********************************************************************************
     * VIEW
     *********************************************************************************/
    private RelativeLayout rl_top;                                               //标题布局
    /*********************************************************************************
     * RELATIVE MAIN && TOP
     *********************************************************************************/
    private ImageView iv_back;                                                   //返回图标
    private TextView tv_back_title;                                              //返回文字
    private TextView tv_title;                                                   //页面标题
    private TextView  tv_share;                                                 //分享
    /**
     * Strip of selectable years, months or days on the main page. It exists only after message 0
     * has built that page, which is why message 3 leaves it alone while isMain_ is true.
     */
    private HorizontalListView mHorizontalListView;
    /**
     * Replaced by a new adapter over listData each time the strip is rebuilt, both on the first
     * build and on every tab change.
     */
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    /**
     * Rows for the strip, each a map with a "title" label and a "date" value. The "date" of a
     * clicked row becomes typeValue, so every tab must write it in the form that tab's request
     * type expects.
     */
    private List<Map<String,String>> listData;
    /**
     * Draws the reply's fortune_list in message 2.
     */
    private LineChartView mLineChartView;
    /**
     * Upgrade offer block on the main page. It is hidden when the reply's upgrade enable flag is
     * "0", and the views below are filled from that same upgrade object.
     */
    private LinearLayout ll_upgrade;
    private TextView upgrade_desc;
    private ImageView upgrade_img_url;
    private TextView upgrade_price;
    private TextView upgrade_title;
    private TextView upgrade_name;
    /**
     * Date text colour of rows that are not selected; highlightColor below colours the date of the
     * selected row.
     */
    int defaultColor = Color.parseColor("#ffffff");
    int highlightColor = Color.parseColor("#555555");


    /**
     * The main page holds two alternative panels: a locked one for non-VIP users who pick a date
     * after the current period, and the report one. Each strip click or tab change shows one of
     * them and hides the other.
     */
    private LinearLayout ll_un_vip_page;                                              //未开通VIP页面
    private LinearLayout ll_vip_page;                                                 //VIP页面

    /**
     * Starts BlessingPurchaseActivity with the intent prepared in message 2; its listener is
     * replaced on each reply.
     */
    private Button btn_buy;                                                //购买
    private TextView tv_cause_desc;                                        //事业运
    private TextView tv_wealth_desc;                                       //财富运
    private TextView tv_emotion_desc;                                      //爱情运
    private TextView tv_healthy_desc;                                      //健康运
    /**
     * Heading of the yearly report entry on the main page, set once in message 0 from the lunar
     * year and its cyclic name.
     */
    private TextView tv_report;                                            //测算年份
    /**
     * Text values of the four indices. Each index string is also parsed as a float for the
     * matching progress chart below, whose scale message 0 sets to a maximum of 100.
     */
    private TextView tv_progress_1_value;                                  //事业运
    private TextView tv_progress_2_value;                                  //财富运
    private TextView tv_progress_3_value;                                  //爱情运
    private TextView tv_progress_4_value;                                  //健康运
    private FiveElementsProgressChart five_progress_1;                   //事业运
    private FiveElementsProgressChart five_progress_2;                   //财富运
    private FiveElementsProgressChart five_progress_3;                   //爱情运
    private FiveElementsProgressChart five_progress_4;                   //健康运
    /**
     * Last successfully parsed reply. The report entry on the main page hands it to message 1, so
     * it is null until the first request succeeds.
     */
    private UserFortuneInfo mUserFortuneInfo_;                            //结果对象
    /**
     * Local user loaded by message 3 through LitePal and passed to the VIP and login helpers; when
     * no local user exists it is null and no request is made.
     */
    private UserInfo mUserInfo_;
    private InputCodeView mInputCodeView;
    /**
     * Cyclic year names keyed 1..10 and aligned with getYears(8): row i of the year strip uses key
     * i+1, so key 3 always names the current lunar year.
     */
    private Map<Integer,String> yearMaps;      //保存快速变量
    /**
     * Titles for the twelve month rows, keyed 1..12; every switch to the month tab fills this map
     * again.
     */
    private Map<Integer,String> eDateMaps;      //保存快速变量
    /**
     * Chinese numerals keyed 0..12. Keys 0..6 turn a Sunday-based weekday, minus one, into 日
     * through 六, and keys 1..12 name the months, e.g. 3 gives 三 and so the month row date 三月.
     */
    private Map<Integer,String> dateMaps;      //保存快速变量


    /**
     * 0 for the main page, 1 for the report page. The back key sends message currentPage-1, so
     * from the report page it rebuilds the main page and from the main page it finishes.
     */
    private int currentPage = 0;                                                           //current page
    /**
     * Position of the highlighted strip row. The adapter compares each position against this
     * field, and message 3 passes it to the strip before each request.
     */
    private int selectionIndex = 2;
    /**
     * Position of the current day, month or year row, recorded whenever the strip is built.
     * Non-VIP users who click a row after it see the locked panel.
     */
    private int defaultSelectionIndex = 2;
    /**
     * Values sent as the type parameter. The tab position indexes this array directly, so its
     * order must match the tab titles 年运, 月运, 日运.
     */
    private String[] types = {"year","month","day"};
    private String type = types[2];
    private String[] typeValues = null;
    /**
     * Title shown on the report page by message 1. onCreate sets it in direct mode and message 0
     * sets it on the main page.
     */
    private String titleName = "";
    /**
     * Sent as the value parameter together with type: the year number for year, a numeral plus 月
     * such as 五月 for month, and the day of the month such as 15 for day.
     */
    private String typeValue = "";
    /**
     * Title bar and status bar colour of the report page while it is scrolled near the top.
     */
    private String bgColor = "#7373B5";
    /**
     * Read from the boolean extra "params". When true, the activity skips the main page, opens the
     * yearly report directly and routes replies to message 1 instead of message 2. Message 1
     * clears it once a reply has been shown.
     */
    private boolean isMain_ = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only prepares data and queues the first page; no content view is set here. The page
        // appears when the handler processes message 0 or 1 after onCreate returns. mHandler is a
        // field initializer, so it already exists at this point.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Light status bar colour of the main page; message 0 passes it to fullScreenByBangs,
        // while the report page uses bgColor instead.
        topStatusBarColor = "#f8f8f8";
        listData = new ArrayList<Map<String,String>>();
        Intent intent = getIntent();
        if (intent != null){
            // A missing extra reads as false, which opens the main page.
            isMain_ = intent.getBooleanExtra("params",false);
        }
        yearMaps = new HashMap<Integer,String>();
        eDateMaps = new HashMap<Integer,String>();
        dateMaps = new HashMap<Integer,String>();
        // The cyclic names of the lunar years that getYears lists (this year - 2 .. + 7) under keys
        // 1..10; 甲子 years are those with (year - 4) % 60 == 0.
        int lunarYear = Integer.parseInt(getLunarYear());
        // k runs 1..10, so y runs from lunarYear-2 to lunarYear+7, the same span as getYears(8);
        // k=3 gives y = lunarYear.
        for (int k = 1; k <= 10; k++) {
            int y = lunarYear - 3 + k;
            yearMaps.put(k, "甲乙丙丁戊己庚辛壬癸".charAt((y - 4) % 10) + "" + "子丑寅卯辰巳午未申酉戌亥".charAt((y - 4) % 12));
        }


        dateMaps.put(0,"日");
        dateMaps.put(1,"一");
        dateMaps.put(2,"二");
        dateMaps.put(3,"三");
        dateMaps.put(4,"四");
        dateMaps.put(5,"五");
        dateMaps.put(6,"六");
        dateMaps.put(7,"七");
        dateMaps.put(8,"八");
        dateMaps.put(9,"九");
        dateMaps.put(10,"十");
        dateMaps.put(11,"十一");
        dateMaps.put(12,"十二");

        // English month abbreviations, used as month-row titles unless the month tab replaces them
        // with cyclic names.
        eDateMaps.put(1,"Jan");
        eDateMaps.put(2,"Feb");
        eDateMaps.put(3,"Mar");
        eDateMaps.put(4,"Apr");
        eDateMaps.put(5,"May");
        eDateMaps.put(6,"Jun");
        eDateMaps.put(7,"Jul");
        eDateMaps.put(8,"Aug");
        eDateMaps.put(9,"Sept");
        eDateMaps.put(10,"Oct");
        eDateMaps.put(11,"Nov");
        eDateMaps.put(12,"Dec");
        // Direct report mode asks for the current Gregorian year, while the title takes yearMaps
        // key 3, the cyclic name of the current lunar year.
        if(isMain_){
                    /*
                    Calendar日历类
                YEAR="年" int
                MONTH="月" int
                DATE="日"
                DAY_OF_MONTH="日" 和上面的一样
                HOUR="时" 12小时制
                HOUR_OF_DAY="时" 24小时制
                MINUTE="分"
                SECOND="秒"
                WEEK_OF_MONTH="当前月的第几周"
                WEEK_OF_YEAR="当前年的第几周"
                DAY_OF_WEEK="周几" //1代表周日，2代表周一，3代表周二，4代表周三，5代表周四，6代表周五，7代表周六
            */
            //当前日期设置运势
            type = types[0];
            typeValue = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            titleName = typeValue+yearMaps.get(3)+"运势报告";
            // Message 1 with no obj builds an empty report page and, because isMain_ is true,
            // queues message 3 to fetch the yearly report.
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }else{
            // Message 0 builds the main page, selects today on the day strip and queues the first
            // request.
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Converts today's Gregorian date with ChinaDate and returns the lunar year as a string.
     * Callers either compare it with year strings or parse it with Integer.parseInt, which throws
     * NumberFormatException on a non-numeric result.
     */
    private String getLunarYear(){
        Calendar instance = Calendar.getInstance();
        // MONTH is zero-based, hence the +1.
        return ChinaDate.getChinaYear(instance.get(Calendar.YEAR),instance.get(Calendar.MONTH)+1,instance.get(Calendar.DAY_OF_MONTH)).toString();
    }

    private String getLunarMonth(){
        Calendar instance = Calendar.getInstance();
        // The same date conversion as getLunarYear, but it returns the month. Callers parse the
        // result as an int.
        return ChinaDate.getChinaMonth(instance.get(Calendar.YEAR),instance.get(Calendar.MONTH)+1,instance.get(Calendar.DAY_OF_MONTH)).toString();
    }

    /**
     * 功能：获取年
     * @return
     */
    private List<String> getYears(int endIndex) {
        // Besides returning the list, this sets typeValue to the current lunar year and
        // selectionIndex to 2, the position of that year; callers that need other values must
        // overwrite them afterwards, as message 0 does. With endIndex 8 and lunar year Y, the list
        // is Y-2, Y-1, Y … Y+7, ten entries, so position 2 holds Y.
        List<String> list = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        int year = Integer.parseInt(getLunarYear());
        typeValue = String.valueOf(year);
        list.add(String.valueOf(year-2));
        list.add(String.valueOf(year-1));
        selectionIndex = 2;
        for (int i = 0; i < endIndex; i++) {
            list.add(String.valueOf(year+i));
        }
        return list;
    }

    /**
     * 功能：获取月
     * @return
     */
    private List<String> getMonths() {
        // Month numbers "1" to "12" as unpadded strings, the form getDays compares against.
        List<String> list = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        for (int i = 1; i <= 12; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * 功能：获取日
     * @param year             年
     * @param month             月
     * @return
     */
    private List<String> getDays(String year, String month) {
        // Picks a day list from MeowDatePickerUtil by month string: 31 days for 1, 3, 5, 7, 8, 10
        // and 12; 30 for 4, 6, 9 and 11; 28 or 29 for 2, depending on whether the year string is a
        // leap year. A padded month such as "02", any other string, or February with an empty year
        // returns the empty list, which leaves the strip empty. Callers strip 日 from each entry
        // and parse the rest as the day.
        List<String> list = new ArrayList<>();
        if (month.equals("2")) {
            if (!TextUtils.isEmpty(year) && MeowDatePickerUtil.isLeapYear(year)) {//闰年
                if (list.size() != 29) {
                    list = MeowDatePickerUtil.getBirthDay29List();
                }
            } else if (!TextUtils.isEmpty(year) && !MeowDatePickerUtil.isLeapYear(year)) {//平年
                if (list.size() != 28) {
                    list = MeowDatePickerUtil.getBirthDay28List();
                }
            }
        } else if (month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7") || month.equals("8") || month.equals("10") || month.equals("12")) {
            if (list.size() != 31) {
                list = MeowDatePickerUtil.getBirthDay31List();
            }
        } else if (month.equals("4") || month.equals("6") || month.equals("9") || month.equals("11")) {
            if (list.size() != 30) {
                list = MeowDatePickerUtil.getBirthDay30List();
            }
        }
        return list;
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    /**
     * 在Activity的声明周期中，当被覆盖界面返回后，会执行该方法
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * 在Activity的声明周期中，有其他的Activity跳转进来。该方法就会被调用
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * 当我们Activity关闭的时候执行这里的方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks down one page by sending message currentPage-1. From the report page (1) it
        // sends 0 with arg2 left at 0, which selects page animation 2, whereas the on-screen back
        // control sets arg2 to 1. From the main page, or in direct mode where currentPage stays 0,
        // it finishes. Returning true consumes the key; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:    //返回
                try{
                    if (currentPage > 0){
                        Message message = new Message();
                        message.what = currentPage-1;
                        mHandler.sendMessage(message);
                    }else{
                        finish();
                    }
                }catch (Exception e){
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Pages a fixed list of views. instantiateItem adds the view at a position to the container
     * and returns that same view as the page key, so isViewFromObject can compare by identity. A
     * null list gives zero pages.
     */
    class MPagerAdapter extends PagerAdapter {
        private List<View> listViews;

        public MPagerAdapter(List<View> listViews) {
            this.listViews = listViews;
        }

        @Override
        public int getCount() {
            return listViews != null ? listViews.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that was added for this position; the list itself is left
            // unchanged, so the page can be added again later.
            container.removeView(listViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Every page build and network result passes through this main-looper handler, so views are
     * only touched on the main thread, whichever thread sends the message. Codes: 0 main page, 1
     * report page, 2 show a reply on the main page, 3 request a report, 4 recolour the report
     * title bar. An exception inside any case is caught at the end and ignored, leaving the page
     * as far as it got.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what){
                    case 0:
                        // Coming back from the report page also resets the strip to today's day
                        // report.
                        currentPage = 0;
                        // listData is emptied before the day rows are appended below, so
                        // rebuilding the page does not duplicate rows.
                        listData.clear();
                        // The main page always opens on the daily tab (index 2), whose strip is
                        // built below; selectionIndex is a strip position, not a tab.
                        type = types[2];
                        topStatusBarColor = "#f8f8f8";
                        View mainIndexPage = mInflater.inflate(R.layout.fortunedetails_main_layout, null);
                        // arg2 is 1 only when the report page's own back control sends this
                        // message, which selects animation 1; the first build and the back key use
                        // animation 2.
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        // The new page is shown through the base class flipper, which then becomes
                        // the content view, so each findViewById below searches the freshly
                        // inflated page.
                        mMeowCutoverFlipper_.setNewPage(mainIndexPage);
                        setContentView(mMeowCutoverFlipper_);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        mHorizontalListView = findViewById(R.id.mHorizontalListView);
                        LinearLayout ll_report = findViewById(R.id.ll_report);
                        LinearLayout ll_unscramble = findViewById(R.id.ll_unscramble);
                        ll_un_vip_page = findViewById(R.id.ll_un_vip_page);
                        ll_vip_page = findViewById(R.id.ll_vip_page);
                        Button btn_vip_lock = findViewById(R.id.btn_vip_lock);
                        tv_progress_1_value = findViewById(R.id.tv_progress_1_value);
                        tv_progress_2_value = findViewById(R.id.tv_progress_2_value);
                        tv_progress_3_value = findViewById(R.id.tv_progress_3_value);
                        tv_progress_4_value = findViewById(R.id.tv_progress_4_value);
                        btn_buy = findViewById(R.id.btn_buy);
                        tv_cause_desc = findViewById(R.id.tv_cause_desc);
                        tv_wealth_desc = findViewById(R.id.tv_wealth_desc);
                        tv_emotion_desc = findViewById(R.id.tv_emotion_desc);
                        tv_healthy_desc = findViewById(R.id.tv_healthy_desc);
                        five_progress_1 = findViewById(R.id.five_progress_1);
                        five_progress_2 = findViewById(R.id.five_progress_2);
                        five_progress_3 = findViewById(R.id.five_progress_3);
                        five_progress_4 = findViewById(R.id.five_progress_4);
                        tv_report = findViewById(R.id.tv_report);
                        mLineChartView = findViewById(R.id.mLineChartView);

                        ll_upgrade = findViewById(R.id.ll_upgrade);
                        upgrade_desc = findViewById(R.id.upgrade_desc);
                        upgrade_price = findViewById(R.id.upgrade_price);
                        upgrade_name = findViewById(R.id.upgrade_name);
                        upgrade_title = findViewById(R.id.upgrade_title);
                        upgrade_img_url = findViewById(R.id.upgrade_img_url);



                        // Each progress chart is one sixth of the screen width and 6dp high, on a
                        // scale with maximum 100; message 2 later feeds it the reply's index
                        // strings parsed as floats.
                        int span = DisplayUtil.w_screen/6;
                        five_progress_1.setWidth(span);
                        five_progress_2.setWidth(span);
                        five_progress_3.setWidth(span);
                        five_progress_4.setWidth(span);
                        five_progress_1.setHeight(DisplayUtil.dip2px(mContext, 6));
                        five_progress_2.setHeight(DisplayUtil.dip2px(mContext, 6));
                        five_progress_3.setHeight(DisplayUtil.dip2px(mContext, 6));
                        five_progress_4.setHeight(DisplayUtil.dip2px(mContext, 6));
                        five_progress_1.setMaxValue(100);
                        five_progress_2.setMaxValue(100);
                        five_progress_3.setMaxValue(100);
                        five_progress_4.setMaxValue(100);

                        SegmentTabLayout tabLayout = findViewById(R.id.mSegmentTabLayout);
                        mHorizontalListView.setFocusable(true);
                        mHorizontalListView.setFocusableInTouchMode(true);
                        // Tab positions 0, 1 and 2 index types, giving year, month and day. Tab 2
                        // is selected to match the day strip built below, and this happens before
                        // the listener is attached, so no rebuild runs for it.
                        tabLayout.setTabData(new String[]{"年运", "月运", "日运"});
                        tabLayout.setCurrentTab(2);
                        Log.v("FORTUNE_LOG",getLunarYear());
                        Log.v("FORTUNE_LOG",getLunarMonth());
                        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                // Rebuilds the strip for the chosen tab, then requests that tab's
                                // report with message 3. Each case leaves typeValue and
                                // selectionIndex on the current period, and defaultSelectionIndex
                                // copies that position. The report panel is shown unconditionally
                                // because the selection always returns to the current period.
                                selectionIndex = 0;
                                listData.clear();
                                type = types[position];
                                ll_un_vip_page.setVisibility(View.GONE);
                                ll_vip_page.setVisibility(View.VISIBLE);
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.setTime(new Date());
                                // The month tab uses the lunar month.
                                int currentMonth = Integer.parseInt(getLunarMonth());
                                switch(position) {
                                    case 0:
                                        // Lunar years 2021 and 2022 refill the year labels with
                                        // the same names; other years keep those computed in
                                        // onCreate.
                                        if(getLunarYear().equals("2021")){
                                            yearMaps.clear();
                                            yearMaps.put(1,"己亥");
                                            yearMaps.put(2,"庚子");
                                            yearMaps.put(3,"辛丑");
                                            yearMaps.put(4,"壬寅");
                                            yearMaps.put(5,"癸卯");
                                            yearMaps.put(6,"甲辰");
                                            yearMaps.put(7,"乙巳");
                                            yearMaps.put(8,"丙午");
                                            yearMaps.put(9,"丁未");
                                            yearMaps.put(10,"戊申");
                                        }else if(getLunarYear().equals("2022")){
                                            yearMaps.clear();
                                            yearMaps.put(1,"庚子");
                                            yearMaps.put(2,"辛丑");
                                            yearMaps.put(3,"壬寅");
                                            yearMaps.put(4,"癸卯");
                                            yearMaps.put(5,"甲辰");
                                            yearMaps.put(6,"乙巳");
                                            yearMaps.put(7,"丙午");
                                            yearMaps.put(8, "丁未");
                                            yearMaps.put(9,"戊申");
                                            yearMaps.put(10,"己酉");
                                        }
                                        // getYears also sets typeValue to the lunar year. The ten
                                        // rows pair yearMaps key i+1 with list entry i, e.g. row 2
                                        // shows the current year's cyclic name over the current
                                        // lunar year.
                                        List<String> list1 = getYears(8);
                                        for (int i=0;i<list1.size();i++){
                                            Map<String,String> mp = new HashMap<String,String>();
                                            mp.put("title", yearMaps.get(i+1));
                                            mp.put("date",list1.get(i));
                                            listData.add(mp);
                                        }
                                        selectionIndex = 2;
                                        break;
                                    case 1:
                                        // Month titles: two lunar years get fixed cyclic month
                                        // names, and any other year gets the English
                                        // abbreviations, filled again on every visit to this tab.
                                        if(getLunarYear().equals("2021")){
                                            eDateMaps.clear();
                                            eDateMaps.put(1,"庚寅");
                                            eDateMaps.put(2,"辛卯");
                                            eDateMaps.put(3,"壬辰");
                                            eDateMaps.put(4,"癸巳");
                                            eDateMaps.put(5,"甲午");
                                            eDateMaps.put(6,"乙未");
                                            eDateMaps.put(7,"丙申");
                                            eDateMaps.put(8,"丁酉");
                                            eDateMaps.put(9,"戊戌");
                                            eDateMaps.put(10,"己亥");
                                            eDateMaps.put(11,"庚子");
                                            eDateMaps.put(12,"辛丑");
                                        }else if(getLunarYear().equals("2022")){
                                            eDateMaps.clear();
                                            eDateMaps.put(1,"壬寅");
                                            eDateMaps.put(2,"癸卯");
                                            eDateMaps.put(3,"甲辰");
                                            eDateMaps.put(4,"乙巳");
                                            eDateMaps.put(5,"丙午");
                                            eDateMaps.put(6,"丁未");
                                            eDateMaps.put(7,"戊申");
                                            eDateMaps.put(8, "己酉");
                                            eDateMaps.put(9,"庚戌");
                                            eDateMaps.put(10,"辛亥");
                                            eDateMaps.put(11, "壬子");
                                            eDateMaps.put(12,"癸丑");
                                        }else{
                                            eDateMaps.clear();
                                            eDateMaps.put(1,"Jan");
                                            eDateMaps.put(2,"Feb");
                                            eDateMaps.put(3,"Mar");
                                            eDateMaps.put(4,"Apr");
                                            eDateMaps.put(5,"May");
                                            eDateMaps.put(6,"Jun");
                                            eDateMaps.put(7,"Jul");
                                            eDateMaps.put(8,"Aug");
                                            eDateMaps.put(9,"Sept");
                                            eDateMaps.put(10,"Oct");
                                            eDateMaps.put(11,"Nov");
                                            eDateMaps.put(12,"Dec");
                                        }
                                        // Twelve rows. The date text is the month numeral plus 月,
                                        // e.g. i=5 gives 五月, and that text is what a later click
                                        // sends as typeValue.
                                        for (int i=1;i<=12;i++){
                                            Map<String,String> mp = new HashMap<String,String>();
                                            mp.put("title",eDateMaps.get(i));
                                            mp.put("date",dateMaps.get(i)+"月");
                                            listData.add(mp);
                                        }
                                        // currentMonth is the lunar month, so month m selects row
                                        // m-1, and typeValue takes the same 月 text that row
                                        // carries, e.g. month 3 selects row 2 and sends 三月.
                                        selectionIndex = currentMonth-1;
                                        typeValue = String.valueOf(dateMaps.get(currentMonth)+"月");
                                        break;
                                    case 2:
                                        // The days of the current Gregorian month, as on the first build.
                                        typeValue = String.valueOf(mCalendar.get(Calendar.DATE));
                                        List<String> days = getDays(String.valueOf(mCalendar.get(Calendar.YEAR)),String.valueOf(mCalendar.get(Calendar.MONTH) + 1));
                                        for (int i=0;i<days.size();i++){
                                            Map<String,String> map = new HashMap<String,String>();
                                            // 指定日期
                                            int weekDay = CalendarUtil.getDayOfWeek(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, Integer.valueOf(days.get(i).replaceAll("日","")));
                                            String weekStr = dateMaps.get(weekDay-1);   //0123456->星期天故需要-1
                                            // weekDay is 1 for Sunday, so 1 looks up key 0 and
                                            // gives 星期日, and 7 gives 星期六.
                                            map.put("title","星期"+weekStr);
                                            String datesz = days.get(i).replaceAll("日","");
                                            Integer.valueOf(datesz);
                                            map.put("date",datesz);
                                            listData.add(map);
                                        }
                                        // Day d of the month sits at row d-1, e.g. the 15th is row
                                        // 14.
                                        selectionIndex = mCalendar.get(Calendar.DATE)-1;
                                        break;
                                    default:break;
                                }
                                // Records the current period's position as the limit for non-VIP
                                // users, before any click changes selectionIndex.
                                defaultSelectionIndex = selectionIndex;

                                // A new adapter is set instead of notifying the old one; the
                                // adapter keeps the list reference passed here.
                                mHorizontalListViewAdapter = new HorizontalListViewAdapter(mContext,listData);
                                mHorizontalListView.setAdapter(mHorizontalListViewAdapter);

                                //result page
                                Message message = new Message();
                                // Request for the newly selected period; message 3 reads type,
                                // typeValue and selectionIndex as left above.
                                message.what = 3;
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });

                        // On the main page the back control always finishes, whatever currentPage
                        // holds.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        btn_vip_lock.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // mUserInfo_ is the user loaded by the latest message 3 and is
                                // null when no local user exists.
                                toVIPPage(mUserInfo_,UserMemberVipActivity.class);
                            }
                        });

                        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try{
                                    // Non-VIP users may pick the current period or any earlier
                                    // row. For example, with today at position 14, a click on
                                    // position 15 shows the locked panel. The request for the
                                    // clicked row is sent in both cases.
                                    if (!isVIP && position > defaultSelectionIndex){
                                        ll_un_vip_page.setVisibility(View.VISIBLE);
                                        ll_vip_page.setVisibility(View.GONE);
                                    }else{
                                        ll_un_vip_page.setVisibility(View.GONE);
                                        ll_vip_page.setVisibility(View.VISIBLE);
                                    }
                                    // The adapter highlights by the activity's selectionIndex, so
                                    // updating it and then notifying the adapter moves the
                                    // highlight to the clicked row.
                                    selectionIndex = position;
                                    mHorizontalListViewAdapter.notifyDataSetChanged();
                                    Map<String,String> map = mHorizontalListViewAdapter.getMap(selectionIndex);
                                    // The row's date text becomes the value sent, in the form its
                                    // tab built: a year number, a numeral plus 月, or a day number;
                                    // type stays the one set by the current tab.
                                    typeValue = map.get("date");
                                    Message message = new Message();
                                    message.what = 3;
                                    mHandler.sendMessage(message);
                                }catch (Exception e){

                                }

                            }
                        });


                        // Used only for the report heading below; it also sets typeValue to the
                        // lunar year, which the code below then replaces with today's day.
                        List<String> list1 = getYears(8);
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTime(new Date());
                        // The daily list uses the Gregorian month, as the 日运 tab does; the 月运
                        // tab uses the lunar month.
                        int currentMonth = mCalendar.get(Calendar.MONTH) + 1;
                        typeValue = String.valueOf(mCalendar.get(Calendar.DATE));

                        List<String> days = getDays(String.valueOf(mCalendar.get(Calendar.YEAR)),String.valueOf(currentMonth));

                        for (int i=0;i<days.size();i++){
                            Map<String,String> map = new HashMap<String,String>();
                            // 指定日期
                            int weekDay = CalendarUtil.getDayOfWeek(mCalendar.get(Calendar.YEAR), currentMonth, Integer.valueOf(days.get(i).replaceAll("日","")));
                            String weekStr = dateMaps.get(weekDay-1);   //0123456->星期天故需要-1
                            map.put("title","星期"+weekStr);
                            String datesz = days.get(i).replaceAll("日","");
                            Integer.valueOf(datesz);
                            map.put("date",datesz);
                            listData.add(map);
                        }

                        // Today's row is day minus one, and it becomes the non-VIP limit before
                        // any click.
                        selectionIndex = mCalendar.get(Calendar.DATE)-1;
                        defaultSelectionIndex = selectionIndex;

                        // List entry 2 is the current lunar year and yearMaps key 3 is its cyclic
                        // name, so the heading and the report title name the same year: lunar year
                        // Y gives "Y name年运势报告".
                        tv_report.setText(list1.get(2)+" "+yearMaps.get(3)+"年运势报告");
                        titleName = list1.get(2)+yearMaps.get(3)+"运势报告";

                        mHorizontalListViewAdapter = new HorizontalListViewAdapter(mContext,listData);
                        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);

                        // Opens the report page with the reply stored by the latest message 3, so
                        // it belongs to whichever period was requested last. If no reply has
                        // arrived yet, obj is null and, because isMain_ is false, the report page
                        // shows its layout text and makes no request.
                        ll_report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = mUserFortuneInfo_;
                                mHandler.sendMessage(message);
                            }
                        });
                        ll_unscramble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toLoginPage(mUserInfo_,OnlineNegotiationActivity.class);
                            }
                        });


                        //result page
                        Message message = new Message();
                        // First request, for today's day report. Its reply arrives as message 2,
                        // because isMain_ is false whenever this page is built.
                        message.what = 3;
                        mHandler.sendMessage(message);

                        // Applies the light status bar colour set at the start of this case.
                        fullScreenByBangs(topStatusBarColor);
                        break;
                    case 1:

                        // currentPage 1 lets back return to the main page. In direct mode it is 0
                        // so back finishes, because no main page was ever built to return to.
                        currentPage = 1;
                        if (isMain_) currentPage = 0;
                        topStatusBarColor = bgColor;
                        // The report page is set directly as the content view, not through the
                        // flipper, and all its views are looked up again. The tv_*_desc fields now
                        // point at this page's text views until message 0 rebinds them.
                        setContentView(R.layout.fortunedetails_vp_layout);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        LinearLayout ll_share = findViewById(R.id.ll_share);
                        tv_share = findViewById(R.id.tv_share);

                        rl_top = findViewById(R.id.rl_top);
                        iv_back = findViewById(R.id.iv_back);
                        tv_back_title = findViewById(R.id.tv_back_title);
                        tv_title = findViewById(R.id.tv_title);
                        ScrollView sl_page = findViewById(R.id.sl_page);
                        LinearLayout ll_page = findViewById(R.id.ll_page);
                        ImageView iv_img  = findViewById(R.id.iv_img);
                        tv_cause_desc = findViewById(R.id.tv_cause_desc);
                        tv_wealth_desc = findViewById(R.id.tv_wealth_desc);
                        tv_emotion_desc = findViewById(R.id.tv_emotion_desc);
                        tv_healthy_desc = findViewById(R.id.tv_healthy_desc);
                        tv_title.setText(titleName);
                        LinearLayout ll_unscramble1 = findViewById(R.id.ll_unscramble);
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Finishes in direct mode; otherwise it rebuilds the main page
                                // with arg2 1, which selects the return animation.
                                if (currentPage == 0){
                                    finish();
                                }else{
                                    Message message = new Message();
                                    message.what = 0;
                                    message.arg2 = 1;
                                    mHandler.sendMessage(message);
                                }

                            }
                        });
                        ll_unscramble1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toLoginPage(mUserInfo_,OnlineNegotiationActivity.class);
                            }
                        });
                        // The scroll listener API exists only from API 23, so on older versions no
                        // scroll recolouring happens.
                        if (Build.VERSION.SDK_INT>=23){
                            sl_page.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                                @Override
                                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                    Message message = new Message();
                                    message.what = 4;
                                    // Past 40dp of scroll, message 4 switches to the white title
                                    // bar (arg1 1); otherwise it restores the bgColor bar (arg1
                                    // 2). A message is sent on every scroll change, not only when
                                    // the threshold is crossed.
                                    if (scrollY > DisplayUtil.dip2px(mContext,40)){
                                        message.arg1 = 1;
                                    }else{
                                        message.arg1 = 2;
                                    }
                                    mHandler.sendMessage(message);
                                }
                            });
                        }


                        ll_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // The consult entry is hidden while ll_page is captured, so it
                                    // does not appear in the shared image, and it is shown again
                                    // when the share dialog is dismissed.
                                    ll_unscramble1.setVisibility(View.GONE);
                                    Bitmap mBitmap = takeViewScreenShot(ll_page,"#ffffff","",null);
                                    openShareDialog(mBitmap).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            ll_unscramble1.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }catch (Exception e){
                                }
                            }
                        });


                        // A reply in obj fills the four texts and clears isMain_, so later replies
                        // go to message 2 and this page no longer queues its own request.
                        if (msg.obj != null){
                            isMain_ = false;
                            UserFortuneInfo mUserFortuneInfo = (UserFortuneInfo) msg.obj;
                            UserFortuneInfo.FortuneInfo mFortuneInfo = mUserFortuneInfo.getData();
                            tv_cause_desc.setText(mFortuneInfo.getCareer_content());
                            tv_wealth_desc.setText(mFortuneInfo.getMoney_content());
                            tv_emotion_desc.setText(mFortuneInfo.getEmotion_content());
                            tv_healthy_desc.setText(mFortuneInfo.getHealth_content());
                        }

                        // Still true only in direct mode with no reply yet. The page is built
                        // empty first, message 3 fetches the yearly report, and its reply comes
                        // back as message 1 with obj set, which rebuilds this page with the texts.
                        if (isMain_){
                            message = new Message();
                            message.what = 3;
                            mHandler.sendMessage(message);
                        }

                        // The report page passes bgColor to fullScreenByBangs and hides its own
                        // status bar placeholder.
                        fullScreenByBangs(topStatusBarColor);
                        ll_statusBar.setVisibility(View.GONE);
                        break;
                    case 2:
                        // Shows a reply on the main page; without one this case does nothing.
                        if (msg.obj != null){
                            mHorizontalListView.setSelectionIndex(selectionIndex);
                            mHorizontalListView.setSelection(selectionIndex-1);
                            UserFortuneInfo mUserFortuneInfo = (UserFortuneInfo) msg.obj;
                            UserFortuneInfo.FortuneInfo mFortuneInfo = mUserFortuneInfo.getData();
                            UserFortuneInfo.FortuneInfo.upgrade mUpgradeInfo = mUserFortuneInfo.getData().upgrade();

                            // Index values arrive as strings and are shown as they are. The same
                            // strings are parsed with Float.valueOf for the charts below, so a
                            // non-numeric index throws and the rest of this case is skipped.
                            tv_progress_1_value.setText(mFortuneInfo.getCareer_index());
                            tv_progress_2_value.setText(mFortuneInfo.getMoney_index());
                            tv_progress_3_value.setText(mFortuneInfo.getEmotion_index());
                            tv_progress_4_value.setText(mFortuneInfo.getHealth_index());
                            // The upgrade block's visibility follows the reply's enable flag, with
                            // "0" meaning hidden; its texts and image are filled either way.
                            if (mUpgradeInfo.getEnable().equals("0")){
                                ll_upgrade.setVisibility(View.GONE);
                            }else{
                                ll_upgrade.setVisibility(View.VISIBLE);
                            }


                            upgrade_title.setText(mUpgradeInfo.getTitle());
                            upgrade_desc.setText(mUpgradeInfo.getDesc());
                            upgrade_name.setText(mUpgradeInfo.getName());
                            upgrade_price.setText(mUpgradeInfo.getPrice());
                            // Glide loads the upgrade image with the application context, so the
                            // load follows the application's lifecycle rather than this
                            // activity's.
                            Glide.with(getApplication()).load(mUpgradeInfo.getImg_url()).into(upgrade_img_url);

                            five_progress_1.setCurrentProgress(Float.valueOf(mFortuneInfo.getCareer_index()), DisplayUtil.dip2px(mContext,1));
                            five_progress_2.setCurrentProgress(Float.valueOf(mFortuneInfo.getMoney_index()), DisplayUtil.dip2px(mContext,1));
                            five_progress_3.setCurrentProgress(Float.valueOf(mFortuneInfo.getEmotion_index()), DisplayUtil.dip2px(mContext,1));
                            five_progress_4.setCurrentProgress(Float.valueOf(mFortuneInfo.getHealth_index()), DisplayUtil.dip2px(mContext,1));
                            tv_cause_desc.setText(mFortuneInfo.getCareer_content());
                            tv_wealth_desc.setText(mFortuneInfo.getMoney_content());
                            tv_emotion_desc.setText(mFortuneInfo.getEmotion_content());
                            tv_healthy_desc.setText(mFortuneInfo.getHealth_content());

                            setHistogramChart(mUserFortuneInfo);

                            // Intent for the buy button, created now and completed later. The
                            // product request below attaches the "params" bundle only on success
                            // and only when a product id matches the upgrade id, so a tap before
                            // that opens the purchase page without it.
                            final Intent intent = new Intent(mContext, BlessingPurchaseActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            final Bundle bd = new Bundle();

                            //get product
                            mMeowHttp_.postHttp(mMeowHttp_.getProductInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {
                                @Override
                                public void onSuccess(int responseCode, String responseMsg) {
                                    try{
                                        JSONObject jo = new JSONObject(responseMsg);
                                        String status = jo.optString("status").toString();
                                        String msg = jo.optString("msg").toString();
                                        // Only a "success" status reads the data array; any other
                                        // status shows the server's msg as a toast.
                                        if (status.equals("success")){
                                            JSONArray mJSONArray = jo.getJSONArray("data");
                                            listData = getListData(mJSONArray);
                                            for(int i=0;i<=mJSONArray.length();i++){
                                                if(listData.get(i).get("id").equals(mUpgradeInfo.getId())){
                                                    // Copies every key and value of the matching product
                                                    // map into the bundle as char sequences.
                                                    for (Map.Entry<String, String> entry : listData.get(i).entrySet()) {
                                                        bd.putCharSequence(entry.getKey(), entry.getValue());
                                                    }
                                                    intent.putExtra("params", bd);
                                                }
                                            }
                                            Message message = new Message();
                                            message.what = 0;
                                            message.obj = listData;
                                            mHandler.sendMessage(message);
                                        }else{
                                            mMeowDialog_.showToast(mContext,msg);
                                        }
                                    }catch (Exception e){
                                    }
                                }

                                @Override
                                public void onFailure(int responseCode, String responseMsg) {
                                    mMeowDialog_.showMeowAlert("提示",mMeowHttp_.getErrorMsg(),"","确定",new MeowDialog.MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {

                                        }

                                        @Override
                                        public void onNegativeButton() {

                                        }
                                    });
                                }
                            });

                            // The listener is replaced on every reply, so the button starts the
                            // intent built for the latest reply.
                            btn_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mContext.startActivity(intent);
                                }
                            });

                            // One chart point per fortune_list entry, each parsed as an integer
                            // and stamped with the current time; the shade colours and then a 1500
                            // ms animation are applied after the items are set.
                            List<LineChartView.ItemBean> items = new ArrayList<>();
                            for (int i = 0;i<mFortuneInfo.getFortune_list().size();i++){
                                items.add(new LineChartView.ItemBean(System.currentTimeMillis(), Integer.valueOf(mFortuneInfo.getFortune_list().get(i))));
                            }
                            int[] colors = new int[]{Color.parseColor("#EADECE"),Color.parseColor("#EDE4D4"),Color.parseColor("#F6F2EC")};
                            mLineChartView.setItems(items);
                            mLineChartView.setShadeColors(colors);
                            mLineChartView.startAnim(mLineChartView, 1500);
                        }
                        break;
                    case 3:
                        // In direct mode the strip was never built, so only the main page syncs
                        // the strip's selection and redraws it here.
                        if (!isMain_){
                            mHorizontalListView.setSelectionIndex(selectionIndex);
                            mHorizontalListView.setSelection(selectionIndex-1);
                            mHorizontalListViewAdapter.notifyDataSetChanged();
                        }
                        // The user is looked up in the local LitePal store by the id the
                        // application holds; with no local user no request is made and the page
                        // stays as it is.
                        mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        if (mUserInfo_ != null){
                            // Form body, e.g. uid=…&type=day&value=15 for the 15th, or
                            // type=month&value=五月 for a month.
                            String paramsStr = "uid="+mUserInfo_.getUid()+"&type="+type+"&value="+typeValue;
                            Log.v("FORTUNE_LOG","typeValue:"+typeValue);
                            mMeowHttp_.postHttp(mMeowHttp_.getGetUserFortuneInfoInterfaceName(), "POST", paramsStr, new MeowHttp.MeowHttpCallback() {
                                @Override
                                public void onSuccess(int responseCode, String responseMsg) {
                                    try{
                                        JSONObject jo = new JSONObject(responseMsg);
                                        String status = jo.optString("status").toString();
                                        String msg = jo.optString("msg").toString();
                                        // On success the whole JSON is parsed again with Gson into
                                        // UserFortuneInfo and stored, then routed to message 1 in
                                        // direct mode or message 2 on the main page. Any other
                                        // status shows msg as a toast, and malformed JSON is
                                        // caught and ignored.
                                        if (status.equals("success")){
                                            Gson mGson = new Gson();
                                            mUserFortuneInfo_ = mGson.fromJson(responseMsg,UserFortuneInfo.class);
                                            Message message = new Message();
                                            if (isMain_){
                                                message.what = 1;
                                            }else{
                                                message.what = 2;
                                            }
                                            message.obj = mUserFortuneInfo_;
                                            mHandler.sendMessage(message);

                                        }else{
                                            mMeowDialog_.showToast(mContext,msg);
                                        }
                                    }catch (Exception e){
                                    }
                                }

                                @Override
                                public void onFailure(int responseCode, String responseMsg) {
                                    // Shows an alert with the client's last error text and no
                                    // button callback.
                                    mMeowDialog_.showMeowAlert("提示",mMeowHttp_.getErrorMsg(),"","确定",null);
                                }
                            });

                        }
                        break;
                    case 4:
                        // arg1 1 means the page is scrolled past 40dp: a white bar with dark text
                        // and the dark back icon. Otherwise the bgColor bar comes back with white
                        // text and the white icon. topStatusBarColor is updated to match.
                        if (msg.arg1 == 1){
                            topStatusBarColor = "#ffffff";
                            iv_back.setBackgroundResource(R.drawable.tt_lefterbackicon_titlebar);
                            rl_top.setBackgroundColor(Color.parseColor("#ffffff"));
                            tv_back_title.setTextColor(Color.parseColor("#000000"));
                            tv_title.setTextColor(Color.parseColor("#000000"));
                            tv_share.setTextColor(Color.parseColor("#000000"));
                        }else{
                            topStatusBarColor = bgColor;
                            iv_back.setBackgroundResource(R.drawable.tt_white_lefterbackicon_titlebar);
                            rl_top.setBackgroundColor(Color.parseColor(bgColor));
                            tv_back_title.setTextColor(Color.parseColor("#ffffff"));
                            tv_title.setTextColor(Color.parseColor("#ffffff"));
                            tv_share.setTextColor(Color.parseColor("#ffffff"));
                        }
                        break;
                    default:break;
                }
            }catch (Exception e){
            }
        }
    };


    /**
     * Feeds the date strip from listData rows. Each row shows "title" above "date", and the row
     * whose position equals the activity's selectionIndex gets the highlighted colours and
     * background.
     */
    class HorizontalListViewAdapter extends BaseAdapter {
        private List<Map<String,String>> listData;
        private LayoutInflater mInflater;
        private Context mContext;
        private int selectIndex = -1;

        public void setListData(List<Map<String,String>> listData){
            this.listData = listData;
            notifyDataSetChanged();
        }


        public HorizontalListViewAdapter(Context context,List<Map<String,String>> listData) {
            this.mContext = context;
            this.listData = listData;
            this.mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setSelectIndex(int i){
            selectIndex = i;
        }

        /**
         * Returns the row map at a position; an out-of-range position throws, which the strip's
         * click handler catches.
         */
        public Map<String,String> getMap(int i){
            return listData.get(i);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public View getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as row ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GroupItem item;
            // Each row view is inflated once and its children are cached in a GroupItem tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.horizontal_month_listview_item, null);
                item = new GroupItem();
                //初始化组件
                item.ll_item = convertView.findViewById(R.id.ll_item);
                item.tv_title = convertView.findViewById(R.id.tv_title);
                item.tv_month = convertView.findViewById(R.id.tv_month);
                convertView.setTag(item);
            }else{
                item = (GroupItem) convertView.getTag();
            }
            //赋值
            Map<String,String> item1 = listData.get(position);
            if (item1 != null){
                String value = item1.get("date");
                // Rows with an empty or missing date are not updated and keep whatever text and
                // colours the recycled view last had.
                if (!TextUtils.isEmpty(value)){
                    item.tv_title.setText(item1.get("title"));
                    item.tv_month.setText(value);
                    // Compares with the activity's selectionIndex, not this adapter's own field,
                    // so after changing that field callers must call notifyDataSetChanged to move
                    // the highlight.
                    if ((selectionIndex) == position){
                        item.tv_title.setTextColor(Color.parseColor("#9C9C9C"));
                        item.tv_month.setTextColor(highlightColor);
                        item.ll_item.setBackgroundResource(R.drawable.fortune_details_select_month_item_bg_shape);
                    }else{
                        item.tv_title.setTextColor(Color.parseColor("#E4DBC4"));
                        item.tv_month.setTextColor(defaultColor);
                        item.ll_item.setBackgroundResource(R.drawable.fortune_details_month_item_bg_shape);
                    }
                }
            }
            return convertView;
        }

        class GroupItem{
            private LinearLayout ll_item;
            private TextView tv_title;
            private TextView tv_month;
            private int position;
        }
    }


    private void setHistogramChart(UserFortuneInfo mUserFortuneInfo){
        try{
            JSONObject obj = new JSONObject();
            JSONArray ja = new JSONArray();

            mUserFortuneInfo.getData().getFortune_list().size();
            int size = mUserFortuneInfo.getData().getFortune_list().size();
        }catch (Exception e){
        }
    }


    /**
     * Looks up the platform dimension status_bar_height by name and returns its size in pixels, or
     * 0 when the resource is not found or the lookup throws.
     */
    private int getTopStatusBarHeight(Context context) {
        int result = 0;
        try{
            //获取顶部黑色状态栏高度
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }catch (Exception e){
        }
        return result;
    }
}
