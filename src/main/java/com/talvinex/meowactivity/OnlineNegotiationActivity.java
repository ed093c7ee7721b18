/*
 * Runs a three-step booking flow inside one activity: a list of masters loaded from the server and
 * filtered by type, a detail page where the user picks a time slot for today or tomorrow, and an
 * order page that starts payment through Alipay or WeChat Pay. Each switch between the three pages
 * goes through mHandler messages on the main looper. Codes 0, 1 and 4 rebuild the content view for
 * pages 0, 1 and 2, and the other codes fill lists, handle payment results or close the activity.
 * Network callbacks and listeners only post messages, so fields such as selectedMap_,
 * mMasterDuty_, timeIndex, selectionIndex, orderNumber_ and currentDate carry state from one page
 * to the next. Payment results come back either as message 12 from the Alipay thread or as an
 * EventBus event, which rebuilds page 0 with a result code.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alipay.sdk.app.PayTask;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvinex.alipay.AuthResult;
import com.talvinex.alipay.PayResult;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.MasterDuty;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.UserInfo;
import com.talvinex.util.HorizontalListView;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.OrderInfoUtil2_0;
import com.talvinex.util.ZqImageViewRoundOval;
import com.talvinex.view.MeowCutoverFlipper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 在线商谈页
 */
public class OnlineNegotiationActivity extends BaseMainActivity {
    // <editor-fold defaultstate="collapsed" desc="全局变量区">
    /**支付宝 支付业务*/
    private static final int SDK_PAY_FLAG = 12;
    /**支付宝 授权业务*/
    private static final int SDK_AUTH_FLAG = 13;

    private ImageView iv_head;// 背景图

    /**
     * ll_head is the parent passed when the list placeholder is inflated. ll_tab is looked up each
     * time page 0 is built.
     */
    private LinearLayout ll_head, ll_tab;// 头部布局（滑动隐藏头部）、切换按钮布局

    /**
     * mHeader is the floating header that the list's scroll listener moves upward.
     * mPlaceHolderView is the first list row and reserves the header's space. newPage_ holds the
     * order page view once message 4 builds it.
     */
    private View mHeader, mPlaceHolderView, oldPage_, newPage_;// 头部、占位布局

    private ListView mListView;// 列表数据

    /**
     * mMinHeaderTranslation is the furthest the header may move up. For example, a header height
     * of 300 px and a tab height of 100 px give -300 + 100 = -200, so the tab strip stays on
     * screen. mActionBarHeight stays 0 until getActionBarHeight reads and caches it.
     */
    private int mMinHeaderTranslation, mActionBarHeight, mHeaderHeight;// 头部高度

    /**
     * Holds every master returned by the masters request, unfiltered. The tab switch and message 5
     * filter it by type through getNewListData. It stays null until the first request succeeds.
     */
    private List<Map<String, String>> listData;// 美容师数据

    /**
     * Set only when the duty request on page 1 succeeds. While it is null, the today, tomorrow and
     * book buttons do nothing.
     */
    private MasterDuty mMasterDuty_;// 美容师值班数据
    /**
     * Index into the time list that is currently shown. HorizontalListViewAdapter.getView reads it
     * directly to decide which slot is highlighted. The today and tomorrow buttons reset it to 0
     * because the new list may be shorter.
     */
    private int selectionIndex = 0;// 时间数据选中值

    /**
     * Set by message 1. It supplies the type, id and price for the booking request, the amount for
     * payment, and the row that page 1 is rebuilt from when the user backs out of page 2.
     */
    private Map<String, String> selectedMap_;// 需要预约的美容师

    private HorizontalListView mHorizontalListView;//时间列表
    private HorizontalListViewAdapter mHorizontalListViewAdapter;//时间列表适配器

    /**
     * timeIndex picks the date prefix when booking: 1 uses today_date and 2 uses tomorrow_date.
     * Any other value would leave the prefix empty. Message 4 resets payType to 1 every time it
     * builds the order page.
     */
    private int currentPage = 0, timeIndex = 1, payType = 1;// 当前页面标志[0 美容咨询页,1 预约服务页,2 预约订单页]、当前时间索引[1 今天,2 明天]、支付方式[1 支付宝,2 微信]
    /**
     * Built as "date time" when the user presses the book button, then reused in the payment
     * success dialogs.
     */
    private String currentDate = "";// 选择时间
    private UserInfo mUserInfo_;// 用户信息

    /**
     * Compared as a string with each row's "type" value. The tab at position p sets it to p+1, so
     * the initial "2" selects the second tab.
     */
    private String type_ = "2";// 显示类型（类型：1模特经纪，2定制服务）
    /**
     * Indexed by tab position, so the order of these titles must match the type numbers: position
     * 0 is type "1" and position 1 is type "2".
     */
    private String[] tabTitles = {"在线商谈", "定制服务"};// 标题文字
    private MBaseAdapter mMBaseAdapter;// 列表适配器

    /**
     * orderNumber_ is generated fresh each time message 4 builds the order page, and it is
     * forwarded with EventBus results. serviceid_ comes from the add-service response and is
     * passed to the pay request.
     */
    private String orderNumber_, serviceid_;// 生成的订单号、生成到的订单id
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="声明周期方法区">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before any message is handled, because the handler, the dialogs and
        // the adapters all use it.
        mContext = this;
        topStatusBarColor = "#FFFFFF";
        // Registration lets messageEventBus receive results from elsewhere in the app. It is
        // undone in onDestroy, which also runs after the early finish below.
        EventBus.getDefault().register(this);
        // The result is null when no local user is stored. In that case a tap on a list row opens
        // LoginActivity instead of booking.
        mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());// 获取用户信息
        Message message = new Message();
        message.what = 0;
        Bundle row = getIntent().getBundleExtra("params");// 大师页点选的行：在线商谈直接进预约页，定制服务进定制服务页
        if(row != null){
            // Copies the bundle into a Map<String,String> because page 1 reads selectedMap_ in
            // that form. Bundle.getString yields null for a key whose value is not a String.
            Map<String,String> map = new HashMap<String,String>();
            for(String key : row.keySet()){
                map.put(key, row.getString(key));
            }
            // Any row whose type is not "1", including a row with no type, goes to
            // CustomServiceActivity. The image URL is also copied under the key headImg, which
            // that screen reads. This activity then finishes without building a page.
            if(!"1".equals(map.get("type"))){
                row.putCharSequence("headImg", map.get("headimg"));
                startActivity(new Intent(mContext, CustomServiceActivity.class).putExtra("params", row));
                finish();
                return;
            }
            // A type "1" row skips the list and opens the detail page for that master directly.
            message.what = 1;
            message.obj = map;
        }
        // The first page is posted rather than built inline, so its layout is created by the
        // handler after onCreate returns.
        mHandler.sendMessage(message);
    }

    /**生命周期：设置工具栏*/
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    /**生命周期：Activity出现在前台并且开始活动*/
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**生命周期：Activity被覆盖到下面或者锁屏时*/
    @Override
    protected void onStop() {
        super.onStop();

    }
    /**生命周期：销毁Activity*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister call sits in a try so that any exception from EventBus is swallowed and
        // destruction continues.
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception e){}
    }

    /**触碰手机事件返回值*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key moves one page back instead of leaving. From page 2 it sends message 1 with
        // selectedMap_ so the same master's detail page is rebuilt. From page 1 it sends message
        // 0. Only on page 0 does the activity finish. The key is always consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try{
                    if(currentPage > 0){
                        Message message = new Message();
                        message.what = currentPage-1;
                        if(currentPage == 2){
                            message.obj = selectedMap_;
                        }
                        mHandler.sendMessage(message);
                    }else{
                        finish();
                    }
                }catch (Exception e){}
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**activity之间数据通信*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent){
        // Turns an EventBus result into message 0 with "code" and "orderNumber" in its data
        // bundle. The list page is rebuilt and its code switch shows the matching payment dialog.
        try{
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putCharSequence("code", messageEvent.getResult());// 数据code值
            bundle.putCharSequence("orderNumber", orderNumber_);// 订单号
            message.setData(bundle);
            mHandler.sendMessage(message);
        }catch (Exception e){}
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="业务逻辑处理方法区">
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread. Each case sets topStatusBarColor, and the color is applied at
        // the end. If an exception escapes the switch, the handler returns early and the color
        // step is skipped.
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case 0: {
                        try{
                            // Page 0 rebuilds its whole layout and re-requests the masters every
                            // time it is shown, including on back navigation and after a payment
                            // result.
                            currentPage = 0;
                            topStatusBarColor = "#F7E1CD";
                            View view = mInflater.inflate(R.layout.main_fragment_three, null);
                            // arg2 equal to 1 selects animation 1, and any other value selects 2.
                            // Every message posted in this file leaves arg2 at 0, so animation 2
                            // is used.
                            mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                            mMeowCutoverFlipper_.setNewPage(view);
                            // The shared mMeowCutoverFlipper_ becomes the content view, so the
                            // findViewById calls below resolve against the newly inflated list
                            // page.
                            setContentView(mMeowCutoverFlipper_);
                            ll_statusBar = findViewById(R.id.ll_statusBar);
                            iv_head = findViewById(R.id.iv_head);// 背景图
                            mHeader = findViewById(R.id.fl_header);// 头部布局
                            ll_back = findViewById(R.id.ll_back);// 标题布局
                            ll_head = findViewById(R.id.ll_head);// 头部布局(滑动隐藏布局)
                            ll_tab = findViewById(R.id.ll_tab);// 头部布局(滑动隐藏布局)
                            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.fragment_three_header_height);// 获取头部高度(activity布局)(第三页)
                            // Uses the cached tab height. For example, a header of 300 and a tab
                            // of 100 give -200.
                            mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();

                            SegmentTabLayout mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);// 切换按钮
                            mListView = findViewById(R.id.mListView);
                            mListView.setDividerHeight(0);
                            mListView.setCacheColorHint(0);
                            mListView.setVerticalScrollBarEnabled(false);

                            ll_back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OnlineNegotiationActivity.this.finish();
                                }
                            });

                            mSegmentTabLayout.setTabData(tabTitles);
                            // Converts type_ to a tab index. For example, "2" becomes tab 1.
                            mSegmentTabLayout.setCurrentTab(Integer.valueOf(type_)-1);
                            mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                                @Override
                                public void onTabSelect(int position) {
                                    // Tab position 0 becomes type "1" and position 1 becomes type
                                    // "2". If listData is still null, getNewListData returns an
                                    // empty list.
                                    type_ = String.valueOf(position+1);
                                    List<Map<String,String>> newList = getNewListData(type_,listData);
                                    if(mMBaseAdapter == null){
                                        mMBaseAdapter = new MBaseAdapter(mContext,getNewListData(type_,newList));
                                    }else{
                                        mMBaseAdapter.setListData(newList);
                                    }
                                }

                                @Override
                                public void onTabReselect(int position) {

                                }
                            });

                            // The placeholder is added as list row 0 so the first real item starts
                            // below the floating header. Because of it, the item click handler
                            // subtracts 1 from the position to index the adapter.
                            mPlaceHolderView = getLayoutInflater().inflate(R.layout.view_three_header_placeholder, ll_head, false);
                            mListView.addHeaderView(mPlaceHolderView);
                            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // Moves the header up by the scroll distance, but never past
                                    // mMinHeaderTranslation. With a minimum of -200, a scroll of
                                    // 150 gives -150 and a scroll of 500 stops at -200.
                                    int scrollY = getScrollY();
                                    mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                                }
                            });
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try{
                                        // Without a stored user, any row tap opens the login
                                        // screen, whatever the tab.
                                        if(mUserInfo_ == null){
                                            Intent lIntent = new Intent(mContext, LoginActivity.class);
                                            lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(lIntent);
                                        }else{
                                            // A type "1" tap stays in this activity and opens the
                                            // detail page for that row. A type "2" tap copies the
                                            // fields CustomServiceActivity reads into a "params"
                                            // bundle and maps headimg to headImg.
                                            switch (type_) {
                                                case "1":
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.obj = mMBaseAdapter.getItem(position-1);
                                                    mHandler.sendMessage(message);
                                                    break;
                                                case "2":
                                                    Map<String,String> map = mMBaseAdapter.getItem(position-1);
                                                    Intent intent = new Intent(mContext, CustomServiceActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putCharSequence("id",map.get("id"));
                                                    bundle.putCharSequence("name",map.get("name"));
                                                    bundle.putCharSequence("content",map.get("content"));
                                                    bundle.putCharSequence("describe",map.get("describe"));
                                                    bundle.putCharSequence("headImg",map.get("headimg"));
                                                    bundle.putCharSequence("price",map.get("price"));
                                                    intent.putExtra("params", bundle);
                                                    mContext.startActivity(intent);
                                                    break;
                                            }
                                        }
                                    }catch (Exception e){}
                                }
                            });

                            // The data bundle carries a code only when the message came from
                            // messageEventBus. Ordinary page-0 messages have no code, so no dialog
                            // is shown.
                            Bundle bundle = msg.getData();
                            if(bundle != null){
                                String code = (String) bundle.get("code");
                                String orderNumber = (String) bundle.get("orderNumber");
                                if(!TextUtils.isEmpty(code)){
                                    // "0" shows a success dialog whose OK button closes the
                                    // activity through message 11. "-1" reports a service failure
                                    // and "-2" a cancelled payment. Any other code shows nothing.
                                    switch (code){
                                        case "0":{
                                            mMeowDialog_.showMeowAlert("提示", "支付成功 , 请在预约的时间 \"" + currentDate + "\" 准时上线。", "", "确定", new MeowDialog.MeowDialogCallback() {
                                                @Override
                                                public void onPositiveButton() {
                                                    Message message = new Message();
                                                    message.what = 11;
                                                    mHandler.sendMessage(message);
                                                }
                                                @Override
                                                public void onNegativeButton() {}
                                            });
                                            break;
                                        }
                                        case "-1":{
                                            mMeowDialog_.showMeowAlert("提示", "支付失败，服务异常", "", "确定", null);
                                            break;
                                        }
                                        case "-2":{
                                            mMeowDialog_.showMeowAlert("提示", "您取消了支付", "", "确定", null);
                                            break;
                                        }
                                    }
                                }
                            }

                            // The masters request has no parameters. On success, getListData turns
                            // the "data" array into listData, and the list is filled 300 ms later
                            // through message 5. Any other status shows the server's msg as a
                            // toast.
                            mMeowHttp_.postHttp(mMeowHttp_.getMastersInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {
                                @Override
                                public void onSuccess(int status_code, String result) {
                                    try{
                                        JSONObject jsonObject = new JSONObject(result);
                                        String return_status = jsonObject.optString("status");
                                        String return_msg = jsonObject.optString("msg");
                                        if(return_status.equals("success")){
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            listData = getListData(jsonArray);
                                            Message message = new Message();
                                            message.what = 5;
                                            message.obj = listData;
                                            mHandler.sendMessageDelayed(message, 300);
                                        }else{
                                            mMeowDialog_.showToast(mContext, return_msg);
                                        }
                                    }catch (Exception e){}
                                }
                                @Override
                                public void onFailure(int status_code, String result) {
                                    // A network failure only shows the HTTP helper's error text.
                                    // Both buttons do nothing, so the list stays empty until the
                                    // page is rebuilt.
                                    mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", new MeowDialog.MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {

                                        }
                                        @Override
                                        public void onNegativeButton() {

                                        }
                                    });
                                }
                            });
                        }catch (Exception e){}
                        break;
                    }
                    case 1: {// 显示美容师详细介绍
                        // Page 1 is built from the master map passed in msg.obj. When that map is
                        // null, the header fields keep their layout defaults, but the duty request
                        // still runs.
                        currentPage = 1;
                        topStatusBarColor = "#FFFFFF";
                        setContentView(R.layout.online_negotiation_layout);
                        selectedMap_ = (Map<String,String>) msg.obj;// 选择预约咨询的美容师
                        ll_statusBar = findViewById(R.id.ll_statusBar);// 状态栏

                        ll_back = findViewById(R.id.ll_back);
                        ZqImageViewRoundOval iv_img = findViewById(R.id.iv_img);// 美容师头像
                        TextView tv_name = findViewById(R.id.tv_name);// 美容师名称
                        TextView tv_level = findViewById(R.id.tv_level);// 美容师级别
                        TextView tv_describe = findViewById(R.id.tv_describe);// 美容师描述
                        TextView tv_price = findViewById(R.id.tv_price);// 美容师价格
                        final Button btn_today = findViewById(R.id.btn_today);// 今天
                        final Button btn_tomorrow = findViewById(R.id.btn_tomorrow);// 明天
                        Button btn_consulting = findViewById(R.id.btn_consulting);// 预约美容师

                        mHorizontalListView = findViewById(R.id.mHorizontalListView);
                        // Back on the detail page returns to the list page instead of finishing
                        // the activity.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message message = new Message();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }
                        });

                        // Tapping a slot only records its index and redraws the list. The
                        // highlight comes from the adapter reading selectionIndex.
                        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try{
                                    selectionIndex = position;
                                    mHorizontalListViewAdapter.notifyDataSetChanged();
                                }catch (Exception e){}
                            }
                        });

                        // Booking needs duty data. The date prefix comes from timeIndex and the
                        // time from the selected slot. For example, today_date "D" and slot "T"
                        // give currentDate "D T". bookDate is a final copy so the dialog callback
                        // sees the value from this tap.
                        btn_consulting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    if(mMasterDuty_ != null){
                                        String date = "";
                                        switch (timeIndex) {
                                            case 1: {
                                                date = mMasterDuty_.getData().getToday_date() + " ";
                                                break;
                                            }
                                            case 2: {
                                                date = mMasterDuty_.getData().getTomorrow_date() + " ";
                                                break;
                                            }
                                        }
                                        currentDate = date.concat(mHorizontalListViewAdapter.getSelectItem(selectionIndex));
                                        final String bookDate = currentDate;
                                        mMeowDialog_.showMeowAlert("提示", "您预约商谈到商谈时间为：" + currentDate + " 确定预约后进去订单支付页面", "取消", "确定", new MeowDialog.MeowDialogCallback() {
                                            @Override
                                            public void onPositiveButton() {
                                                // Sends a form-style string with the user id, the
                                                // master's type, id and price, platform=Android, a
                                                // fixed duration of 20 and the booking date. On
                                                // success, message 4 opens the order page with the
                                                // price and the returned serviceid.
                                                String param = "uid=" + mUserInfo_.getUid() + "&type=" + selectedMap_.get("type")+"&masterid="+selectedMap_.get("id")+"&platform=Android&duration=20&price="+selectedMap_.get("price")+"&bookdate=" + bookDate;
                                                mMeowHttp_.postHttp(mMeowHttp_.getAddNewServiceInterfaceName(), "POST", param, new MeowHttp.MeowHttpCallback() {
                                                    @Override
                                                    public void onSuccess(int status_code, String result) {
                                                        try{
                                                            JSONObject jsonObject = new JSONObject(result);
                                                            String return_status = jsonObject.optString("status");
                                                            String return_msg = jsonObject.optString("msg");
                                                            if(return_status.equals("success")){
                                                                String serviceid = jsonObject.optString("serviceid");
                                                                Message message = new Message();
                                                                message.what = 4;
                                                                Bundle bundle = new Bundle();
                                                                bundle.putCharSequence("allMoney",selectedMap_.get("price"));// 商品总价
                                                                bundle.putCharSequence("serviceid",serviceid);// 服务id
                                                                message.setData(bundle);
                                                                mHandler.sendMessage(message);
                                                            }else{
                                                                mMeowDialog_.showToast(mContext, return_msg);
                                                            }
                                                        }catch (Exception e){}
                                                    }

                                                    @Override
                                                    public void onFailure(int status_code, String result) {
                                                        mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onNegativeButton() {

                                            }
                                        });
                                    }
                                }catch (Exception e){}
                            }
                        });

                        // Switches to today's slots. selectionIndex is reset to 0 so the first
                        // slot of the new list is highlighted, and the button backgrounds are
                        // swapped to mark the choice.
                        btn_today.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    if(mMasterDuty_ != null){
                                        timeIndex = 1;
                                        selectionIndex = 0;
                                        btn_today.setBackgroundResource(R.drawable.btn_yuyue_selected_bg);
                                        btn_tomorrow.setBackgroundResource(R.drawable.btn_un_yuyue_selected_bg);
                                        Message message = new Message();
                                        message.what = 3;
                                        message.obj = mMasterDuty_.getData().getToday();
                                        mHandler.sendMessage(message);
                                    }
                                }catch (Exception e){}
                            }
                        });

                        // Same as today, but with tomorrow's list and timeIndex 2, so a booking
                        // uses tomorrow_date as its prefix.
                        btn_tomorrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    if(mMasterDuty_ != null){
                                        timeIndex = 2;
                                        selectionIndex = 0;
                                        btn_today.setBackgroundResource(R.drawable.btn_un_yuyue_selected_bg);
                                        btn_tomorrow.setBackgroundResource(R.drawable.btn_yuyue_selected_bg);
                                        Message message = new Message();
                                        message.what = 3;
                                        message.obj = mMasterDuty_.getData().getTomorrow();
                                        mHandler.sendMessage(message);
                                    }
                                }catch (Exception e){}
                            }
                        });
                        if(selectedMap_ != null){
                            String headimg = selectedMap_.get("headimg");
                            // The radius is set to 0 before loading the image. The image is loaded
                            // only when the map has a non-empty headimg, and a decode failure
                            // shows the fallback drawable.
                            iv_img.setRoundRadius(0);
                            if(!TextUtils.isEmpty(headimg)){
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .showImageOnFail(R.drawable.auspiciousday_entry_bg) // 设置图片加载或解码过程中发生错误显示的图片
                                        .bitmapConfig(Bitmap.Config.ARGB_8888)// based on 32-bit ARGB
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .build();
                                mImageLoader_.displayImage(headimg,iv_img, options);
                            }
                            tv_name.setText(selectedMap_.get("name"));
                            // The level value is followed by the "级老师" suffix. The price gets a
                            // "￥" prefix only when it is present.
                            tv_level.setText(selectedMap_.get("level") + "级老师");
                            tv_describe.setText(selectedMap_.get("describe"));
                            String price = selectedMap_.get("price");
                            if(!TextUtils.isEmpty(price)){
                                tv_price.setText("￥" + price);
                            }
                        }

                        // Every time page 1 is built, it asks the server for duty data and parses
                        // the whole response with Gson. Message 2 then fills the slot list.
                        mMeowHttp_.postHttp(mMeowHttp_.getGetMasterDutyInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {
                            @Override
                            public void onSuccess(int status_code, String result) {
                                try{
                                    JSONObject jsonObject = new JSONObject(result);
                                    String return_status = jsonObject.optString("status");
                                    String return_msg = jsonObject.optString("msg");
                                    if(return_status.equals("success")){
                                        Gson gson = new Gson();
                                        mMasterDuty_ = gson.fromJson(result, MasterDuty.class);
                                        Message message = new Message();
                                        message.what = 2;
                                        message.obj = mMasterDuty_;
                                        mHandler.sendMessage(message);
                                    }else{
                                        mMeowDialog_.showToast(mContext, return_msg);
                                    }
                                }catch (Exception e){}
                            }
                            @Override
                            public void onFailure(int status_code, String result) {
                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                            }
                        });

                        break;
                    }
                    // Always lists today's slots and sets timeIndex back to 1. The kept
                    // selectionIndex is applied to the horizontal list only if it still fits the
                    // new list.
                    case 2: {// 填充时间
                        if(msg.obj != null){
                            MasterDuty masterDuty = (MasterDuty) msg.obj;
                            List<String> times = masterDuty.getData().getToday();
                            timeIndex = 1;// 列出的是今天的时间
                            mHorizontalListViewAdapter = new HorizontalListViewAdapter(mContext, times);
                            mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
                            if(selectionIndex < times.size()){// 校验选中值是否超出了范围
                                mHorizontalListView.setSelectionIndex(selectionIndex);
                            }
                        }
                        break;
                    }
                    // Replaces the adapter with the day's list from the today or tomorrow button.
                    // That button has already reset selectionIndex to 0.
                    case 3: {// 填充时间
                        if(msg.obj != null){
                            List<String> times = (List<String>)msg.obj;
                            mHorizontalListViewAdapter = new HorizontalListViewAdapter(mContext, times);
                            mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
                        }
                        break;
                    }
                    case 4: {// 生成订单页面
                        // Page 2 uses its own new flipper instead of the shared
                        // mMeowCutoverFlipper_, and it always plays animation 2.
                        currentPage = 2;
                        payType = 1;// 默认支付宝
                        topStatusBarColor = "#FDE1C9";
                        View view = mInflater.inflate(R.layout.blessing_order_confirm_select_pay_layout, null);
                        newPage_ = view;
                        MeowCutoverFlipper mMeowCutoverFlipper = new MeowCutoverFlipper(mContext);
                        mMeowCutoverFlipper.setPageChangeAnimation(2);
                        mMeowCutoverFlipper.setNewPage(view);
                        setContentView(mMeowCutoverFlipper);

                        ll_statusBar = findViewById(R.id.ll_statusBar);// 状态栏
                        ll_back = findViewById(R.id.ll_back);
                        TextView tv_all_money = findViewById(R.id.tv_all_money);// 总价格
                        LinearLayout ll_pay_alipay = findViewById(R.id.ll_pay_alipay);// 支付宝
                        LinearLayout ll_pay_wechat = findViewById(R.id.ll_pay_wechat);// 微信
                        TextView tv_order_number = findViewById(R.id.tv_order_number);// 订单号
                        Button btn_confirm = findViewById(R.id.btn_confirm);// 确认支付

                        Bundle bundle = msg.getData();
                        if(bundle != null){
                            String allMoney = (String) bundle.get("allMoney");
                            serviceid_ = (String) bundle.get("serviceid");
                            // Every time this page is built, a new order number comes from
                            // getRandomOrderNumber(10). Leaving and re-entering therefore shows a
                            // different number, while serviceid_ is replaced by the value carried
                            // in this message.
                            orderNumber_ = getRandomOrderNumber(10);
                            tv_all_money.setText(allMoney);
                            tv_order_number.setText(orderNumber_);
                        }
                        // Back returns to the detail page for the same master, which reloads the
                        // duty data and resets the slot list to today.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = selectedMap_;
                                mHandler.sendMessage(message);
                            }
                        });
                        // The two pay rows only set payType and swap their backgrounds. The choice
                        // is read later, when the pay response arrives.
                        ll_pay_alipay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 1;
                                ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
                                ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
                            }
                        });
                        ll_pay_wechat.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                payType = 2;
                                ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
                                ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
                            }
                        });

                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button is disabled before the request starts, so further
                                // taps cannot start another request. It stays disabled until the
                                // order page is rebuilt.
                                btn_confirm.setEnabled(false);
                                btn_confirm.setText("已发起支付");
                                btn_confirm.setBackgroundResource(R.drawable.btn_unpay_bg);
                                try{
                                    String payTypeTmp = "";
                                    switch (payType) {
                                        case 1:
                                            payTypeTmp = "alipay";
                                            break;
                                        case 2:
                                            payTypeTmp = "wechat";
                                            break;
                                    }
                                    // The GET URL carries the pay method name, uid, the generated
                                    // order number, serviceid_ and the master's price as the
                                    // amount.
                                    StringBuffer url = new StringBuffer();
                                    url.append(MeowHttp.SERVER + "pay/pay.php?");
                                    url.append("payType=").append(payTypeTmp);
                                    url.append("&uid=").append(mUserInfo_.getUid());
                                    url.append("&ordernum=").append(orderNumber_);
                                    url.append("&serviceid=").append(serviceid_);
                                    url.append("&amount=").append(selectedMap_.get("price"));

                                    OkHttpClient httpClient = new OkHttpClient();
                                    Request request = new Request.Builder()
                                            .url(url.toString())
                                            .get()
                                            .build();
                                    Call call = httpClient.newCall(request);
                                    // enqueue runs the request off the main thread and calls back
                                    // on an OkHttp worker thread. An empty body shows the server
                                    // error toast.
                                    call.enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            mMeowDialog_.showToast(mContext,  "服务器异常，请稍后再试");
                                        }
                                        @Override
                                        public void onResponse(Call call, final Response response) throws IOException {
                                            try{
                                                String resultStr = response.body().string();
                                                if(!TextUtils.isEmpty(resultStr)){
                                                    // payType is read when the response arrives, not
                                                    // when the button was tapped. A pay row tapped in
                                                    // between therefore changes which branch runs.
                                                    switch (payType) {
                                                        case 1:
                                                            // The Alipay branch only checks that the body is
                                                            // non-empty. The order string is built here from
                                                            // orderNumber_ and the price, signed, and passed to
                                                            // payV2. That call waits for the payment to finish,
                                                            // so it runs on its own thread, and the result map
                                                            // comes back to the main looper as message 12.
                                                            Runnable payRunnable = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // 1. 构造 OrderInfo 对象
                                                                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(orderNumber_, selectedMap_.get("price"), true);
                                                                    // 2. 对 OrderInfo 按照规则排序并拼接为字符串
                                                                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                                                                    // 3. 对待签名参数进行签名
                                                                    String sign = OrderInfoUtil2_0.getSign(params, ALIPAY_PRIVATE, true);
                                                                    final String orderInfo = orderParam + "&" + sign;

                                                                    // 构造 PayTask 对象
                                                                    PayTask alipay = new PayTask(OnlineNegotiationActivity.this);
                                                                    // 调用 payV2 接口获取支付结果
                                                                    Map<String,String> payResult = alipay.payV2(orderInfo,true);
                                                                    Message message = new Message();
                                                                    message.what = 12;
                                                                    message.obj = payResult;
                                                                    mHandler.sendMessage(message);

                                                                }
                                                            };
                                                            Thread payThread = new Thread(payRunnable);
                                                            payThread.start();
                                                            break;
                                                        case 2:// 微信
                                                            // Takes the text after the first '?'. If there is no
                                                            // '?', indexOf returns -1 and the whole body is
                                                            // used. Each pair is split at its first '=' only, so
                                                            // "a=1&b=2=3" gives a="1" and b="2=3". A pair
                                                            // without '=' throws at res[1], and the surrounding
                                                            // catch drops the payment silently.
                                                            String deal = resultStr.substring(resultStr.indexOf("?")+1);
                                                            Map<String,String> map = new HashMap<String,String>();
                                                            String[] str = deal.split("&");// 将查询字符串解析为键值对
                                                            for (int i = 0; i < str.length; i++) {
                                                                String[] res = str[i].split("=", 2);
                                                                map.put(res[0], res[1]);
                                                            }
                                                            // Copies the server-supplied partner, prepay, nonce,
                                                            // timestamp, package and signature values into the
                                                            // request and sends it through mIWXAPI_.
                                                            PayReq req = new PayReq();
                                                            req.appId = "YOUR_WECHAT_APP_ID";
                                                            req.partnerId = map.get("partnerId");// 后台返回的商户号
                                                            req.prepayId = map.get("prepayId");// 后台返回的支付id
                                                            req.nonceStr = map.get("nonceStr");// 后台返回的随机字符串
                                                            req.timeStamp = map.get("timeStamp");// 后台返回的时间戳
                                                            req.packageValue = map.get("package");// 后台返回的商家数据
                                                            req.sign = map.get("sign");// 后台返回的签名
                                                            req.signType = map.get("signType");// 后台返回的签名类型
                                                            req.extData  = "app data"; // optional
                                                            mIWXAPI_.sendReq(req);
                                                            break;
                                                    }
                                                }else{
                                                    mMeowDialog_.showToast(mContext, "服务器异常，请稍后再试");
                                                }
                                            }catch (Exception e){}
                                        }
                                    });
                                }catch (Exception e){
                                    // An exception while building the request, for example when
                                    // mUserInfo_ is null, is reported as a toast with its message.
                                    mMeowDialog_.showToast(mContext,  "异常：" + e.getMessage());
                                }
                            }
                        });

                        break;
                    }
                    case 5: {// 填充数据
                        // The local list shadows the field of the same name. It is filtered by the
                        // current type_ before the new adapter is attached.
                        List<Map<String,String>> listData = (List<Map<String,String>>) msg.obj;
                        mMBaseAdapter = new MBaseAdapter(mContext, getNewListData(type_, listData));
                        mListView.setAdapter(mMBaseAdapter);
                        break;
                    }
                    case 11:{// 关闭当前页面
                        finish();
                        break;
                    }
                    // Reached from the Alipay pay thread. A status of "9000" shows the success
                    // dialog, whose OK closes the activity. Any other status rebuilds the list
                    // page and shows the SDK memo.
                    case 12: {// 支付宝支付结果
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                        payResult.getResult();// 同步返回需要验证的信息

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mMeowDialog_.showMeowAlert("提示", "支付成功 , 请在预约的时间 \"" + currentDate + "\" 准时上线。", "", "确定", new MeowDialog.MeowDialogCallback() {
                                @Override
                                public void onPositiveButton() {
                                    Message message = new Message();
                                    message.what = 11;
                                    mHandler.sendMessage(message);
                                }
                                @Override
                                public void onNegativeButton() {}
                            });
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                            mMeowDialog_.showMeowAlert("提示", payResult.getMemo(), "", "确定", null);
                        }
                        break;
                    }
                    // Success needs both status "9000" and result code "200". Otherwise the list
                    // page is rebuilt and the memo is shown.
                    case 13: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code  为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            mMeowDialog_.showMeowAlert("提示", authResult.getMemo() + " , 请在预约的时间 \"" + currentDate + "\" 准时上线。", "", "确定", new MeowDialog.MeowDialogCallback() {
                                @Override
                                public void onPositiveButton() {
                                    Message message = new Message();
                                    message.what = 11;
                                    mHandler.sendMessage(message);
                                }
                                @Override
                                public void onNegativeButton() {}
                            });
                        } else {
                            // 其他状态值则为授权失败
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                            mMeowDialog_.showMeowAlert("提示", authResult.getMemo(), "", "确定", null);
                        }
                        break;
                    }
                }

            }catch (Exception e){
                return;
            }
            try{
                // Applies the status bar color chosen by the case that just ran. A failure here is
                // ignored.
                fullScreenByBangs(topStatusBarColor);
            }catch (Exception e){}
        }
    };

    /**按类型筛选列表数据*/
    private List<Map<String,String>> getNewListData(String type, List<Map<String,String>> listData_){
        // Returns a new list holding, in order, every row whose non-empty "type" equals type. Null
        // or empty input gives an empty list, never null. For example, rows typed "1", "2", "1"
        // filtered by "1" keep the first and third.
        List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        try{
            if(listData_ != null && listData_.size() > 0){
                for (int i=0; i < listData_.size(); i++) {
                    Map<String,String> map_ = listData_.get(i);
                    if(map_ != null && !TextUtils.isEmpty(map_.get("type")) && map_.get("type").equals(type)){
                        list.add(map_);
                    }
                }
            }
        }catch (Exception e){}
        return list;
    }

    /**获取滚动的Y值*/
    public int getScrollY() {
        // Estimates how far the list has scrolled, assuming rows as tall as the first visible
        // child. With position 0 at top -40 the result is 40. With position 2 visible, a child
        // height of 100, top -30 and a placeholder of 300, it is 30 + 200 + 300 = 530.
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        // The placeholder's height is added only once it has scrolled out of view, that is, when
        // the first visible position is 1 or more.
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**获取头部高度*/
    public int getActionBarHeight() {
        // 0 means not read yet. The dimension is loaded once and then served from the field.
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        mActionBarHeight = getResources().getDimensionPixelSize(R.dimen.fragment_three_header_tab_height);
        return mActionBarHeight;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="内建类">
    /**列表适配器*/
    private class MBaseAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Map<String,String>> listData;
        public MBaseAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        /**
         * Keeps a reference to the list it is given, so later changes to that list show up on the
         * next redraw.
         */
        public MBaseAdapter(Context context, List<Map<String,String>> listData) {
            mInflater = LayoutInflater.from(context);
            this.listData = listData;
            notifyDataSetChanged();
        }
        public void setListData(List<Map<String,String>> listData) {
            this.listData = listData;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null list counts as empty. getItem returns null for a null list, and an index out
            // of range throws.
            if (listData != null) {
                return listData.size();
            } else {
                return 0;
            }
        }
        @Override
        public Map<String,String> getItem(int position) {
            if (listData != null) {
                return listData.get(position);
            } else {
                return null;
            }
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Itemview holder;
            // A new row is inflated only when there is no recycled view. The holder is stored in
            // the view's tag so recycled rows skip the findViewById calls.
            if (convertView == null) {
                holder = new Itemview();
                convertView = mInflater.inflate(R.layout.discuss_listview_item, null);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.iv_head = convertView.findViewById(R.id.iv_head);
                holder.tv_money = convertView.findViewById(R.id.tv_money);
                holder.tv_describe = convertView.findViewById(R.id.tv_describe);
                holder.tv_skilled_1 = convertView.findViewById(R.id.tv_skilled_1);
                holder.tv_skilled_2 = convertView.findViewById(R.id.tv_skilled_2);
                holder.tv_skilled_3 = convertView.findViewById(R.id.tv_skilled_3);
                holder.ll_remark = convertView.findViewById(R.id.ll_remark);
                holder.tv_remark = convertView.findViewById(R.id.tv_remark);
                holder.tv_evaluate = convertView.findViewById(R.id.tv_evaluate);
                // Type 0 is set once, when the row is created.
                holder.iv_head.setType(0);
                convertView.setTag(holder);
            } else {
                holder = (Itemview) convertView.getTag();
            }
            try{
                Map<String,String> infoMap = listData.get(position);
                if (infoMap != null) {
                    holder.tv_name.setText(infoMap.get("name"));
                    holder.tv_money.setText("￥" + infoMap.get("price")+"");
                    holder.tv_describe.setText(infoMap.get("describe"));
                    holder.tv_evaluate.setText(infoMap.get("liked"));
                    // The remark row is hidden when the remark is empty or is the literal text
                    // "null". Each branch sets visibility both ways, so a recycled row does not
                    // keep the previous row's state.
                    if(!TextUtils.isEmpty(infoMap.get("remark")) && !infoMap.get("remark").equals("null")){
                        holder.ll_remark.setVisibility(View.VISIBLE);
                        holder.tv_remark.setText(infoMap.get("remark"));
                    }else{
                        holder.ll_remark.setVisibility(View.GONE);
                    }
                    // Each of the three skill tags is shown only when its value is non-empty, and
                    // hidden otherwise for the same recycling reason.
                    String skilled_1 = infoMap.get("skilled_1");
                    if (!TextUtils.isEmpty(skilled_1)) {
                        holder.tv_skilled_1.setVisibility(View.VISIBLE);
                        holder.tv_skilled_1.setText(skilled_1);
                    } else {
                        holder.tv_skilled_1.setVisibility(View.GONE);
                    }
                    String skilled_2 = infoMap.get("skilled_2");
                    if (!TextUtils.isEmpty(skilled_2)) {
                        holder.tv_skilled_2.setVisibility(View.VISIBLE);
                        holder.tv_skilled_2.setText(skilled_2);
                    } else {
                        holder.tv_skilled_2.setVisibility(View.GONE);
                    }
                    String skilled_3 = infoMap.get("skilled_3");
                    if (!TextUtils.isEmpty(skilled_3)) {
                        holder.tv_skilled_3.setVisibility(View.VISIBLE);
                        holder.tv_skilled_3.setText(skilled_3);
                    } else {
                        holder.tv_skilled_3.setVisibility(View.GONE);
                    }
                    String headimg = infoMap.get("headimg");
                    // The head image loads only for a non-empty URL. A load or decode error shows
                    // R.drawable.logo2.
                    if(!TextUtils.isEmpty(headimg)){
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageOnFail(R.drawable.logo2) // 设置图片加载或解码过程中发生错误显示的图片
                                .bitmapConfig(Bitmap.Config.ARGB_8888)// based on 32-bit ARGB
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();
                        mImageLoader_.displayImage(headimg, holder.iv_head, options);
                    }
                }
            }catch (Exception e){}
            return convertView;
        }
    }

    /**列表项控件*/
    class Itemview{
        /**
         * The view holder for one master row: it caches the row's views so getView does not look
         * them up again.
         */
        private TextView tv_name, tv_money, tv_describe, tv_skilled_1, tv_skilled_2, tv_skilled_3, tv_remark, tv_evaluate;
        private LinearLayout ll_remark;
        private ZqImageViewRoundOval iv_head;
    }

    /** 时间列表适配器**/
    class HorizontalListViewAdapter extends BaseAdapter {

        /**
         * Times shown as slots. getCount and getSelectItem expect this list to be non-null, and
         * getSelectItem throws for an index outside it.
         */
        private List<String> listData;
        private int selectIndex = -1;
        private Context mContext;
        private LayoutInflater mInflater;

        public HorizontalListViewAdapter(Context context, List<String> listData) {
            mContext = context;
            this.listData = listData;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void setList(List<String> listData) {
            this.listData = listData;
            this.notifyDataSetChanged();
        }
        public String getSelectItem(int position){
            return listData.get(position);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        /**
         * Always returns null, so callers read slot text through getSelectItem instead.
         */
        @Override
        public View getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The view holder stored in each slot view's tag. Only tv_time is filled in.
         */
        class GroupItem {
            private TextView tv_time;// 时间段
            private int position;
            private LinearLayout ll_item;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GroupItem groupItem;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.horizontal_time_listview_item, null);
                groupItem = new GroupItem();
                groupItem.tv_time = convertView.findViewById(R.id.tv_time);
                convertView.setTag(groupItem);
            } else {
                groupItem = (GroupItem) convertView.getTag();
            }
            // An empty time skips both the text and the background. Otherwise the slot whose
            // position equals the activity's selectionIndex gets the selected background and every
            // other slot the normal one.
            String time = listData.get(position);
            if(!TextUtils.isEmpty(time)){
                groupItem.tv_time.setText(time);
                if (selectionIndex == position) {
                    groupItem.tv_time.setBackgroundResource(R.drawable.time_select_item_bg);
                } else {
                    groupItem.tv_time.setBackgroundResource(R.drawable.time_un_select_item_bg);
                }
            }
            return convertView;
        }

        public void setSelectIndex(int i) {
            selectIndex = i;
        }
    }
    // </editor-fold>

}
