/*
 * Shows a birth-chart screen for the local user or a chosen friend, plus a friend list for
 * switching between them, all inside one activity driven by a main-thread Handler. Message codes
 * form the flow: 0 builds the chart shell and requests the chart data or reuses the cached
 * UserLifeStarInfo, 1 fills four ViewPager pages from that data, 2 swaps in the friend list, 3
 * fetches friends and 4 binds them. A friend tap goes back to 0 carrying that friend. The page
 * number in currentPage equals the message code that builds the page, which is how onKeyDown steps
 * back. On the detail page the selected luck step (currentSelection) and flowing-year column
 * (colSelection) drive setYearsInfo and setFleetingList, which rewrite shared TextView lists that
 * case 1 rebuilds, and setWXbg then tints the pillar cells by element.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.chart.FiveElementsProgressChart;
import com.talvinex.chart.RadarChart;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.FriendsInfo;
import com.talvinex.model.FriendsInfoList;
import com.talvinex.model.UserInfo;
import com.talvinex.model.UserLifeStarInfo;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.TabEntity;
import com.talvinex.util.ZqImageViewRoundOval;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 四柱八字
 */
public class FateUnscrambleActivity  extends BaseMainActivity {
    /**
     * The four page views built by case 1, in tab order. MPagerAdapter keeps this same list object
     * rather than a copy, and handleMessage clears it at the start of every message, so the
     * current adapter's pages are emptied along with it.
     */
    private List<View> listViews; // Tab页面列表
    /**
     * Replaced by a new adapter each time case 1 runs; nothing else reads it.
     */
    private MPagerAdapter mMPagerAdapter_;
    /**
     * Maps a luck step number to that step's start year. Step 1 is big_start_time[0][0] and each
     * later step adds ten years, so a first year of 1994 gives step 3 the year 2014. Keys 1 to 9
     * are written, while the tab and column listeners look up keys 1 to 8 only.
     */
    private Map<Integer,Integer> startTimeMap;


    /**
     * Eight-tab strip on the detail page whose tab index is the luck step minus one. setYearsInfo
     * reads and moves it, so it has to be bound before that method first runs in case 1.
     */
    private CommonTabLayout mCommonTabLayout_;

    /**
     * Title colour of the selected page tab; fateTitleColor2 below is the colour of the other
     * three.
     */
    private String fateTitleColor1 ="#000000";
    private String fateTitleColor2 ="#303030";
    /**
     * Page shown after case 1 rebuilds the pager. It keeps its initial 0 in the code here, so
     * every rebuild opens on the first page.
     */
    private int viewPageSelected = 0;
    private TextView tv_title1,tv_title2,tv_title3,tv_title4;
    private LinearLayout ll_top_back;
    /**
     * Local user row loaded from LitePal in case 0; case 3 and the friend list's row 0 read it as
     * well.
     */
    private UserInfo mUserInfo_;
    private ZqImageViewRoundOval iv_head;

    private TextView tv_name,tv_friendName,tv_sagittarius,tv_constellation;
    private ViewPager mViewPager_;

    /**
     * Per-gesture touch tracking for the ViewPager: the total absolute x and y travel since
     * ACTION_DOWN, and the last pointer position used to compute each step.
     */
    private float xDistance, yDistance, xLast, yLast;

    /**
     * Selected luck step, counted from 1 and ranging 1 to 8. It equals the tab index plus one, the
     * startTimeMap key and the luckLists index, because luckLists column 0 is the pre-luck column
     * that is never selectable.
     */
    private int currentSelection =1;
    /**
     * Selected flowing-year column, counted from 1 and ranging 1 to 10. setYearsInfo resets it to
     * 1, the column listeners set it to their own column, and case 1 recomputes it from the
     * current year.
     */
    private int colSelection =1;
    private LinearLayout ll_img,ll_top_page,ll_top_page_img;

    /**
     * Only its length is read here, which fixes the number of pager pages built in case 1 at four;
     * the page branches are chosen by index 0 to 3.
     */
    private String[] fateTitles = { "基本", "命盘", "细盘", "解读" };
    /**
     * Ten stems in cycle order. setYearsInfo indexes this array with big_tg values, so those
     * values have to lie in 0 to 9.
     */
    private String[] tian_gan = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
    /**
     * Twelve branches in cycle order, indexed by big_dz values in setYearsInfo, so those values
     * have to lie in 0 to 11.
     */
    private String[] dizhi ={ "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
    /**
     * Cached chart response. Case 0 only sends a request while it is null, and a friend tap sets
     * it to null first so the friend's chart is fetched instead of reusing the previous one.
     */
    private UserLifeStarInfo mUserLifeStarInfo_= null;
    /**
     * Header control that posts message 2 to open the friend list.
     */
    private LinearLayout ll_switch;

    /**
     * Cells of the first two detail columns, kept as fields because setYearsInfo and
     * setFleetingList rewrite them after the page is built. Column 1 shows the flowing year,
     * column 2 the selected luck step; the _1 cell holds the stem or branch and the _2 cell its
     * god text.
     */
    private TextView tv_row1_col1_1,tv_row1_col1_2;
    private TextView tv_row1_col2_1,tv_row1_col2_2;
    private TextView tv_row2_col1_1,tv_row2_col1_2;
    private TextView tv_row2_col2_1,tv_row2_col2_2;

    /**
     * Nine luck-table columns from case 1, each holding rows 4 to 8 of one column. Index 0 is the
     * pre-luck column, so index k matches luck step k when setYearsInfo colours the selection.
     */
    private List<List<TextView>> luckLists;
    /**
     * The three rows of the flowing-year table in order: ages, years and stem-branch pairs, ten
     * cells each. setYearsInfo writes them by row index 0, 1 and 2, so the order of adding in case
     * 1 matters.
     */
    private List<List<TextView>> fleetingLists;
    /**
     * The same thirty flowing-year cells regrouped as ten columns of three, which setFleetingList
     * walks to colour only the selected column.
     */
    private List<List<TextView>> fleetingColLists;


    /**
     * Pattern yyyy年MM月dd, reset at the start of every message. Case 1 reads the birth year as the
     * first four characters of its output, so the pattern has to keep the year first.
     */
    private SimpleDateFormat formatter=null;

    /**
     * Twelve stem and branch TextViews of the detail page's top table, row 1 columns 1 to 6
     * followed by row 2 columns 1 to 6. Entry i pairs with entry i of tdLLList.
     */
    private List<TextView> tdTVLists;

    /**
     * Cell layouts for the same twelve positions in the same order; setWXbg tints each one by the
     * element of its paired text.
     */
    private List<LinearLayout> tdLLList;

    /**
     * 0 while the chart screen is shown and 1 for the friend list. Each value equals the message
     * code that builds that page, which onKeyDown relies on to step back and onResume uses to
     * reload friends.
     */
    private int currentPage =0;

    /**
     * Created in case 4 and read by its own item-click listener to fetch the tapped row.
     */
    private MFriendListRecyclerAdapter mFriendAdapter = null;
    /**
     * Bound in case 2 and given its adapter in case 4, so case 4 only works after case 2 has run.
     */
    private RecyclerView mListRecyclerView = null;
    private LinearLayoutManager mListLinearLayoutManager = null;



    /**
     * Builds every page on the main looper, so the HTTP callbacks hand results back by posting
     * messages instead of touching views. Any exception escaping the switch returns at once, which
     * also skips the status-bar step at the end.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try {
                // Every message empties the shared view lists first, so after case 1 they hold
                // only the cells of the newest pages and the selection methods never write cells
                // of a discarded chart.
                listViews.clear();
                fleetingLists.clear();
                fleetingColLists.clear();
                luckLists.clear();
                tdTVLists.clear();
                tdLLList.clear();
                // Recreated on every message, so the birth-year parsing in case 1 always sees this
                // pattern.
                formatter = new SimpleDateFormat("yyyy年MM月dd");
                switch (msg.what){
                    case 0:
                        // Set before anything else in this case because the status-bar step after
                        // the switch picks the green bar only for page 0.
                        currentPage = 0;
                        View mainView = mInflater.inflate(R.layout.fate_unscramble_main_layout,null);
                        // arg2 of 1 selects flipper animation 1, which the back paths send; any
                        // other value selects animation 2.
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(mainView);
                        // The flipper becomes the content view before any lookup, since the
                        // findViewById calls below search the current content view and would not
                        // find views of the newly inflated page otherwise.
                        setContentView(mMeowCutoverFlipper_);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        iv_head = findViewById(R.id.iv_head);
                        tv_name = findViewById(R.id.tv_name);
                        tv_constellation = findViewById(R.id.tv_constellation);
                        tv_sagittarius = findViewById(R.id.tv_sagittarius);
                        tv_title1 = findViewById(R.id.tv_title1);
                        tv_title2 = findViewById(R.id.tv_title2);
                        tv_title3 = findViewById(R.id.tv_title3);
                        tv_title4 = findViewById(R.id.tv_title4);
                        mViewPager_ = findViewById(R.id.mViewPager);
                        ll_top_back = findViewById(R.id.ll_top_back);
                        ll_top_page = findViewById(R.id.ll_top_page);
                        ll_top_page_img = findViewById(R.id.ll_top_page_img);
                        ll_switch = findViewById(R.id.ll_switch);
                        ll_img = findViewById(R.id.ll_img);
                        tv_friendName = findViewById(R.id.tv_friendName);
                        // Back on the chart screen closes the activity, the same as the hardware
                        // back key on page 0.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        ll_switch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到好友列表
                                Message message = new Message();
                                // Message 2 replaces the chart screen with the friend list; arg2
                                // stays 0, so the forward animation is used.
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        });
                        // Each title jumps straight to its page index and restyles the four titles
                        // through setViewPagerSelected.
                        tv_title1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setViewPagerSelected(0);
                            }
                        });
                        tv_title2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setViewPagerSelected(1);
                            }
                        });
                        tv_title3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setViewPagerSelected(2);
                            }
                        });
                        tv_title4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setViewPagerSelected(3);
                            }
                        });

                        // Keeps horizontal swipes inside the ViewPager when it sits in a scrolling
                        // parent. The listener only decides whether the parent may intercept and
                        // never consumes an event.
                        mViewPager_.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:

                                        // 记录手指按下时的坐标。
                                        xDistance = yDistance = 0f;
                                        // A new gesture starts from zero travel at the touch-down
                                        // point.
                                        xLast = event.getX();
                                        yLast = event.getY();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        final float curX = event.getX();
                                        final float curY = event.getY();
                                        // Travel is summed as absolute steps, so a zigzag still
                                        // counts its full length. For example, moves of +30 x and
                                        // -10 y then -20 x and +5 y give xDistance 50 and
                                        // yDistance 15.
                                        xDistance += Math.abs(curX - xLast);
                                        yDistance += Math.abs(curY - yLast);
                                        xLast = curX;
                                        yLast = curY;
                                        // Whichever axis has travelled further so far decides, and
                                        // the decision is re-taken on every move; once vertical
                                        // travel overtakes, the parent may intercept again.
                                        if (xDistance > yDistance) {
                                            // 横向滑动时不让父控件拦截
                                            mViewPager_.getParent().requestDisallowInterceptTouchEvent(true);
                                        }else{
                                            mViewPager_.getParent().requestDisallowInterceptTouchEvent(false);
                                        }
                                        break;
                                }
                                // Returning false leaves the event to the ViewPager's own
                                // handling, so paging keeps working.
                                return false;
                            }
                        });
                        // Keeps the title styling in step with swipes as well as with title
                        // clicks.
                        mViewPager_.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                setViewPagerSelected(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        iv_head.setType(0);
                        // Loads the local user by the id the application object holds; find
                        // returns null when no such row exists, and then nothing below runs.
                        mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        if(mUserInfo_ != null){
                            // The username wins over the nickname; when both are empty the name
                            // view keeps its layout text.
                            if(!TextUtils.isEmpty(mUserInfo_.getUsername())){
                                tv_name.setText(mUserInfo_.getUsername());
                            }else if(!TextUtils.isEmpty(mUserInfo_.getWechat_nickname())){
                                tv_name.setText(mUserInfo_.getWechat_nickname());
                            }
                            tv_constellation.setText(mUserInfo_.getUser_xz());
                            if(!TextUtils.isEmpty(mUserInfo_.getWechat_headimgurl())){
                                // Falls back to the default avatar image on failure, decodes as
                                // ARGB_8888 and caches both in memory and on disk; the listener
                                // passed below does nothing in any callback.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .showImageOnFail(R.drawable.img_avatar)
                                        .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
                                        .cacheOnDisk(true).build();
                                mImageLoader_.displayImage(mUserInfo_.getWechat_headimgurl(), iv_head, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                            }
                            // A request goes out only while no chart is cached; otherwise the
                            // cached one is shown again after the same delay.
                            if(mUserLifeStarInfo_ == null){
                                // Defaults to the local user's own chart.
                                String paramStr = "id=" + mUserInfo_.getUid();
                                ll_img.setVisibility(View.GONE);
                                iv_head.setVisibility(View.VISIBLE);
                                // arg1 carries the tapped friend-list position. Row 0 of that list
                                // is the local user, so only a nonzero position with an item uses
                                // the friend's id and shows the letter badge instead of the
                                // avatar.
                                if( msg.arg1 != 0 &&  msg.obj != null){
                                    FriendsInfo mFriendsInfo = (FriendsInfo)msg.obj;
                                    paramStr = "fid=" + mFriendsInfo.getId();
                                    ll_img.setVisibility(View.VISIBLE);
                                    iv_head.setVisibility(View.GONE);
                                }
                                // The reply arrives in a callback; its result is passed back to
                                // this handler as message 1.
                                mMeowHttp_.postHttp(mMeowHttp_.getUserLifeStarinfoInterfaceName(), "POST", paramStr,
                                        new MeowHttp.MeowHttpCallback() {
                                            @Override
                                            public void onSuccess(int i, String s) {
                                                // This local shadows the field, so nothing is cached
                                                // here; the result reaches the field only through
                                                // message 1, which stores it when it is non-null.
                                                UserLifeStarInfo mUserLifeStarInfo_ = null;
                                                try {
                                                    JSONObject jObj_ = new JSONObject(s);
                                                    String status_ = jObj_.optString("status");
                                                    String msg_ = jObj_.optString("msg");
                                                    // A non-success status shows the server message and
                                                    // still sends message 1 with a null obj; since the
                                                    // cache is null on this path, the pages are then
                                                    // built without data.
                                                    if(status_.equals("success")){
                                                        Gson gson_ = new Gson();
                                                        mUserLifeStarInfo_ = gson_.fromJson(s, UserLifeStarInfo.class);
                                                    }else{
                                                        mMeowDialog_.showToast(mContext,msg_);
                                                    }
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.obj = mUserLifeStarInfo_;
                                                    // Message 1 is posted 300 ms later rather than run
                                                    // inline.
                                                    mHandler.sendMessageDelayed(message,300);
                                                } catch (Exception e) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(int i, String s) {
                                                // On a network failure only an alert with no-op
                                                // buttons is shown, and message 1 is not sent.
                                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定",
                                                        new MeowDialog.MeowDialogCallback() {
                                                            @Override
                                                            public void onPositiveButton() {

                                                            }
                                                            @Override
                                                            public void onNegativeButton() {

                                                            }
                                                        });
                                            }
                                        });
                            }else{
                                // Cached path: the same message 1, with the cached chart, after
                                // the same 300 ms delay.
                                Message message = new Message();
                                message.what = 1;
                                message.obj = mUserLifeStarInfo_;
                                mHandler.sendMessageDelayed(message,300);
                            }
                        }
                        break;
                    case 1:
                        // A null obj keeps whatever chart is already cached.
                        if(msg.obj != null){
                            mUserLifeStarInfo_ = (UserLifeStarInfo)msg.obj;
                        }
                        try{
                            // The badge shows the first character of the chart's name. Sex equal
                            // to 女 gives the first fill colour and anything else the second; an
                            // exception anywhere here leaves the badge as it was and the pages are
                            // still built.
                            tv_friendName.setText(mUserLifeStarInfo_.getData().getName().substring(0,1));
                            GradientDrawable mDrawable = new GradientDrawable();
                            mDrawable.setShape(GradientDrawable.OVAL);//圆形
                            // Badge oval of 50 dp per side, converted to pixels through
                            // DisplayUtil.
                            int badgeSize = DisplayUtil.dip2px(mContext,50);
                            mDrawable.setSize(badgeSize,
                                    badgeSize);
                            if(mUserLifeStarInfo_.getData().getSex().equals("女")){
                                mDrawable.setColor(Color.parseColor("#FBC0CC"));//填充色
                            }else{
                                mDrawable.setColor(Color.parseColor("#90CEF5"));//填充色
                            }
                            ll_img.setBackground(mDrawable);
                        }catch (Exception ex){}

                        // Width of each five-element bar: a quarter of DisplayUtil.w_screen minus
                        // dip2px of 10. With w_screen 1080 and dip2px giving 30, that is 270 - 30
                        // = 240 pixels; the bar height is dip2px of 6.
                        int w_ = (DisplayUtil.w_screen / 4) - DisplayUtil.dip2px(mContext,10);
                        int h_ = DisplayUtil.dip2px(mContext,6);
                        // Each page has its own try block, so an exception while filling one page
                        // leaves that page partly filled while the later pages are still built.
                        for (int i = 0; i < fateTitles.length; i++) {
                            View view_ = null;
                            if(i==0){
                                //基本
                                try{
                                    view_ = mInflater.inflate(R.layout.fate_viewpage_item_1_layout, null);
                                    // The five bars are bound in the order of wx_fen indices 0 to
                                    // 4, matching the percentage labels below.
                                    FiveElementsProgressChart mFiveProgress_wood_ = view_.findViewById(R.id.five_progress_1);
                                    FiveElementsProgressChart mFiveProgress_fire_ = view_.findViewById(R.id.five_progress_2);
                                    FiveElementsProgressChart mFiveProgress_earth_ = view_.findViewById(R.id.five_progress_3);
                                    FiveElementsProgressChart mFiveProgress_gold_ = view_.findViewById(R.id.five_progress_4);
                                    FiveElementsProgressChart mFiveProgress_water_ = view_.findViewById(R.id.five_progress_5);
                                    RadarChart mRadarChart_ = view_.findViewById(R.id.mRadarChart);
                                    TextView tv_ben = view_.findViewById(R.id.tv_ben);
                                    TextView tv_xiji = view_.findViewById(R.id.tv_xiji);
                                    TextView tv_xingge = view_.findViewById(R.id.tv_xingge);
                                    TextView tv_color = view_.findViewById(R.id.tv_color);
                                    TextView tv_location = view_.findViewById(R.id.tv_location);
                                    TextView tv_busy = view_.findViewById(R.id.tv_busy);
                                    TextView tv_career = view_.findViewById(R.id.tv_career);
                                    //木火土金水，百分比
                                    TextView tv_mu = view_.findViewById(R.id.tv_mu);
                                    TextView tv_huo = view_.findViewById(R.id.tv_huo);
                                    TextView tv_tu = view_.findViewById(R.id.tv_tu);
                                    TextView tv_jin = view_.findViewById(R.id.tv_jin);
                                    TextView tv_shui = view_.findViewById(R.id.tv_shui);

                                    mFiveProgress_wood_.setWidth(w_);
                                    mFiveProgress_fire_.setWidth(w_);
                                    mFiveProgress_earth_.setWidth(w_);
                                    mFiveProgress_gold_.setWidth(w_);
                                    mFiveProgress_water_.setWidth(w_);
                                    mFiveProgress_wood_.setHeight(h_);
                                    mFiveProgress_fire_.setHeight(h_);
                                    mFiveProgress_earth_.setHeight(h_);
                                    mFiveProgress_gold_.setHeight(h_);
                                    mFiveProgress_water_.setHeight(h_);

                                    // Without chart data the page keeps only the sizes set above.
                                    if(mUserLifeStarInfo_ != null){
                                        UserLifeStarInfo.LifeStarInfo mLifeStarInfo = mUserLifeStarInfo_.getData();
                                        // Overwrites the header name with the chart's name, which
                                        // is the friend's name when a friend's chart is shown.
                                        tv_name.setText(mUserLifeStarInfo_.getData().getName());
                                        // wx_fen needs at least five entries; with fewer, get
                                        // throws and the catch skips the rest of this page.
                                        List<Float> wx_fen_ = mLifeStarInfo.getWx_fen();
                                        mFiveProgress_wood_.setCurrentProgress(wx_fen_.get(0));
                                        mFiveProgress_fire_.setCurrentProgress(wx_fen_.get(1));
                                        mFiveProgress_earth_.setCurrentProgress(wx_fen_.get(2));
                                        mFiveProgress_gold_.setCurrentProgress(wx_fen_.get(3));
                                        mFiveProgress_water_.setCurrentProgress(wx_fen_.get(4));

                                        // Label text goes through getBigDecimal with a second
                                        // argument of 0, while the radar values below pass 1.
                                        tv_mu.setText(getBigDecimal(String.valueOf(wx_fen_.get(0)),0));
                                        tv_huo.setText(getBigDecimal(String.valueOf(wx_fen_.get(1)),0));
                                        tv_tu.setText(getBigDecimal(String.valueOf(wx_fen_.get(2)),0));
                                        tv_jin.setText(getBigDecimal(String.valueOf(wx_fen_.get(3)),0));
                                        tv_shui.setText(getBigDecimal(String.valueOf(wx_fen_.get(4)),0));

                                        // The radar receives every wx_fen entry, not only the
                                        // first five, each parsed back from the string
                                        // getBigDecimal returns.
                                        LinkedList<Double> mData_ = new LinkedList<>();
                                        for (int j = 0; j < wx_fen_.size(); j++) {
                                            mData_.add(Double.valueOf(getBigDecimal(String.valueOf(wx_fen_.get(j)),1)));
                                        }
                                        mRadarChart_.setDataList(mData_);

                                        // Joins ben_yuan and qiang_ruo with a single space.
                                        tv_ben.setText(mLifeStarInfo.getBen_yuan() + " " + mLifeStarInfo.getQiang_ruo());
                                        tv_xiji.setText(mLifeStarInfo.getXi_ji());
                                        tv_xingge.setText(mLifeStarInfo.getDecode_xingge());
                                        tv_color.setText(mLifeStarInfo.getDecode_color());
                                        tv_location.setText(mLifeStarInfo.getDecode_position());
                                        tv_busy.setText(mLifeStarInfo.getDecode_busy());
                                        // Career text is trimmed before display; the other texts
                                        // are shown as received.
                                        tv_career.setText(mLifeStarInfo.getDecode_career().trim());
                                    }
                                }catch (Exception ex){

                                }
                            }else if(i==1){
                                //命盘
                                try{
                                    // Chart-grid page: eight rows by four pillar columns, with
                                    // pillar index k of each list shown in column k + 1.
                                    view_ = mInflater.inflate(R.layout.fate_viewpage_item_2_layout, null);
                                    TextView tv_row1_col1 = view_.findViewById(R.id.tv_row1_col1);
                                    TextView tv_row1_col2 = view_.findViewById(R.id.tv_row1_col2);
                                    TextView tv_row1_col3 = view_.findViewById(R.id.tv_row1_col3);
                                    TextView tv_row1_col4 = view_.findViewById(R.id.tv_row1_col4);
                                    TextView tv_row2_col1 = view_.findViewById(R.id.tv_row2_col1);
                                    TextView tv_row2_col2 = view_.findViewById(R.id.tv_row2_col2);
                                    TextView tv_row2_col3 = view_.findViewById(R.id.tv_row2_col3);
                                    TextView tv_row2_col4 = view_.findViewById(R.id.tv_row2_col4);
                                    TextView tv_row3_col1 = view_.findViewById(R.id.tv_row3_col1);
                                    TextView tv_row3_col2 = view_.findViewById(R.id.tv_row3_col2);
                                    TextView tv_row3_col3 = view_.findViewById(R.id.tv_row3_col3);
                                    TextView tv_row3_col4 = view_.findViewById(R.id.tv_row3_col4);
                                    LinearLayout ll_row4_col1 = view_.findViewById(R.id.ll_row4_col1);
                                    LinearLayout ll_row4_col2 = view_.findViewById(R.id.ll_row4_col2);
                                    LinearLayout ll_row4_col3 = view_.findViewById(R.id.ll_row4_col3);
                                    LinearLayout ll_row4_col4 = view_.findViewById(R.id.ll_row4_col4);
                                    LinearLayout ll_row5_col1 = view_.findViewById(R.id.ll_row5_col1);
                                    LinearLayout ll_row5_col2 = view_.findViewById(R.id.ll_row5_col2);
                                    LinearLayout ll_row5_col3 = view_.findViewById(R.id.ll_row5_col3);
                                    LinearLayout ll_row5_col4 = view_.findViewById(R.id.ll_row5_col4);
                                    TextView tv_row6_col1 = view_.findViewById(R.id.tv_row6_col1);
                                    TextView tv_row6_col2 = view_.findViewById(R.id.tv_row6_col2);
                                    TextView tv_row6_col3 = view_.findViewById(R.id.tv_row6_col3);
                                    TextView tv_row6_col4 = view_.findViewById(R.id.tv_row6_col4);
                                    TextView tv_row7_col1 = view_.findViewById(R.id.tv_row7_col1);
                                    TextView tv_row7_col2 = view_.findViewById(R.id.tv_row7_col2);
                                    TextView tv_row7_col3 = view_.findViewById(R.id.tv_row7_col3);
                                    TextView tv_row7_col4 = view_.findViewById(R.id.tv_row7_col4);
                                    TextView tv_row8_col1 = view_.findViewById(R.id.tv_row8_col1);
                                    TextView tv_row8_col2 = view_.findViewById(R.id.tv_row8_col2);
                                    TextView tv_row8_col3 = view_.findViewById(R.id.tv_row8_col3);
                                    TextView tv_row8_col4 = view_.findViewById(R.id.tv_row8_col4);

                                    if(mUserLifeStarInfo_ != null){
                                        UserLifeStarInfo.LifeStarInfo mLifeStarInfo = mUserLifeStarInfo_.getData();
                                        // Row 1 is tg_cg_god_full, one text per pillar; each list
                                        // used in this block needs at least four entries or the
                                        // catch ends the page early.
                                        tv_row1_col1.setText(mLifeStarInfo.getTg_cg_god_full().get(0));
                                        tv_row1_col2.setText(mLifeStarInfo.getTg_cg_god_full().get(1));
                                        tv_row1_col3.setText(mLifeStarInfo.getTg_cg_god_full().get(2));
                                        tv_row1_col4.setText(mLifeStarInfo.getTg_cg_god_full().get(3));

                                        // Row 2 shows element 0 of each si_zhu pillar and row 3
                                        // element 1, and each cell is then coloured by the element
                                        // of its character.
                                        tv_row2_col1.setText(mLifeStarInfo.getSi_zhu().get(0).get(0));
                                        tv_row2_col2.setText(mLifeStarInfo.getSi_zhu().get(1).get(0));
                                        tv_row2_col3.setText(mLifeStarInfo.getSi_zhu().get(2).get(0));
                                        tv_row2_col4.setText(mLifeStarInfo.getSi_zhu().get(3).get(0));
                                        setTextGodColor(mLifeStarInfo.getSi_zhu().get(0).get(0),tv_row2_col1);
                                        setTextGodColor(mLifeStarInfo.getSi_zhu().get(1).get(0),tv_row2_col2);
                                        setTextGodColor(mLifeStarInfo.getSi_zhu().get(2).get(0),tv_row2_col3);
                                        setTextGodColor(mLifeStarInfo.getSi_zhu().get(3).get(0),tv_row2_col4);
                                        tv_row3_col1.setText(mLifeStarInfo.getSi_zhu().get(0).get(1));
                                        tv_row3_col2.setText(mLifeStarInfo.getSi_zhu().get(1).get(1));
                                        tv_row3_col3.setText(mLifeStarInfo.getSi_zhu().get(2).get(1));
                                        tv_row3_col4.setText(mLifeStarInfo.getSi_zhu().get(3).get(1));
                                        setTextGodColor(mLifeStarInfo.getSi_zhu().get(0).get(1),tv_row3_col1);
                                        setTextGodColor(mLifeStarInfo.getSi_zhu().get(1).get(1),tv_row3_col2);
                                        setTextGodColor(mLifeStarInfo.getSi_zhu().get(2).get(1),tv_row3_col3);
                                        setTextGodColor(mLifeStarInfo.getSi_zhu().get(3).get(1),tv_row3_col4);

                                        LinearLayout mLinearLayout = null;
                                        // cang_gan holds one list per pillar; pillars past the
                                        // fourth have no column and are skipped by the continue in
                                        // the default branch.
                                        for (int j = 0; j < mLifeStarInfo.getCang_gan().size(); j++) {
                                            switch (j){
                                                case 0:
                                                    mLinearLayout = ll_row4_col1;
                                                    break;
                                                case 1:
                                                    mLinearLayout = ll_row4_col2;
                                                    break;
                                                case 2:
                                                    mLinearLayout = ll_row4_col3;
                                                    break;
                                                case 3:
                                                    mLinearLayout = ll_row4_col4;
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            // Each cell is emptied first and then receives one 28
                                            // dp high, centred TextView per hidden stem, coloured
                                            // like the main stems.
                                            mLinearLayout.removeAllViews();
                                            for (int k = 0; k < mLifeStarInfo.getCang_gan().get(j).size(); k++) {
                                                String str_ = mLifeStarInfo.getCang_gan().get(j).get(k);
                                                TextView childTextView = new TextView(mContext);
                                                childTextView.setText(str_);
                                                childTextView.setGravity(Gravity.CENTER);
                                                setTextGodColor(str_,childTextView);
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                                        DisplayUtil.dip2px(mContext,28));
                                                mLinearLayout.addView(childTextView,layoutParams);
                                            }
                                        }

                                        String[] dz_cg_god_full = new String[]{"","","","",};
                                        for (int j = 0; j < mLifeStarInfo.getDz_cg_god().size(); j++) {
                                            for (int k = 0; k < mLifeStarInfo.getDz_cg_god().get(j).size(); k++) {
                                                dz_cg_god_full[j] = dz_cg_god_full[j] + mLifeStarInfo.getDz_cg_god().get(j).get(k);
                                            }
                                        }
                                        // Row 5 follows the same one-TextView-per-entry pattern
                                        // for dz_cg_god_full, without element colouring.
                                        for (int j = 0; j < mLifeStarInfo.getDz_cg_god_full().size(); j++) {
                                            switch (j){
                                                case 0:
                                                    mLinearLayout = ll_row5_col1;
                                                    break;
                                                case 1:
                                                    mLinearLayout = ll_row5_col2;
                                                    break;
                                                case 2:
                                                    mLinearLayout = ll_row5_col3;
                                                    break;
                                                case 3:
                                                    mLinearLayout = ll_row5_col4;
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            mLinearLayout.removeAllViews();
                                            for (int k = 0; k < mLifeStarInfo.getDz_cg_god_full().get(j).size(); k++) {
                                                String str_ = mLifeStarInfo.getDz_cg_god_full().get(j).get(k);
                                                TextView childTextView = new TextView(mContext);
                                                childTextView.setText(str_);
                                                childTextView.setGravity(Gravity.CENTER);
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                                        DisplayUtil.dip2px(mContext,28));
                                                mLinearLayout.addView(childTextView,layoutParams);
                                            }
                                        }
                                        // Row 6 takes only element 0 of each na_yin pillar list,
                                        // while rows 7 and 8 take one string per pillar from
                                        // chang_sheng and kong_wang.
                                        tv_row6_col1.setText(mLifeStarInfo.getNa_yin().get(0).get(0));
                                        tv_row6_col2.setText(mLifeStarInfo.getNa_yin().get(1).get(0));
                                        tv_row6_col3.setText(mLifeStarInfo.getNa_yin().get(2).get(0));
                                        tv_row6_col4.setText(mLifeStarInfo.getNa_yin().get(3).get(0));

                                        tv_row7_col1.setText(mLifeStarInfo.getChang_sheng().get(0));
                                        tv_row7_col2.setText(mLifeStarInfo.getChang_sheng().get(1));
                                        tv_row7_col3.setText(mLifeStarInfo.getChang_sheng().get(2));
                                        tv_row7_col4.setText(mLifeStarInfo.getChang_sheng().get(3));

                                        tv_row8_col1.setText(mLifeStarInfo.getKong_wang().get(0));
                                        tv_row8_col2.setText(mLifeStarInfo.getKong_wang().get(1));
                                        tv_row8_col3.setText(mLifeStarInfo.getKong_wang().get(2));
                                        tv_row8_col4.setText(mLifeStarInfo.getKong_wang().get(3));
                                    }
                                }catch (Exception ex){

                                }
                            }else if(i==2){
                                //细盘
                                try{
                                    // Detail page: a top table whose first two columns change with
                                    // the selection, a luck table of nine columns and a ten-column
                                    // flowing-year table below it.
                                    view_ = mInflater.inflate(R.layout.fate_viewpage_item_3_layout, null);
                                    //大运
                                    LinearLayout ll_row1_col1 = view_.findViewById(R.id.ll_row1_col1);
                                    LinearLayout ll_row1_col2 = view_.findViewById(R.id.ll_row1_col2);
                                    LinearLayout ll_row1_col3 = view_.findViewById(R.id.ll_row1_col3);
                                    LinearLayout ll_row1_col4 = view_.findViewById(R.id.ll_row1_col4);
                                    LinearLayout ll_row1_col5 = view_.findViewById(R.id.ll_row1_col5);
                                    LinearLayout ll_row1_col6 = view_.findViewById(R.id.ll_row1_col6);
                                    LinearLayout ll_row2_col1 = view_.findViewById(R.id.ll_row2_col1);
                                    LinearLayout ll_row2_col2 = view_.findViewById(R.id.ll_row2_col2);
                                    LinearLayout ll_row2_col3 = view_.findViewById(R.id.ll_row2_col3);
                                    LinearLayout ll_row2_col4 = view_.findViewById(R.id.ll_row2_col4);
                                    LinearLayout ll_row2_col5 = view_.findViewById(R.id.ll_row2_col5);
                                    LinearLayout ll_row2_col6 = view_.findViewById(R.id.ll_row2_col6);
                                    // These cells go into fields, not locals, because setYearsInfo
                                    // and setFleetingList rewrite them after this page has been
                                    // built.
                                    tv_row1_col1_1 = view_.findViewById(R.id.tv_row1_col1_1);
                                    tv_row1_col1_2 = view_.findViewById(R.id.tv_row1_col1_2);
                                    tv_row1_col2_1 = view_.findViewById(R.id.tv_row1_col2_1);
                                    tv_row1_col2_2 = view_.findViewById(R.id.tv_row1_col2_2);
                                    final TextView tv_row1_col3_1 = view_.findViewById(R.id.tv_row1_col3_1);
                                    final TextView tv_row1_col3_2 = view_.findViewById(R.id.tv_row1_col3_2);
                                    final TextView tv_row1_col4_1 = view_.findViewById(R.id.tv_row1_col4_1);
                                    final TextView tv_row1_col4_2 = view_.findViewById(R.id.tv_row1_col4_2);
                                    final TextView tv_row1_col5_1 = view_.findViewById(R.id.tv_row1_col5_1);
                                    final TextView tv_row1_col5_2 = view_.findViewById(R.id.tv_row1_col5_2);
                                    final TextView tv_row1_col6_1 = view_.findViewById(R.id.tv_row1_col6_1);
                                    final TextView tv_row1_col6_2 = view_.findViewById(R.id.tv_row1_col6_2);
                                    tv_row2_col1_1 = view_.findViewById(R.id.tv_row2_col1_1);
                                    tv_row2_col1_2 = view_.findViewById(R.id.tv_row2_col1_2);
                                    tv_row2_col2_1 = view_.findViewById(R.id.tv_row2_col2_1);
                                    tv_row2_col2_2 = view_.findViewById(R.id.tv_row2_col2_2);
                                    final TextView tv_row2_col3_1 = view_.findViewById(R.id.tv_row2_col3_1);
                                    final TextView tv_row2_col3_2 = view_.findViewById(R.id.tv_row2_col3_2);
                                    final TextView tv_row2_col4_1 = view_.findViewById(R.id.tv_row2_col4_1);
                                    final TextView tv_row2_col4_2 = view_.findViewById(R.id.tv_row2_col4_2);
                                    final TextView tv_row2_col5_1 = view_.findViewById(R.id.tv_row2_col5_1);
                                    final TextView tv_row2_col5_2 = view_.findViewById(R.id.tv_row2_col5_2);
                                    final TextView tv_row2_col6_1 = view_.findViewById(R.id.tv_row2_col6_1);
                                    final TextView tv_row2_col6_2 = view_.findViewById(R.id.tv_row2_col6_2);

                                    //流年
                                    TextView tv_row3_title1 = view_.findViewById(R.id.tv_row3_title1);
                                    final TextView tv_row3_title2 = view_.findViewById(R.id.tv_row3_title2); //~岁~月~日后开始行大运
                                    TextView tv_row3_title3 = view_.findViewById(R.id.tv_row3_title3);
                                    TextView tv_row4_col1 = view_.findViewById(R.id.tv_row4_col1);
                                    TextView tv_row4_col2 = view_.findViewById(R.id.tv_row4_col2);
                                    TextView tv_row4_col3 = view_.findViewById(R.id.tv_row4_col3);
                                    TextView tv_row4_col4 = view_.findViewById(R.id.tv_row4_col4);
                                    TextView tv_row4_col5 = view_.findViewById(R.id.tv_row4_col5);
                                    TextView tv_row4_col6 = view_.findViewById(R.id.tv_row4_col6);
                                    TextView tv_row4_col7 = view_.findViewById(R.id.tv_row4_col7);
                                    TextView tv_row4_col8 = view_.findViewById(R.id.tv_row4_col8);
                                    TextView tv_row4_col9 = view_.findViewById(R.id.tv_row4_col9);

                                    TextView tv_row5_col1 = view_.findViewById(R.id.tv_row5_col1);
                                    TextView tv_row5_col2 = view_.findViewById(R.id.tv_row5_col2);
                                    TextView tv_row5_col3 = view_.findViewById(R.id.tv_row5_col3);
                                    TextView tv_row5_col4 = view_.findViewById(R.id.tv_row5_col4);
                                    TextView tv_row5_col5 = view_.findViewById(R.id.tv_row5_col5);
                                    TextView tv_row5_col6 = view_.findViewById(R.id.tv_row5_col6);
                                    TextView tv_row5_col7 = view_.findViewById(R.id.tv_row5_col7);
                                    TextView tv_row5_col8 = view_.findViewById(R.id.tv_row5_col8);
                                    TextView tv_row5_col9 = view_.findViewById(R.id.tv_row5_col9);
                                    TextView tv_row6_col1 = view_.findViewById(R.id.tv_row6_col1);
                                    TextView tv_row6_col2 = view_.findViewById(R.id.tv_row6_col2);
                                    TextView tv_row6_col3 = view_.findViewById(R.id.tv_row6_col3);
                                    TextView tv_row6_col4 = view_.findViewById(R.id.tv_row6_col4);
                                    TextView tv_row6_col5 = view_.findViewById(R.id.tv_row6_col5);
                                    TextView tv_row6_col6 = view_.findViewById(R.id.tv_row6_col6);
                                    TextView tv_row6_col7 = view_.findViewById(R.id.tv_row6_col7);
                                    TextView tv_row6_col8 = view_.findViewById(R.id.tv_row6_col8);
                                    TextView tv_row6_col9 = view_.findViewById(R.id.tv_row6_col9);
                                    TextView tv_row7_col1 = view_.findViewById(R.id.tv_row7_col1);
                                    TextView tv_row7_col2 = view_.findViewById(R.id.tv_row7_col2);
                                    TextView tv_row7_col3 = view_.findViewById(R.id.tv_row7_col3);
                                    TextView tv_row7_col4 = view_.findViewById(R.id.tv_row7_col4);
                                    TextView tv_row7_col5 = view_.findViewById(R.id.tv_row7_col5);
                                    TextView tv_row7_col6 = view_.findViewById(R.id.tv_row7_col6);
                                    TextView tv_row7_col7 = view_.findViewById(R.id.tv_row7_col7);
                                    TextView tv_row7_col8 = view_.findViewById(R.id.tv_row7_col8);
                                    TextView tv_row7_col9 = view_.findViewById(R.id.tv_row7_col9);
                                    TextView tv_row8_col1 = view_.findViewById(R.id.tv_row8_col1);
                                    TextView tv_row8_col2 = view_.findViewById(R.id.tv_row8_col2);
                                    TextView tv_row8_col3 = view_.findViewById(R.id.tv_row8_col3);
                                    TextView tv_row8_col4 = view_.findViewById(R.id.tv_row8_col4);
                                    TextView tv_row8_col5 = view_.findViewById(R.id.tv_row8_col5);
                                    TextView tv_row8_col6 = view_.findViewById(R.id.tv_row8_col6);
                                    TextView tv_row8_col7 = view_.findViewById(R.id.tv_row8_col7);
                                    TextView tv_row8_col8 = view_.findViewById(R.id.tv_row8_col8);
                                    TextView tv_row8_col9 = view_.findViewById(R.id.tv_row8_col9);
                                    TextView tv_row9_col1 = view_.findViewById(R.id.tv_row9_col1);
                                    TextView tv_row9_col2 = view_.findViewById(R.id.tv_row9_col2);
                                    TextView tv_row9_col3 = view_.findViewById(R.id.tv_row9_col3);
                                    TextView tv_row9_col4 = view_.findViewById(R.id.tv_row9_col4);
                                    TextView tv_row9_col5 = view_.findViewById(R.id.tv_row9_col5);
                                    TextView tv_row9_col6 = view_.findViewById(R.id.tv_row9_col6);
                                    TextView tv_row9_col7 = view_.findViewById(R.id.tv_row9_col7);
                                    TextView tv_row9_col8 = view_.findViewById(R.id.tv_row9_col8);
                                    TextView tv_row9_col9 = view_.findViewById(R.id.tv_row9_col9);
                                    TextView tv_row9_col10 = view_.findViewById(R.id.tv_row9_col10);
                                    TextView tv_row10_col1 = view_.findViewById(R.id.tv_row10_col1);
                                    TextView tv_row10_col2 = view_.findViewById(R.id.tv_row10_col2);
                                    TextView tv_row10_col3 = view_.findViewById(R.id.tv_row10_col3);
                                    TextView tv_row10_col4 = view_.findViewById(R.id.tv_row10_col4);
                                    TextView tv_row10_col5 = view_.findViewById(R.id.tv_row10_col5);
                                    TextView tv_row10_col6 = view_.findViewById(R.id.tv_row10_col6);
                                    TextView tv_row10_col7 = view_.findViewById(R.id.tv_row10_col7);
                                    TextView tv_row10_col8 = view_.findViewById(R.id.tv_row10_col8);
                                    TextView tv_row10_col9 = view_.findViewById(R.id.tv_row10_col9);
                                    TextView tv_row10_col10 = view_.findViewById(R.id.tv_row10_col10);
                                    TextView tv_row11_col1 = view_.findViewById(R.id.tv_row11_col1);
                                    TextView tv_row11_col2 = view_.findViewById(R.id.tv_row11_col2);
                                    TextView tv_row11_col3 = view_.findViewById(R.id.tv_row11_col3);
                                    TextView tv_row11_col4 = view_.findViewById(R.id.tv_row11_col4);
                                    TextView tv_row11_col5 = view_.findViewById(R.id.tv_row11_col5);
                                    TextView tv_row11_col6 = view_.findViewById(R.id.tv_row11_col6);
                                    TextView tv_row11_col7 = view_.findViewById(R.id.tv_row11_col7);
                                    TextView tv_row11_col8 = view_.findViewById(R.id.tv_row11_col8);
                                    TextView tv_row11_col9 = view_.findViewById(R.id.tv_row11_col9);
                                    TextView tv_row11_col10 = view_.findViewById(R.id.tv_row11_col10);
                                    // Bound before setYearsInfo runs further down, since that
                                    // method reads and moves the current tab.
                                    mCommonTabLayout_ = view_.findViewById(R.id.mCommonTabLayout);

                                    ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
                                    // Eight untitled tabs, one for each luck step 1 to 8; they
                                    // only mark and change the selection.
                                    for (int j = 0; j < 8; j++) {
                                        tabEntities.add(new TabEntity("", 0, 0));
                                    }
                                    mCommonTabLayout_.setTabData(tabEntities);
                                    // Tab index is the 1-based step minus one, as onTabSelect maps back.
                                    mCommonTabLayout_.setCurrentTab(currentSelection - 1);
                                    // A tab change is ignored without chart data or when it names
                                    // the step already shown; otherwise the step's start year
                                    // comes from startTimeMap and setYearsInfo redraws both
                                    // tables.
                                    mCommonTabLayout_.setOnTabSelectListener(new OnTabSelectListener() {
                                        @Override
                                        public void onTabSelect(int position) {
                                            if(mUserLifeStarInfo_ != null){
                                                if(currentSelection != position+1){
                                                    currentSelection = position+1;
                                                    setYearsInfo(mUserLifeStarInfo_,startTimeMap.get(currentSelection),currentSelection);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onTabReselect(int position) {

                                        }
                                    });

                                    if(mUserLifeStarInfo_ != null){
                                        UserLifeStarInfo.LifeStarInfo mLifeStarInfo = mUserLifeStarInfo_.getData();
                                        // Columns 3 to 6 show pillars 0 to 3. The _1 cells hold
                                        // the stem in row 1 and the branch in row 2, and row 1's
                                        // _2 cells hold tg_cg_god.
                                        tv_row1_col3_1.setText(mLifeStarInfo.getSi_zhu().get(0).get(0));
                                        tv_row2_col3_1.setText(mLifeStarInfo.getSi_zhu().get(0).get(1));
                                        tv_row1_col4_1.setText(mLifeStarInfo.getSi_zhu().get(1).get(0));
                                        tv_row2_col4_1.setText(mLifeStarInfo.getSi_zhu().get(1).get(1));
                                        tv_row1_col5_1.setText(mLifeStarInfo.getSi_zhu().get(2).get(0));
                                        tv_row2_col5_1.setText(mLifeStarInfo.getSi_zhu().get(2).get(1));
                                        tv_row1_col6_1.setText(mLifeStarInfo.getSi_zhu().get(3).get(0));
                                        tv_row2_col6_1.setText(mLifeStarInfo.getSi_zhu().get(3).get(1));

                                        tv_row1_col3_2.setText(mLifeStarInfo.getTg_cg_god().get(0));
                                        tv_row1_col4_2.setText(mLifeStarInfo.getTg_cg_god().get(1));
                                        tv_row1_col5_2.setText(mLifeStarInfo.getTg_cg_god().get(2));
                                        tv_row1_col6_2.setText(mLifeStarInfo.getTg_cg_god().get(3));

                                        // Row 2's _2 cells concatenate a pillar's dz_cg_god
                                        // entries with no separator, so ["A","B"] shows as AB.
                                        String dz_cg_god_str = "";
                                        for (int j = 0; j < mLifeStarInfo.getDz_cg_god().get(0).size(); j++) {
                                            dz_cg_god_str = dz_cg_god_str.concat(mLifeStarInfo.getDz_cg_god().get(0).get(j));
                                        }
                                        tv_row2_col3_2.setText(dz_cg_god_str);

                                        dz_cg_god_str = "";
                                        for (int j = 0; j < mLifeStarInfo.getDz_cg_god().get(1).size(); j++) {
                                            dz_cg_god_str = dz_cg_god_str.concat(mLifeStarInfo.getDz_cg_god().get(1).get(j));
                                        }
                                        tv_row2_col4_2.setText(dz_cg_god_str);

                                        dz_cg_god_str = "";
                                        for (int j = 0; j < mLifeStarInfo.getDz_cg_god().get(2).size(); j++) {
                                            dz_cg_god_str = dz_cg_god_str.concat(mLifeStarInfo.getDz_cg_god().get(2).get(j));
                                        }
                                        tv_row2_col5_2.setText(dz_cg_god_str);

                                        dz_cg_god_str = "";
                                        for (int j = 0; j < mLifeStarInfo.getDz_cg_god().get(3).size(); j++) {
                                            dz_cg_god_str = dz_cg_god_str.concat(mLifeStarInfo.getDz_cg_god().get(3).get(j));
                                        }
                                        tv_row2_col6_2.setText(dz_cg_god_str);

                                        // Start year of the first luck step; every later step and
                                        // the startTimeMap entries are offsets from it.
                                        int luckNum = mLifeStarInfo.getBig_start_time().get(0).get(0);
                                        int referenceAge; //起运年龄
                                        // referenceAge is the starting age in start_desc[0] plus
                                        // one, or 6 when that entry is empty. For example "3"
                                        // gives 4. A non-numeric entry makes Integer.valueOf
                                        // throw, and the catch abandons the rest of this page.
                                        if(!TextUtils.isEmpty(mLifeStarInfo.getStart_desc().get(0))){
                                            referenceAge = Integer.valueOf(mLifeStarInfo.getStart_desc().get(0)) + 1;
                                        }else{
                                            referenceAge = 6;
                                        }

                                        //各步大运的起始岁数
                                        if(referenceAge <= 1){
                                            // Column 1 covers the years before the first step:
                                            // referenceAge 4 gives 1-3岁, and any referenceAge of 1
                                            // or less gives 0-1岁.
                                            tv_row4_col1.setText("0-1岁");
                                        }else{
                                            tv_row4_col1.setText("1-" + (referenceAge-1) + "岁");
                                        }
                                        // Columns 2 to 9 show the age each step starts at, ten
                                        // years apart: with referenceAge 4 that is 4岁, 14岁 and so
                                        // on up to 74岁.
                                        tv_row4_col2.setText(referenceAge + "岁");
                                        tv_row4_col3.setText(referenceAge + 10 + "岁");
                                        tv_row4_col4.setText(referenceAge + 20 + "岁");
                                        tv_row4_col5.setText(referenceAge + 30 + "岁");
                                        tv_row4_col6.setText(referenceAge + 40 + "岁");
                                        tv_row4_col7.setText(referenceAge + 50 + "岁");
                                        tv_row4_col8.setText(referenceAge + 60 + "岁");
                                        tv_row4_col9.setText(referenceAge + 70 + "岁");

                                        //每步大运对应的起始年份
                                        startTimeMap.put(1,luckNum);
                                        // Fills steps 2 to 9 as luckNum plus ten years per step,
                                        // for example 1994, 2004 and so on up to 2074 for step 9.
                                        for (int j = 2; j <= 9; j++) {
                                            startTimeMap.put(j,luckNum + (j-1)*10);
                                        }

                                        // The order here fixes the pairing with tdLLList below:
                                        // row 1 columns 1 to 6, then row 2 columns 1 to 6.
                                        tdTVLists.add(tv_row1_col1_1);
                                        tdTVLists.add(tv_row1_col2_1);
                                        tdTVLists.add(tv_row1_col3_1);
                                        tdTVLists.add(tv_row1_col4_1);
                                        tdTVLists.add(tv_row1_col5_1);
                                        tdTVLists.add(tv_row1_col6_1);
                                        tdTVLists.add(tv_row2_col1_1);
                                        tdTVLists.add(tv_row2_col2_1);
                                        tdTVLists.add(tv_row2_col3_1);
                                        tdTVLists.add(tv_row2_col4_1);
                                        tdTVLists.add(tv_row2_col5_1);
                                        tdTVLists.add(tv_row2_col6_1);

                                        tdLLList.add(ll_row1_col1);
                                        tdLLList.add(ll_row1_col2);
                                        tdLLList.add(ll_row1_col3);
                                        tdLLList.add(ll_row1_col4);
                                        tdLLList.add(ll_row1_col5);
                                        tdLLList.add(ll_row1_col6);
                                        tdLLList.add(ll_row2_col1);
                                        tdLLList.add(ll_row2_col2);
                                        tdLLList.add(ll_row2_col3);
                                        tdLLList.add(ll_row2_col4);
                                        tdLLList.add(ll_row2_col5);
                                        tdLLList.add(ll_row2_col6);

                                        //流年行
                                        List<TextView> row9List = new ArrayList<>();
                                        // Row 9 becomes fleetingLists entry 0 (ages), row 10 entry
                                        // 1 (years) and row 11 entry 2 (stem-branch pairs), the
                                        // indexes setYearsInfo writes by.
                                        row9List.add(tv_row9_col1);
                                        row9List.add(tv_row9_col2);
                                        row9List.add(tv_row9_col3);
                                        row9List.add(tv_row9_col4);
                                        row9List.add(tv_row9_col5);
                                        row9List.add(tv_row9_col6);
                                        row9List.add(tv_row9_col7);
                                        row9List.add(tv_row9_col8);
                                        row9List.add(tv_row9_col9);
                                        row9List.add(tv_row9_col10);
                                        fleetingLists.add(row9List);
                                        List<TextView> row10List = new ArrayList<>();
                                        row10List.add(tv_row10_col1);
                                        row10List.add(tv_row10_col2);
                                        row10List.add(tv_row10_col3);
                                        row10List.add(tv_row10_col4);
                                        row10List.add(tv_row10_col5);
                                        row10List.add(tv_row10_col6);
                                        row10List.add(tv_row10_col7);
                                        row10List.add(tv_row10_col8);
                                        row10List.add(tv_row10_col9);
                                        row10List.add(tv_row10_col10);
                                        fleetingLists.add(row10List);
                                        List<TextView> row11List = new ArrayList<>();
                                        row11List.add(tv_row11_col1);
                                        row11List.add(tv_row11_col2);
                                        row11List.add(tv_row11_col3);
                                        row11List.add(tv_row11_col4);
                                        row11List.add(tv_row11_col5);
                                        row11List.add(tv_row11_col6);
                                        row11List.add(tv_row11_col7);
                                        row11List.add(tv_row11_col8);
                                        row11List.add(tv_row11_col9);
                                        row11List.add(tv_row11_col10);
                                        fleetingLists.add(row11List);

                                        //流年列：每列由第9、10、11行同列的控件组成
                                        final List<List<TextView>> colLists = new ArrayList<>();
                                        // Each flowing-year column groups the row 9, 10 and 11
                                        // cells of one column; fleetingColLists keeps them for
                                        // colouring, and the local colLists keeps them for the
                                        // click listeners below.
                                        for (int j = 0; j < row9List.size(); j++) {
                                            List<TextView> colList = new ArrayList<>();
                                            colList.add(row9List.get(j));
                                            colList.add(row10List.get(j));
                                            colList.add(row11List.get(j));
                                            fleetingColLists.add(colList);
                                            colLists.add(colList);
                                        }

                                        //各步大运的起始年份
                                        tv_row5_col1.setText(String.valueOf(luckNum - (referenceAge - 1)));
                                        // Column 1 shows luckNum - (referenceAge - 1): with 1994
                                        // and referenceAge 4 that is 1991. Columns 2 to 9 show
                                        // luckNum plus 0 to 70 in steps of ten, matching
                                        // startTimeMap.
                                        tv_row5_col2.setText(String.valueOf(luckNum));
                                        tv_row5_col3.setText(String.valueOf(luckNum + 10));
                                        tv_row5_col4.setText(String.valueOf(luckNum + 20));
                                        tv_row5_col5.setText(String.valueOf(luckNum + 30));
                                        tv_row5_col6.setText(String.valueOf(luckNum + 40));
                                        tv_row5_col7.setText(String.valueOf(luckNum + 50));
                                        tv_row5_col8.setText(String.valueOf(luckNum + 60));
                                        tv_row5_col9.setText(String.valueOf(luckNum + 70));

                                        // Builds the start sentence from the first three
                                        // start_desc entries, so ["3","5","12"] shows as
                                        // 3岁5月12日后开始行大运; fewer than three entries throw and end
                                        // the page.
                                        tv_row3_title2.setText(mLifeStarInfo.getStart_desc().get(0) + "岁"
                                                + mLifeStarInfo.getStart_desc().get(1) + "月"
                                                + mLifeStarInfo.getStart_desc().get(2) + "日后开始行大运");

                                        //大运干支：第7行为首字，第8行为其余部分
                                        tv_row7_col2.setText(mLifeStarInfo.getBig().get(0).substring(0,1));
                                        // Luck entry big[k] fills column k + 2: its first
                                        // character goes to row 7 and the rest to row 8. Columns 2
                                        // to 9 take entries 0 to 7, so an entry shorter than one
                                        // character throws.
                                        tv_row8_col2.setText(mLifeStarInfo.getBig().get(0).substring(1));
                                        tv_row7_col3.setText(mLifeStarInfo.getBig().get(1).substring(0,1));
                                        tv_row8_col3.setText(mLifeStarInfo.getBig().get(1).substring(1));
                                        tv_row7_col4.setText(mLifeStarInfo.getBig().get(2).substring(0,1));
                                        tv_row8_col4.setText(mLifeStarInfo.getBig().get(2).substring(1));
                                        tv_row7_col5.setText(mLifeStarInfo.getBig().get(3).substring(0,1));
                                        tv_row8_col5.setText(mLifeStarInfo.getBig().get(3).substring(1));
                                        tv_row7_col6.setText(mLifeStarInfo.getBig().get(4).substring(0,1));
                                        tv_row8_col6.setText(mLifeStarInfo.getBig().get(4).substring(1));
                                        tv_row7_col7.setText(mLifeStarInfo.getBig().get(5).substring(0,1));
                                        tv_row8_col7.setText(mLifeStarInfo.getBig().get(5).substring(1));
                                        tv_row7_col8.setText(mLifeStarInfo.getBig().get(6).substring(0,1));
                                        tv_row8_col8.setText(mLifeStarInfo.getBig().get(6).substring(1));
                                        tv_row7_col9.setText(mLifeStarInfo.getBig().get(7).substring(0,1));
                                        tv_row8_col9.setText(mLifeStarInfo.getBig().get(7).substring(1));

                                        // Row 6 holds big_god for the same eight steps; column 1
                                        // of rows 6 to 8 stays as laid out.
                                        tv_row6_col2.setText(mLifeStarInfo.getBig_god().get(0));
                                        tv_row6_col3.setText(mLifeStarInfo.getBig_god().get(1));
                                        tv_row6_col4.setText(mLifeStarInfo.getBig_god().get(2));
                                        tv_row6_col5.setText(mLifeStarInfo.getBig_god().get(3));
                                        tv_row6_col6.setText(mLifeStarInfo.getBig_god().get(4));
                                        tv_row6_col7.setText(mLifeStarInfo.getBig_god().get(5));
                                        tv_row6_col8.setText(mLifeStarInfo.getBig_god().get(6));
                                        tv_row6_col9.setText(mLifeStarInfo.getBig_god().get(7));

                                        //大运列：每列由第4至8行同列的控件组成
                                        TextView[][] luckRows = {
                                                {tv_row4_col1, tv_row5_col1, tv_row6_col1, tv_row7_col1, tv_row8_col1},
                                                {tv_row4_col2, tv_row5_col2, tv_row6_col2, tv_row7_col2, tv_row8_col2},
                                                {tv_row4_col3, tv_row5_col3, tv_row6_col3, tv_row7_col3, tv_row8_col3},
                                                {tv_row4_col4, tv_row5_col4, tv_row6_col4, tv_row7_col4, tv_row8_col4},
                                                {tv_row4_col5, tv_row5_col5, tv_row6_col5, tv_row7_col5, tv_row8_col5},
                                                {tv_row4_col6, tv_row5_col6, tv_row6_col6, tv_row7_col6, tv_row8_col6},
                                                {tv_row4_col7, tv_row5_col7, tv_row6_col7, tv_row7_col7, tv_row8_col7},
                                                {tv_row4_col8, tv_row5_col8, tv_row6_col8, tv_row7_col8, tv_row8_col8},
                                                {tv_row4_col9, tv_row5_col9, tv_row6_col9, tv_row7_col9, tv_row8_col9}};
                                        // Turns each of the nine grid rows into a list. luckLists
                                        // receives all nine, column 0 included, so a list index
                                        // equals the step number that setYearsInfo colours.
                                        List<List<TextView>> luckColLists = new ArrayList<>();
                                        for (int j = 0; j < luckRows.length; j++) {
                                            List<TextView> luckList = new ArrayList<>();
                                            for (int k = 0; k < luckRows[j].length; k++) {
                                                luckList.add(luckRows[j][k]);
                                            }
                                            luckColLists.add(luckList);
                                        }
                                        for (int j = 0; j < luckColLists.size(); j++) {
                                            luckLists.add(luckColLists.get(j));
                                        }
                                        //第一列不可点击，其余列依次对应第1至8步大运
                                        for (int j = 1; j < luckColLists.size(); j++) {
                                            // The captured index is the luck step; a click on any
                                            // of the column's five cells calls setYearsInfo for
                                            // that step's start year, and a click on the step
                                            // already shown does nothing.
                                            final int selection = j;
                                            for (int k = 0; k < luckColLists.get(j).size(); k++) {
                                                luckColLists.get(j).get(k).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if(currentSelection != selection){
                                                            currentSelection = selection;
                                                            setYearsInfo(mUserLifeStarInfo_,startTimeMap.get(currentSelection),currentSelection);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                        // Flowing-year column clicks set colSelection to the
                                        // column number from 1 to 10 and pass that column's year
                                        // text, colList entry 1 being the row 10 cell, so the top
                                        // table shows the tapped year.
                                        for (int j = 0; j < colLists.size(); j++) {
                                            final int col = j + 1;
                                            final List<TextView> colList = colLists.get(j);
                                            for (int k = 0; k < colList.size(); k++) {
                                                colList.get(k).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if(colSelection != col){
                                                            colSelection = col;
                                                            setFleetingList(mUserLifeStarInfo_,colList.get(1).getText().toString(),colSelection,true);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        //根据当前年龄选中对应的大运
                                        currentSelection = 1;
                                        // Today's year is read from a yyyy-MM-dd string, and the
                                        // birthday is stored in seconds, hence the multiplication
                                        // by 1000.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                        Date date = new Date(System.currentTimeMillis());
                                        long birthdayTime = Long.valueOf(mLifeStarInfo.getBirthday()) * 1000L;
                                        // The formatter's output such as 1990年05月12 contains no
                                        // dash, so split returns it whole and substring(0,4) keeps
                                        // just the year digits.
                                        String birthdayStr = formatter.format(new Date(birthdayTime)).split("-")[0].substring(0,4);
                                        String nowDateStr = format.format(date).split("-")[0];
                                        // Age in calendar years only, ignoring month and day.
                                        int age = Integer.valueOf(nowDateStr) - Integer.valueOf(birthdayStr);
                                        // Picks the step whose ten-year span contains the age.
                                        // With referenceAge 4 and age 30, j = 2 matches 24 <= 30 <
                                        // 34 and selects step 3. Ages below referenceAge + 10, or
                                        // at referenceAge + 80 and above, keep step 1.
                                        for (int j = 1; j < 8; j++) {
                                            if(age >= (referenceAge + (j*10)) && age < (referenceAge + ((j+1)*10))){
                                                currentSelection = j + 1;
                                                break;
                                            }
                                        }
                                        // Start year of the chosen step, for example 1994 + 2 * 10
                                        // = 2014 for step 3.
                                        String yearStr = String.valueOf(luckNum + ((currentSelection-1) * 10));
                                        mCommonTabLayout_.setCurrentTab(currentSelection - 1);
                                        // setYearsInfo resets colSelection to 1 and shows the
                                        // step's first year, so colSelection is recomputed only
                                        // after this call and setFleetingList then moves the top
                                        // table to the current year.
                                        setYearsInfo(mUserLifeStarInfo_, Integer.valueOf(yearStr), currentSelection);
                                        // The column of the current year inside that decade,
                                        // counted from 1. For example, 2024 in a step starting
                                        // 2020 gives 5. Values below 1 fall back to 1.
                                        colSelection = Integer.valueOf(nowDateStr) - Integer.valueOf(yearStr) + 1;
                                        // A negative or zero result, when the current year
                                        // precedes the step's start year, falls back to column 1.
                                        if(colSelection < 1){
                                            colSelection = 1;
                                        }
                                        // Highlights the current year's column and fills the
                                        // flowing-year cells for today. A colSelection above 10
                                        // matches no column, so no column is highlighted while the
                                        // year cells still show the current year.
                                        setFleetingList(mUserLifeStarInfo_,nowDateStr,colSelection,true);
                                    }
                                }catch (Exception ex){

                                }
                            }else if(i==3){
                                //解读
                                try{
                                    // Reading page: family texts, two base descriptions and up to
                                    // seven god icons placed by their position label.
                                    view_ = mInflater.inflate(R.layout.fate_viewpage_item_4_layout, null);
                                    TextView tv_row_6 = view_.findViewById(R.id.tv_row_6);
                                    TextView tv_row_7 = view_.findViewById(R.id.tv_row_7);
                                    TextView tv_row_8 = view_.findViewById(R.id.tv_row_8);
                                    TextView tv_row_9 = view_.findViewById(R.id.tv_row_9);
                                    TextView tv_row_10 = view_.findViewById(R.id.tv_row_10);
                                    final TextView tv_desc1 = view_.findViewById(R.id.tv_desc1);
                                    final TextView tv_desc2 = view_.findViewById(R.id.tv_desc2);
                                    final LinearLayout ll_vip_page = view_.findViewById(R.id.ll_vip_page);
                                    final LinearLayout ll_un_vip_page = view_.findViewById(R.id.ll_un_vip_page);
                                    Button btn_vip_lock = view_.findViewById(R.id.btn_vip_lock);
                                    //八字神煞
                                    LinearLayout ll_icon_1 = view_.findViewById(R.id.ll_icon_1);
                                    LinearLayout ll_icon_3 = view_.findViewById(R.id.ll_icon_3);
                                    ZqImageViewRoundOval iv_icon_3 = view_.findViewById(R.id.iv_icon_3);
                                    TextView tv_title3 = view_.findViewById(R.id.tv_title3);
                                    TextView tv_desc3_ = view_.findViewById(R.id.tv_desc3);
                                    LinearLayout ll_icon_4 = view_.findViewById(R.id.ll_icon_4);
                                    ZqImageViewRoundOval iv_icon_4 = view_.findViewById(R.id.iv_icon_4);
                                    TextView tv_title4 = view_.findViewById(R.id.tv_title4);
                                    TextView tv_desc4_ = view_.findViewById(R.id.tv_desc4);
                                    LinearLayout ll_icon_5 = view_.findViewById(R.id.ll_icon_5);
                                    ZqImageViewRoundOval iv_icon_5 = view_.findViewById(R.id.iv_icon_5);
                                    TextView tv_title5 = view_.findViewById(R.id.tv_title5);
                                    TextView tv_desc5_ = view_.findViewById(R.id.tv_desc5);
                                    LinearLayout ll_icon_6 = view_.findViewById(R.id.ll_icon_6);
                                    ZqImageViewRoundOval iv_icon_6 = view_.findViewById(R.id.iv_icon_6);
                                    TextView tv_title6 = view_.findViewById(R.id.tv_title6);
                                    TextView tv_desc6_ = view_.findViewById(R.id.tv_desc6);
                                    LinearLayout ll_icon_7 = view_.findViewById(R.id.ll_icon_7);
                                    ZqImageViewRoundOval iv_icon_7 = view_.findViewById(R.id.iv_icon_7);
                                    TextView tv_title7 = view_.findViewById(R.id.tv_title7);
                                    TextView tv_desc7_ = view_.findViewById(R.id.tv_desc7);
                                    LinearLayout ll_icon_8 = view_.findViewById(R.id.ll_icon_8);
                                    ZqImageViewRoundOval iv_icon_8 = view_.findViewById(R.id.iv_icon_8);
                                    TextView tv_title8 = view_.findViewById(R.id.tv_title8);
                                    TextView tv_desc8_ = view_.findViewById(R.id.tv_desc8);
                                    LinearLayout ll_icon_9 = view_.findViewById(R.id.ll_icon_9);
                                    ZqImageViewRoundOval iv_icon_9 = view_.findViewById(R.id.iv_icon_9);
                                    TextView tv_title9 = view_.findViewById(R.id.tv_title9);
                                    TextView tv_desc9_ = view_.findViewById(R.id.tv_desc9);
                                    iv_icon_3.setType(0);
                                    iv_icon_4.setType(0);
                                    iv_icon_5.setType(0);
                                    iv_icon_6.setType(0);
                                    iv_icon_7.setType(0);
                                    iv_icon_8.setType(0);
                                    iv_icon_9.setType(0);

                                    //VIP
                                    if(isVIP){
                                        // isVIP selects which of the two panels is visible;
                                        // members see the content panel, and everyone else sees
                                        // the lock panel whose button opens the member activity.
                                        ll_vip_page.setVisibility(View.VISIBLE);
                                        ll_un_vip_page.setVisibility(View.GONE);
                                    }else{
                                        ll_vip_page.setVisibility(View.GONE);
                                        ll_un_vip_page.setVisibility(View.VISIBLE);
                                        btn_vip_lock.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //跳转VIP开通页面
                                                toVIPPage(mUserInfo_, UserMemberVipActivity.class);
                                            }
                                        });
                                    }
                                    if(mUserLifeStarInfo_ != null){
                                        UserLifeStarInfo.LifeStarInfo mLifeStarInfo = mUserLifeStarInfo_.getData();
                                        // Benyuan_desc supplies desc1, desc2 and the tg_c
                                        // character that colours the first icon.
                                        UserLifeStarInfo.Benyuan_desc mBenyuan_desc = mUserLifeStarInfo_.getBenyuan_desc();
                                        tv_row_6.setText(mLifeStarInfo.getDecode_couple());
                                        tv_row_7.setText(mLifeStarInfo.getDecode_father());
                                        tv_row_8.setText(mLifeStarInfo.getDecode_mother());
                                        tv_row_9.setText(mLifeStarInfo.getDecode_brother());
                                        tv_row_10.setText(mLifeStarInfo.getDecode_kids());
                                        tv_desc1.setText(mBenyuan_desc.getDesc1());
                                        tv_desc2.setText(mBenyuan_desc.getDesc2());

                                        // Icon ovals are 30 dp per side; the first one is coloured
                                        // through getGodColor from tg_c, falling back to its
                                        // default colour for an unknown value.
                                        int iconSize = DisplayUtil.dip2px(mContext,30);
                                        GradientDrawable mDrawable = new GradientDrawable();
                                        mDrawable.setShape(GradientDrawable.OVAL);//圆形
                                        mDrawable.setSize(iconSize,
                                                iconSize);
                                        mDrawable.setColor(Color.parseColor(getGodColor(mBenyuan_desc.getTg_c())));//填充色
                                        ll_icon_1.setBackground(mDrawable);
                                        // Each god entry goes to the slot named by its loc. Only
                                        // the seven labels in the switch are placed, so entries
                                        // with any other loc are not shown, and a later entry with
                                        // the same loc overwrites an earlier one.
                                        List<UserLifeStarInfo.baziGod> bazi_god_desc = mUserLifeStarInfo_.getBazi_god_desc();
                                        if(bazi_god_desc != null && bazi_god_desc.size() > 0){
                                            for (int j = 0; j < bazi_god_desc.size(); j++) {
                                                UserLifeStarInfo.baziGod mBaziGod = bazi_god_desc.get(j);
                                                if(mBaziGod != null){
                                                    String loc_ = mBaziGod.getLoc();
                                                    String gzColor = getGodColor(mBaziGod.getGz());
                                                    String iconName = getIconName(mBaziGod.getName());
                                                    // Each entry gets a new drawable, since backgrounds
                                                    // sharing one instance would all take the colour it
                                                    // was last given.
                                                    mDrawable = new GradientDrawable();
                                                    mDrawable.setShape(GradientDrawable.OVAL);//圆形
                                                    mDrawable.setSize(iconSize,
                                                            iconSize);
                                                    switch (loc_){
                                                        case "年干":
                                                            // The icon image is the resource named icon_ plus
                                                            // the suffix from getIconName, looked up through
                                                            // getResource.
                                                            iv_icon_3.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), getResource("icon_" + iconName)));
                                                            mDrawable.setColor(Color.parseColor(gzColor));//填充色
                                                            ll_icon_3.setBackground(mDrawable);

                                                            tv_title3.setText(mBaziGod.getTitle());
                                                            // The description replaces every · in the title with
                                                            // 为 and prefixes 八字中, so a title A·B with desc C
                                                            // reads 八字中A为BC.
                                                            tv_desc3_.setText("八字中" + mBaziGod.getTitle().replaceAll("·","为") + mBaziGod.getDesc());
                                                            break;
                                                        case "年支":
                                                            iv_icon_4.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), getResource("icon_" + iconName)));
                                                            mDrawable.setColor(Color.parseColor(gzColor));//填充色
                                                            ll_icon_4.setBackground(mDrawable);

                                                            tv_title4.setText(mBaziGod.getTitle());
                                                            tv_desc4_.setText("八字中" + mBaziGod.getTitle().replaceAll("·","为") + mBaziGod.getDesc());
                                                            break;
                                                        case "月干":
                                                            iv_icon_5.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), getResource("icon_" + iconName)));
                                                            mDrawable.setColor(Color.parseColor(gzColor));//填充色
                                                            ll_icon_5.setBackground(mDrawable);

                                                            tv_title5.setText(mBaziGod.getTitle());
                                                            tv_desc5_.setText("八字中" + mBaziGod.getTitle().replaceAll("·","为") + mBaziGod.getDesc());
                                                            break;
                                                        case "月支":
                                                            iv_icon_6.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), getResource("icon_" + iconName)));
                                                            mDrawable.setColor(Color.parseColor(gzColor));//填充色
                                                            ll_icon_6.setBackground(mDrawable);

                                                            tv_title6.setText(mBaziGod.getTitle());
                                                            tv_desc6_.setText("八字中" + mBaziGod.getTitle().replaceAll("·","为") + mBaziGod.getDesc());
                                                            break;
                                                        case "日支":
                                                            iv_icon_7.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), getResource("icon_" + iconName)));
                                                            mDrawable.setColor(Color.parseColor(gzColor));//填充色
                                                            ll_icon_7.setBackground(mDrawable);

                                                            tv_title7.setText(mBaziGod.getTitle());
                                                            tv_desc7_.setText("八字中" + mBaziGod.getTitle().replaceAll("·","为") + mBaziGod.getDesc());
                                                            break;
                                                        case "时干":
                                                            iv_icon_8.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), getResource("icon_" + iconName)));
                                                            mDrawable.setColor(Color.parseColor(gzColor));//填充色
                                                            ll_icon_8.setBackground(mDrawable);

                                                            tv_title8.setText(mBaziGod.getTitle());
                                                            tv_desc8_.setText("八字中" + mBaziGod.getTitle().replaceAll("·","为") + mBaziGod.getDesc());
                                                            break;
                                                        case "时支":
                                                            iv_icon_9.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), getResource("icon_" + iconName)));
                                                            mDrawable.setColor(Color.parseColor(gzColor));//填充色
                                                            ll_icon_9.setBackground(mDrawable);

                                                            tv_title9.setText(mBaziGod.getTitle());
                                                            tv_desc9_.setText("八字中" + mBaziGod.getTitle().replaceAll("·","为") + mBaziGod.getDesc());
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }catch (Exception ex){

                                }
                            }
                            // Pages are appended in loop order, so list index equals tab index; a
                            // page whose inflate threw adds its null view.
                            listViews.add(view_);
                        }
                        // The adapter receives the activity's own list object, the one cleared at
                        // the top of each message.
                        mMPagerAdapter_ = new MPagerAdapter(listViews);
                        mViewPager_.setAdapter(mMPagerAdapter_);
                        mViewPager_.setCurrentItem(viewPageSelected);
                        // Applies the title styling for the opening page, which setCurrentItem
                        // alone does not do when the item does not change.
                        setViewPagerSelected(viewPageSelected);
                        //根据八字第几位来动态设置颜色
                        if(mUserLifeStarInfo_ != null){
                            // Element 0 of si_zhu entry 2 picks the header colour and image.
                            // stemIndex follows the tian_gan order and stems share colours in
                            // pairs; an empty value, 甲 or any unlisted text gives index 0. For
                            // example 丙 gives index 2 and the image title2.
                            String loc_ = mUserLifeStarInfo_.getData().getSi_zhu().get(2).get(0);
                            String color_ = "";
                            int stemIndex = 0;
                            if(!TextUtils.isEmpty(loc_) && !loc_.equals("甲")){
                                if(loc_.equals("乙")){
                                    stemIndex = 1;
                                    color_ = "#BFDFC7";
                                }else if(loc_.equals("丙")){
                                    stemIndex = 2;
                                    color_ = "#EFB5B3";
                                }else if(loc_.equals("丁")){
                                    stemIndex = 3;
                                    color_ = "#EFB5B3";
                                }else if(loc_.equals("戊")){
                                    stemIndex = 4;
                                    color_ = "#CEC1B1";
                                }else if(loc_.equals("己")){
                                    stemIndex = 5;
                                    color_ = "#CEC1B1";
                                }else if(loc_.equals("庚")){
                                    stemIndex = 6;
                                    color_ = "#F5EBC7";
                                }else if(loc_.equals("辛")){
                                    stemIndex = 7;
                                    color_ = "#F5EBC7";
                                }else if(loc_.equals("壬")){
                                    stemIndex = 8;
                                    color_ = "#C5D5F6";
                                }else if(loc_.equals("癸")){
                                    stemIndex = 9;
                                    color_ = "#C5D5F6";
                                }else{
                                    stemIndex = 0;
                                    color_ = "#BFDFC7";
                                }
                            }else{
                                stemIndex = 0;
                                color_ = "#BFDFC7";
                            }
                            int px_ = DisplayUtil.dip2px(mContext, 12);
                            // GradientDrawable reads the radii as x,y pairs for top-left,
                            // top-right, bottom-right and bottom-left, so the top corners stay
                            // square and the bottom ones are rounded by 12 dp.
                            float[] outerR = new float[]{0, 0, 0, 0, px_, px_, px_, px_};//四个角的弧度
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadii(outerR);
                            gradientDrawable.setColor(Color.parseColor(color_));
                            ll_top_page.setBackground(gradientDrawable);

                            // Header image resource name is title followed by the stem index, from
                            // title0 to title9.
                            String img_name = "title" + stemIndex;
                            ll_top_page_img.setBackgroundResource(FateUnscrambleActivity.this.getResource(img_name));
                        }
                        break;
                    case 2:
                        // Friend-list screen; page 1 matches this message code, which lets
                        // onKeyDown and onResume find it again.
                        currentPage = 1;
                        // White status bar for this page; the final step only swaps in green for
                        // page 0, so this colour stays.
                        topStatusBarColor = "#ffffff";
                        View lv_friends = mInflater.inflate(R.layout.fate_friends_listview_layout,null);
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(lv_friends);
                        setContentView(mMeowCutoverFlipper_);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        LinearLayout ll_add_friends = findViewById(R.id.ll_add_friends);
                        mListRecyclerView = findViewById(R.id.mListRecyclerView);
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Back returns to the chart with the back animation. arg1 stays 0,
                                // so a chart still in the cache is shown again without a request,
                                // and with no cache the local user's chart is fetched.
                                Message message = new Message();
                                message.what = 0;
                                message.arg2 = 1;
                                mHandler.sendMessage(message);
                            }
                        });
                        ll_add_friends.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到添加好友
                                toLoginPage(mUserInfo_,DataManagementActivity.class);
                            }
                        });
                        // The list size does not depend on item contents, and the list scrolls
                        // vertically.
                        mListRecyclerView.setHasFixedSize(true);
                        mListLinearLayoutManager = new LinearLayoutManager(mContext);
                        mListLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        mListRecyclerView.setLayoutManager(mListLinearLayoutManager);

                        // Loading is a separate message so onResume can repeat just this step.
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessage(message);
                        break;
                    case 3:
                        // Fetches the local user's friends; with no local user row mUserInfo_ is
                        // null, the call throws and the outer catch ends the message.
                        String paramStr = "id=" + mUserInfo_.getUid();
                        mMeowHttp_.postHttp(mMeowHttp_.getGetUserFriendsInterfaceName(), "POST", paramStr,
                                new MeowHttp.MeowHttpCallback() {
                                    @Override
                                    public void onSuccess(int i, String s) {
                                        try {
                                            JSONObject jObj_ = new JSONObject(s);
                                            String status_ = jObj_.optString("status");
                                            String msg_ = jObj_.optString("msg");
                                            // On success the friend list goes to message 4; a
                                            // parse error is swallowed and nothing is shown.
                                            if(status_.equals("success")){
                                                Gson gson_ = new Gson();
                                                FriendsInfoList mFriendsInfoList = gson_.fromJson(s, FriendsInfoList.class);
                                                Message message = new Message();
                                                message.what = 4;
                                                message.obj = mFriendsInfoList.getData();
                                                mHandler.sendMessage(message);
                                            }else{
                                                mMeowDialog_.showToast(mContext,msg_);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, String s) {
                                        // A network failure shows an alert with no callback and
                                        // leaves the list as it was.
                                        mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                    }
                                });
                        break;
                    case 4:
                        // Case 4 trusts obj to be the friend list sent by case 3.
                        List<FriendsInfo> friendsInfos = (List<FriendsInfo>) msg.obj;
                        // The adapter puts an empty FriendsInfo at index 0 for the local user, so
                        // server friend i appears at position i + 1. A tap clears the cached chart
                        // and sends message 0 with the position in arg1 and the row item in obj.
                        mFriendAdapter = new MFriendListRecyclerAdapter(mContext, friendsInfos, new OnRecyclerItemClickListener() {
                            @Override
                            public void onItemClick(View view, int i) {
                                try{
                                    mUserLifeStarInfo_ = null;
                                    Message message = new Message();
                                    message.what = 0;
                                    message.arg1 = i;
                                    message.obj = mFriendAdapter.getItem(i);
                                    mHandler.sendMessage(message);
                                }catch (Exception ex){}
                            }
                        });
                        // The recycler bound in case 2 receives the adapter, so this message
                        // depends on case 2 having run first.
                        mListRecyclerView.setAdapter(mFriendAdapter);
                        break;
                }
            }catch (Exception ex){
                return;
            }
            try {
                // The chart screen's status bar is green; the friend list keeps the white that
                // case 2 set.
                if (currentPage == 0) {
                    // Page 0 always gets the green bar, overriding the white that case 2 leaves in
                    // the shared field.
                    topStatusBarColor = "#BFDFC7";
                }
                // The bar colour is applied after every handled message, then the layout's own
                // status-bar view is hidden.
                fullScreenByBangs(topStatusBarColor);
                ll_statusBar.setVisibility(View.GONE);
            }catch (Exception ex){}
        }
    };


    /**
     * Receives the clicked row view and its adapter position; position 0 is the local user.
     */
    interface OnRecyclerItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * Lists are created before the first message because handleMessage clears them first thing;
     * message 0 is queued and runs only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViews = new ArrayList<>();
        startTimeMap = new HashMap<Integer, Integer>();
        fleetingLists = new ArrayList<List<TextView>>();
        fleetingColLists = new ArrayList<List<TextView>>();
        luckLists = new ArrayList<List<TextView>>();
        tdTVLists = new ArrayList<TextView>();
        tdLLList = new ArrayList<LinearLayout>();
        formatter = new SimpleDateFormat("yyyy年MM月dd");

        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    /**
     * 设置宫位颜色属性
     */
    private void setTextGodColor(String str, TextView tv) {
        // Colours a stem or branch by its element. Text matching none of the single characters,
        // including multi-character text such as a full pair, keeps its current colour.
        try {
            if (!TextUtils.isEmpty(str)) {
                if (str.equals("甲") || str.equals("乙") || str.equals("寅") || str.equals("卯")) {
                    // 木属性
                    tv.setTextColor(Color.parseColor("#58A65B"));
                } else if (str.equals("丙") || str.equals("丁") || str.equals("巳") || str.equals("午")) {
                    // 火属性
                    tv.setTextColor(Color.parseColor("#D84F42"));
                } else if (str.equals("戊") || str.equals("己") || str.equals("丑") || str.equals("未")
                        || str.equals("辰") || str.equals("戌")) {
                    // 土属性
                    tv.setTextColor(Color.parseColor("#704E26"));
                } else if (str.equals("庚") || str.equals("辛") || str.equals("申") || str.equals("酉")) {
                    // 金属性
                    tv.setTextColor(Color.parseColor("#F1BD41"));
                } else if (str.equals("壬") || str.equals("癸") || str.equals("亥") || str.equals("子")) {
                    // 水属性
                    tv.setTextColor(Color.parseColor("#5384ED"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置流年
     */
    private void setFleetingList(UserLifeStarInfo userLifeStarInfo, String currentTimeYear, int currentTab,
            boolean pageInit) {
        // Colours the selected flowing-year column and shows the given year in column 1 of the top
        // table. currentTab is 1-based, so column 5 highlights list index 4.
        try {
            UserLifeStarInfo.LifeStarInfo data = userLifeStarInfo.getData();
            // A non-numeric year throws here and the outer catch leaves every cell unchanged.
            int currentYear = Integer.valueOf(currentTimeYear).intValue();
            for (int i = 0; i < fleetingColLists.size(); i++) {
                List<TextView> colList = fleetingColLists.get(i);
                for (int j = 0; j < colList.size(); j++) {
                    TextView tv = colList.get(j);
                    if ((currentTab - 1) == i) {// 下标偏移
                        tv.setTextColor(Color.parseColor("#D9BB5B"));
                    } else {
                        tv.setTextColor(Color.parseColor("#A4A4A4"));
                    }
                }
            }
            // Looks up the years_info entry whose element 0 equals the year; when none matches,
            // initPos stays 0 and the first entry is shown.
            int initPos = 0;
            for (int i = 0; i < data.getYears_info().size(); i++) {
                if (data.getYears_info().get(i).get(0).equals(String.valueOf(currentYear))) {
                    initPos = i;
                    break;
                }
            }
            try {
                // Element 2 is a stem-branch pair whose first character goes to row 1 and the rest
                // to row 2; element 3 is the stem god, and element 4 the branch gods with commas
                // removed, so A,B shows as AB.
                tv_row1_col1_1.setText(data.getYears_info().get(initPos).get(2).toString().substring(0, 1));// 天干
                tv_row2_col1_1.setText(data.getYears_info().get(initPos).get(2).toString().substring(1));// 地支
                tv_row1_col1_2.setText(data.getYears_info().get(initPos).get(3).toString());// 天干星
                tv_row2_col1_2.setText(data.getYears_info().get(initPos).get(4).toString().replaceAll(",", ""));// 地支星
            } catch (Exception e) {
            }
            // Runs last because it reads the texts just written into the top table.
            setWXbg(currentTab, pageInit);
        } catch (Exception e) {
        }
    }

    /**
     * 设置五行属性
     */
    private void setWXbg(int currentTab, boolean pageInit) {
        // Tints each of the twelve top-table cells by the element of its paired TextView.
        // tdTVLists must be at least as long as tdLLList, and a cell whose text matches nothing
        // keeps its previous background.
        try {
            for (int i = 0; i < tdLLList.size(); i++) {
                LinearLayout ll = tdLLList.get(i);
                String wxStr = tdTVLists.get(i).getText().toString();
                if (!TextUtils.isEmpty(wxStr)) {
                    if (wxStr.equals("甲") || wxStr.equals("乙") || wxStr.equals("寅") || wxStr.equals("卯")) {
                        // 木属性
                        ll.setBackgroundResource(R.drawable.wx_mu_bg_shape);
                    } else if (wxStr.equals("丙") || wxStr.equals("丁") || wxStr.equals("巳") || wxStr.equals("午")) {
                        // 火属性
                        ll.setBackgroundResource(R.drawable.wx_huo_bg_shape);
                    } else if (wxStr.equals("戊") || wxStr.equals("己") || wxStr.equals("丑") || wxStr.equals("未")
                            || wxStr.equals("辰") || wxStr.equals("戌")) {
                        // 土属性
                        ll.setBackgroundResource(R.drawable.wx_tu_bg_shape);
                    } else if (wxStr.equals("庚") || wxStr.equals("辛") || wxStr.equals("申") || wxStr.equals("酉")) {
                        // 金属性
                        ll.setBackgroundResource(R.drawable.wx_jin_bg_shape);
                    } else if (wxStr.equals("壬") || wxStr.equals("癸") || wxStr.equals("亥") || wxStr.equals("子")) {
                        // 水属性
                        ll.setBackgroundResource(R.drawable.wx_shui_bg_shape);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置生命星宿页面
     */
    private void setYearsInfo(UserLifeStarInfo userLifeStarInfo, int currentTimeYear, int currentTab) {
        // Redraws the detail page for one luck step: highlight, tab, top-table columns 1 and 2 and
        // all three flowing-year rows, then selects column 1. currentTab is the 1-based step and
        // currentTimeYear that step's start year.
        try {
            UserLifeStarInfo.LifeStarInfo data = userLifeStarInfo.getData();
            // luckLists index equals the step number, so index 0, the pre-luck column, is never
            // highlighted; only rows 4 and 5, the age and year cells, are recoloured.
            for (int i = 0; i < luckLists.size(); i++) {
                List<TextView> textList = luckLists.get(i);
                for (int j = 0; j < 2; j++) {
                    TextView tv = textList.get(j);
                    if (currentTab == i) {
                        tv.setTextColor(Color.parseColor("#D9BB5B"));
                    } else {
                        tv.setTextColor(Color.parseColor("#A4A4A4"));
                    }
                }
            }
            // Moves the tab only when it differs, keeping the strip in step when the selection
            // comes from a column click.
            if (mCommonTabLayout_.getCurrentTab() != (currentTab - 1)) {// 当前选中下标偏移
                mCommonTabLayout_.setCurrentTab(currentTab - 1);
            }
            // Same lookup as in setFleetingList: initPos is the entry for the step's first year,
            // or 0 when the year is not listed.
            int initPos = 0;
            for (int i = 0; i < data.getYears_info().size(); i++) {
                if (data.getYears_info().get(i).get(0).equals(String.valueOf(currentTimeYear))) {
                    initPos = i;
                    break;
                }
            }
            try {
                tv_row1_col1_1.setText(data.getYears_info().get(initPos).get(2).toString().substring(0, 1));// 天干
                tv_row2_col1_1.setText(data.getYears_info().get(initPos).get(2).toString().substring(1));// 地支
                tv_row1_col1_2.setText(data.getYears_info().get(initPos).get(3).toString());// 天干星
                tv_row2_col1_2.setText(data.getYears_info().get(initPos).get(4).toString().replaceAll(",", ""));// 地支星

                // Column 2 shows the selected step: big_tg and big_dz values index tian_gan and
                // dizhi, and the step minus one indexes all four lists; an index out of range
                // leaves the rest of this block unwritten.
                tv_row1_col2_1.setText(tian_gan[data.getBig_tg().get(currentTab - 1)]);// 当前大运宫位天干
                tv_row1_col2_2.setText(data.getBig_god().get(currentTab - 1));// 当前大运宫位天干星
                tv_row2_col2_1.setText(dizhi[data.getBig_dz().get(currentTab - 1)]);// 当前大运宫位地支
                tv_row2_col2_2.setText(data.getBig_cg_god().get(currentTab - 1));// 当前大运宫位藏干星
            } catch (Exception e) {
            }
            // Same starting-age rule as case 1: start_desc[0] plus one, or 6 when empty.
            int start_time = 6;
            if (!TextUtils.isEmpty(data.getStart_desc().get(0))) {
                start_time = Integer.valueOf(data.getStart_desc().get(0)).intValue() + 1;
            }
            // Row 9 ages continue from the step's first age: step 3 with start_time 4 gives 24岁
            // through 33岁.
            for (int i = 0; i < fleetingLists.get(0).size(); i++) {// 列
                fleetingLists.get(0).get(i).setText((currentTab - 1) * 10 + start_time + i + "岁");
            }

            // Row 10 years run from the step's start year through the next nine, and the column
            // listeners read them back.
            for (int i = 0; i < fleetingLists.get(1).size(); i++) {// 列
                fleetingLists.get(1).get(i).setText((currentTimeYear + i) + "");
            }

            // Row 11 walks forward through years_info from initPos. At the last entry the index
            // stops advancing, so any remaining cells repeat that last pair.
            for (int i = 0; i < fleetingLists.get(2).size(); i++) {// 列
                fleetingLists.get(2).get(i).setText(data.getYears_info().get(initPos).get(2) + "");
                if (initPos < data.getYears_info().size() - 1) {
                    initPos++;
                }
            }
            // Resets to column 1 and shows the step's first year. Callers that want another
            // column, such as case 1, set colSelection again afterwards.
            colSelection = 1;
            setFleetingList(userLifeStarInfo, currentTimeYear + "", colSelection, false);// 设置流年位置
            // Tints the top-table cells again now that column 2 holds the new step's stem and
            // branch.
            setWXbg(currentTab, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads friends whenever the activity resumes on the friend list, so returning from
            // another activity refreshes the rows.
            if (currentPage == 1) {
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back steps one page down through the handler, with arg2 set to 1 on that message; only on
     * page 0 does it close the activity. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            try {
                if (currentPage > 0) {
                    Message msg = new Message();
                    // Works because each page number equals the message code that builds the page,
                    // so page 1 steps back by sending message 0.
                    msg.what = currentPage - 1;
                    msg.arg2 = 1;
                    mHandler.sendMessage(msg);
                } else {
                    finish();
                }
            } catch (Exception e) {
            }
            break;
        default:
            // Only the back key is consumed; every other key keeps its default handling.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Moves the pager with a smooth scroll and styles the chosen title bold and in the selected
     * colour, the others normal. The parameter shadows the luck-step field of the same name;
     * indexes outside 0 to 3 move the pager without restyling.
     */
    private void setViewPagerSelected(int currentSelection){
        try{
            mViewPager_.setCurrentItem(currentSelection,true);
            switch (currentSelection) {
                case 0:
                    tv_title1.setTextColor(Color.parseColor(fateTitleColor1));
                    tv_title2.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title3.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title4.setTextColor(Color.parseColor(fateTitleColor2));

                    tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    break;
                case 1:
                    tv_title1.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title2.setTextColor(Color.parseColor(fateTitleColor1));
                    tv_title3.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title4.setTextColor(Color.parseColor(fateTitleColor2));

                    tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    break;
                case 2:
                    tv_title1.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title2.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title3.setTextColor(Color.parseColor(fateTitleColor1));
                    tv_title4.setTextColor(Color.parseColor(fateTitleColor2));

                    tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    break;
                case 3:
                    tv_title1.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title2.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title3.setTextColor(Color.parseColor(fateTitleColor2));
                    tv_title4.setTextColor(Color.parseColor(fateTitleColor1));

                    tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    break;
            }
        }catch(Exception e){
        }
    }

    /**
     * Returns a colour for one stem or branch using the same palette as setTextGodColor. Empty,
     * null or unrecognised text returns the first colour; the groups do not overlap, so at most
     * one branch changes the value.
     */
    private String getGodColor(String title){
        String color = "#58A65B";
        try {
            if (!TextUtils.isEmpty(title)) {
                if (title.equals("甲") || title.equals("乙")) {
                    color = "#58A65B";
                }
                if (title.equals("寅") || title.equals("卯")) {
                    color = "#58A65B";
                }
                if (title.equals("丙") || title.equals("丁")) {
                    color = "#D84F42";
                }
                if (title.equals("巳") || title.equals("午")) {
                    color = "#D84F42";
                }
                if (title.equals("戊") || title.equals("己")) {
                    color = "#704E26";
                }

                if (title.equals("丑") || title.equals("未") ||
                        title.equals("辰") || title.equals("戌")) {
                    color = "#704E26";
                }
                if (title.equals("庚") || title.equals("辛")) {
                    color = "#F1BD41";
                }

                if (title.equals("申") || title.equals("酉")) {
                    color = "#F1BD41";
                }
                if (title.equals("壬") || title.equals("癸")) {
                    color = "#5384ED";
                }

                if (title.equals("亥") || title.equals("子")) {
                    color = "#5384ED";
                }

            }
        }catch (Exception e){
        }
        return color;
    }
    /**
     * Maps a one-character god name to its icon resource suffix; any other name maps to ben. A
     * null name throws on the switch, and the catch returns the empty string instead.
     */
    private String getIconName(String name){
        String str = "";
        try {
            switch (name) {
                case "本":
                    str = "ben";
                    break;
                case "比":
                    str = "bi";
                    break;
                case "伤":
                    str = "shang";
                    break;
                case "才":
                    str = "cai_1";
                    break;
                case "财":
                    str = "cai_2";
                    break;
                case "杀":
                    str = "sha";
                    break;
                case "官":
                    str = "guan";
                    break;

                case "枭":
                    str = "xiao";
                    break;
                case "印":
                    str = "yin";
                    break;
                case "元":
                    str = "yuan";
                    break;

                case "食":
                    str = "shi";
                    break;

                case "劫":
                    str = "jie";
                    break;

                default:
                    str = "ben";
                    break;
            }
        }catch (Exception e){
        }
        return str;
    }




    /**
     * Friend-list adapter. Row 0 always shows the local user from mUserInfo_, and every later row
     * is the friend at that index; taps report the row position through
     * OnRecyclerItemClickListener.
     */
    public class MFriendListRecyclerAdapter extends RecyclerView.Adapter<MFriendListRecyclerAdapter.ViewHolder> {
        //记录好友信息
        private List<FriendsInfo> listData;
        //列表点击事件
        private OnRecyclerItemClickListener onRecyclerItemClickListener;
        //填充实例
        private LayoutInflater mInflater;
        //日期格式（列表自用，不共用界面的 formatter）
        private SimpleDateFormat formatter;


        //构造方法
        public MFriendListRecyclerAdapter(Context context, List<FriendsInfo> listData, OnRecyclerItemClickListener listener) {
            // The inflater comes from the context passed in, which case 4 supplies as the activity
            // context.
            mInflater = LayoutInflater.from(context);

            FriendsInfo mInfo = new FriendsInfo();
            // The empty entry is inserted into the caller's list itself, so the list case 4
            // received grows by one and getItem keeps positions aligned with rows.
            listData.add(0, mInfo);

            this.listData = listData;
            this.onRecyclerItemClickListener = listener;
            // This assigns the adapter's own formatter (it hides the activity's), so the handler
            // resetting the activity's short pattern no longer breaks the rows' "日" split.
            formatter = new SimpleDateFormat("yyyy年 MM月 dd日 HH:mm:ss");
        }

        public FriendsInfo getItem(int position) {
            return listData.get(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.match_main_friend_list_recyclerview_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回调监听事件的点击方法
                    if (onRecyclerItemClickListener != null) {
                        // The position comes from the tag that onBindViewHolder writes, so it
                        // follows whichever row this view was last bound to.
                        onRecyclerItemClickListener.onItemClick(view, (int) view.getTag());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            try {
                // Tags the row with its current position for the click listener created in
                // onCreateViewHolder.
                holder.itemView.setTag(position);
                if (position == 0) {// 自己

                    // Row 0 shows the avatar and hides the letter badge; friend rows do the
                    // reverse.
                    holder.iv_head.setType(0);
                    holder.iv_head.setVisibility(View.VISIBLE);
                    holder.ll_img.setVisibility(View.GONE);
                    holder.tv_friendName.setText("");

                    if (!TextUtils.isEmpty(mUserInfo_.getUsername())) {
                        holder.tv_name.setText(mUserInfo_.getUsername());
                    } else {
                        if (!TextUtils.isEmpty(mUserInfo_.getWechat_nickname())) {
                            holder.tv_name.setText(mUserInfo_.getWechat_nickname());
                        }
                    }

                    // The birthday is stored in seconds, hence the multiplication by 1000 before
                    // formatting.
                    long l = Long.valueOf(mUserInfo_.getBirthday()) * 1000;
                    Date date = new Date(l);
                    String dateString_ = formatter.format(date);
                    // Splits the formatted text after 日: 1990年 05月 12日 08:30:00 becomes the date
                    // 1990年 05月 12日, two spaces, then getTimeInfo applied to 08:30:00.
                    holder.tv_birthday.setText(dateString_.substring(0, dateString_.indexOf("日") + 1) + "  " +
                            getTimeInfo(dateString_.substring(dateString_.indexOf("日") + 1).trim()));

                    // 头像设置

                    if (!TextUtils.isEmpty(mUserInfo_.getWechat_headimgurl())) {
                        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_avatar)
                                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
                                .build();
                        mImageLoader_.displayImage(mUserInfo_.getWechat_headimgurl(), holder.iv_head, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
                    }

                } else {
                    // 设置这个好友的个人信息
                    holder.iv_head.setVisibility(View.GONE);
                    holder.ll_img.setVisibility(View.VISIBLE);
                    // Any exception in a row, such as an empty name or a non-numeric birthday,
                    // leaves the rest of that row as it was bound before.
                    FriendsInfo mInfo = listData.get(position);
                    if (mInfo != null) {

                        // The badge shows the first character of the friend's name, the same as
                        // the chart header does.
                        holder.tv_friendName.setText(mInfo.getName().substring(0, 1));
                        holder.tv_name.setText(mInfo.getName());

                        long l = Long.valueOf(mInfo.getBirthday()) * 1000;
                        Date date = new Date(l);
                        String dateString_ = formatter.format(date);
                        holder.tv_birthday.setText(dateString_.substring(0, dateString_.indexOf("日") + 1) + "  " +
                                getTimeInfo(dateString_.substring(dateString_.indexOf("日") + 1).trim()));

                        GradientDrawable drawable = new GradientDrawable();
                        // 设置形状
                        drawable.setShape(GradientDrawable.OVAL);
                        int size = DisplayUtil.dip2px(mContext, 40);
                        drawable.setSize(size, size);

                        // Here sex 0 selects the first fill colour and any other value the second;
                        // the chart header compares against 女 instead.
                        if (mInfo.getSex().equals("0")) {
                            drawable.setColor(Color.parseColor("#FBC0CC"));
                        } else {
                            drawable.setColor(Color.parseColor("#90CEF5"));
                        }

                        holder.ll_img.setBackground(drawable);

                    }
                }
            }catch (Exception e){
            }

        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        //列表项控件
        private class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views of one row, looked up once per created holder.
             */
            private TextView tv_name, tv_birthday, tv_friendName;
            private LinearLayout ll_item,ll_img;
            private ZqImageViewRoundOval iv_head;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_friendName = itemView.findViewById(R.id.tv_friendName);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_birthday = itemView.findViewById(R.id.tv_birthday);
                ll_item = itemView.findViewById(R.id.ll_item);
                ll_img = itemView.findViewById(R.id.ll_img);

                iv_head = itemView.findViewById(R.id.iv_head);
            }
        }
    }

    /**
     * Pager adapter over a fixed list of page views, each page's own view serving as its key
     * object.
     */
    class MPagerAdapter extends PagerAdapter{
        private List<View> listViews=null;

        public MPagerAdapter(List<View> views) {
            super();
            // Keeps the list object it is given, not a copy, so later changes to that list change
            // what this adapter reports.
            this.listViews = views;
        }

        /**
         * 方法功能：设置页面列表
         */
        private void setListViews(List<View> pageListViews) {
            // Swaps in another list and tells the pager to refresh.
            listViews = pageListViews;
            notifyDataSetChanged();
        }

        /**
         * 方法功能：获得页面个数
         */
        @Override
        public int getCount() {
            // A null list counts as zero pages.
            if (listViews != null) {
                return listViews.size(); // 返回页面数量
            } else {
                return 0;
            }
        }

        /**
         * 方法功能：销毁position位置的页面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at the same index it was added from, so the list must not change
            // order while pages are attached.
            container.removeView(listViews.get(position));
        }


        /**
         * 方法功能：初始化position位置的界面
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the page view and returns the view itself as the key that isViewFromObject
            // compares.
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity comparison, matching the key returned by instantiateItem.
            return view == obj;
        }
    }
}
