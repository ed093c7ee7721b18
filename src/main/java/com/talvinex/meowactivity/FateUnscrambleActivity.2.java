package com.talvinex.meowactivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.talvinex.util.ZqlmageViewRoundOval;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 四柱八字
 */
public class FateUnscrambleActivity extends BaseMainActivity {
    private LinearLayout ll_top_back;
    private ViewPager mViewPager_;
    private ZqlmageViewRoundOval iv_head;
    private TextView tv_name,tv_constellation,tv_sagittarius;
    private TextView tv_title1,tv_title2,tv_title3,tv_title4;
    private int viewPageSelected = 0;
    private float xDistance, yDistance, xLast, yLast;
    private int currentSelection = 1, colSelection = 1;
    private String[] fateTitles = {"基本","命盘","细盘","解读"};
    private LinearLayout ll_top_page,ll_top_page_img,ll_switch;
    private LinearLayout ll_img;
    private UserLifeStarInfo mUserLifeStarInfo_ = null;

    private SimpleDateFormat formatter = null;
    private Map<Integer,Integer> startTimeMap;
    private CommonTabLayout mCommonTabLayout_;
    private TextView tv_row1_col1_1,tv_row1_col1_2,tv_row1_col2_1,tv_row1_col2_2,tv_row2_col1_1,tv_row2_col1_2,
            tv_row2_col2_1,tv_row2_col2_2,tv_friendName;
    private List<View> listViews;
    private MPagerAdapter mMPagerAdapter_;
    private List<TextView> tdTVLists;
    private List<LinearLayout> tdLLList;
    private List<List<TextView>> fleetingLists; //流年信息文字控件列表
    private List<List<TextView>> fleetingColLists; //流年列
    private List<List<TextView>> luckLists; //大运列

    private UserInfo mUserInfo_;

    private int currentPage = 0;
    private MFriendListRecyclerAdapter mFriendAdapter = null;
    private RecyclerView mListRecyclerView = null;
    private LinearLayoutManager mListLinearLayoutManager = null;
    /**
     * Runs on the main looper, so every page rebuild and every network result lands on the UI
     * thread. Message codes: 0 builds the main chart screen, 1 fills its four pages, 2 shows the
     * friend list screen, 3 fetches the friends, and 4 binds them to the list.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try {
                // All the view-holder lists are cleared on every message, not just on 1, because
                // each rebuild inflates fresh views. Stale entries would point at views that are
                // no longer on screen.
                listViews.clear();
                fleetingLists.clear();
                fleetingColLists.clear();
                luckLists.clear();
                tdTVLists.clear();
                tdLLList.clear();
                // The pattern has no "-". The split("-") further down therefore returns the whole
                // formatted string, and the year is taken as its first four characters.
                formatter = new SimpleDateFormat("yyyy年MM月dd");
                switch (msg.what){
                    case 0:
                        // currentPage 0 marks the chart screen; case 2 sets 1 for the friend list.
                        currentPage = 0;
                        View mainView = mInflater.inflate(R.layout.fate_unscramble_main_layout,null);
                        // arg2 == 1 is what the friend list's back button sends, so returning uses
                        // animation 1 and every other entry uses animation 2.
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(mainView);
                        // The flipper is set as the content view again, so all views must be
                        // looked up afresh below. Earlier references belong to the page that was
                        // replaced.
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
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        });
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

                        // The distances add up over the whole gesture, not per move event. A
                        // mostly horizontal drag keeps the parent from stealing the touch, while a
                        // mostly vertical one lets the parent scroll.
                        mViewPager_.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:

                                        // 记录手指按下时的坐标。
                                        xDistance = yDistance = 0f;
                                        xLast = event.getX();
                                        yLast = event.getY();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        final float curX = event.getX();
                                        final float curY = event.getY();
                                        xDistance += Math.abs(curX - xLast);
                                        yDistance += Math.abs(curY - yLast);
                                        xLast = curX;
                                        yLast = curY;
                                        if (xDistance > yDistance) {
                                            // 横向滑动时不让父控件拦截
                                            mViewPager_.getParent().requestDisallowInterceptTouchEvent(true);
                                        }else{
                                            mViewPager_.getParent().requestDisallowInterceptTouchEvent(false);
                                        }
                                        break;
                                }
                                // Returning false leaves the ViewPager's own paging behaviour
                                // intact; this listener only steers the parent.
                                return false;
                            }
                        });
                        mViewPager_.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Swipes and title taps both go through setViewPagerSelected, so
                                // the title highlight follows either way.
                                setViewPagerSelected(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        iv_head.setType(0);
                        // If no local user record is found, nothing is fetched and message 1 is
                        // never sent. The pager then stays empty.
                        mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getUserId_2());
                        if(mUserInfo_ != null){
                            // The username takes priority over the WeChat nickname. If both are
                            // empty, the name view keeps its layout text.
                            if(!TextUtils.isEmpty(mUserInfo_.getUsername())){
                                tv_name.setText(mUserInfo_.getUsername());
                            }else if(!TextUtils.isEmpty(mUserInfo_.getWechat_nickname())){
                                tv_name.setText(mUserInfo_.getWechat_nickname());
                            }
                            tv_constellation.setText(mUserInfo_.getUser_xz());
                            if(!TextUtils.isEmpty(mUserInfo_.getWechat_headimgurl())){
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
                            // A cached result is reused so that moving between pages does not
                            // refetch. Case 4 clears it before showing a friend, which forces a
                            // new request.
                            if(mUserLifeStarInfo_ == null){
                                String paramStr = "id=" + mUserInfo_.getUid();
                                ll_img.setVisibility(View.GONE);
                                iv_head.setVisibility(View.VISIBLE);
                                // Only a nonzero arg1 together with an object switches the request
                                // to the friend's id ("fid=") and shows the initial badge instead
                                // of the avatar. Otherwise the user's own id is sent.
                                if( msg.arg1 != 0 &&  msg.obj != null){
                                    FriendsInfo mFriendsInfo = (FriendsInfo)msg.obj;
                                    paramStr = "fid=" + mFriendsInfo.getId();
                                    ll_img.setVisibility(View.VISIBLE);
                                    iv_head.setVisibility(View.GONE);
                                }
                                mMeowHttp_.postHttp(mMeowHttp_.getUserLifeStarinfoInterfaceName(), "POST", paramStr,
                                        new MeowHttp.MeowHttpCallback() {
                                            @Override
                                            public void onSuccess(int i, String s) {
                                                // This local shadows the field. The field is only
                                                // updated when message 1 is handled on the main
                                                // thread.
                                                UserLifeStarInfo mUserLifeStarInfo_ = null;
                                                try {
                                                    JSONObject jObj_ = new JSONObject(s);
                                                    String status_ = jObj_.optString("status");
                                                    String msg_ = jObj_.optString("msg");
                                                    // On a non-success status the message is still sent
                                                    // with a null object. Case 1 then keeps whatever
                                                    // result was already stored.
                                                    if(status_.equals("success")){
                                                        Gson gson_ = new Gson();
                                                        mUserLifeStarInfo_ = gson_.fromJson(s, UserLifeStarInfo.class);
                                                    }else{
                                                        mMeowDialog_.showToast(mContext,msg_);
                                                    }
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.obj = mUserLifeStarInfo_;
                                                    // The 300 ms delay gives the page switch animation
                                                    // time before the heavy page building starts.
                                                    mHandler.sendMessageDelayed(message,300);
                                                } catch (Exception e) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(int i, String s) {
                                                // A network failure only shows an alert. No message
                                                // 1 follows, so the pages stay unbuilt.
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
                                Message message = new Message();
                                message.what = 1;
                                message.obj = mUserLifeStarInfo_;
                                mHandler.sendMessageDelayed(message,300);
                            }
                        }
                        break;
                    case 1:
                        // A null obj leaves the previous result in place instead of wiping it.
                        if(msg.obj != null){
                            mUserLifeStarInfo_ = (UserLifeStarInfo)msg.obj;
                        }
                        try{
                            // The badge shows only the first character of the name. The
                            // surrounding try skips the badge when the name is missing or empty.
                            tv_friendName.setText(mUserLifeStarInfo_.getData().getName().substring(0,1));
                            GradientDrawable mDrawable = new GradientDrawable();
                            mDrawable.setShape(GradientDrawable.OVAL);//圆形
                            int with_height = DisplayUtil.dip2px(mContext,50);
                            mDrawable.setSize(with_height,
                                    with_height);
                            // "女" gets the pink fill and any other value gets the blue one.
                            if(mUserLifeStarInfo_.getData().getSex().equals("女")){
                                mDrawable.setColor(Color.parseColor("#FBC0CC"));//填充色
                            }else{
                                mDrawable.setColor(Color.parseColor("#90CEF5"));//填充色
                            }
                            ll_img.setBackground(mDrawable);
                        }catch (Exception ex){}

                        // Each five-elements bar is a quarter of the screen width minus 10 dp. For
                        // example, on a 1080 px wide screen at density 3: 270 − 30 = 240 px.
                        int w_ = (DisplayUtil.w_screen / 4) - DisplayUtil.dip2px(mContext,10);
                        int h_ = DisplayUtil.dip2px(mContext,6);
                        // One page is built per title, in the same order as fateTitles, so pager
                        // index i matches the title tabs 0–3.
                        for (int i = 0; i < fateTitles.length; i++) {
                            View view_ = null;
                            if(i==0){
                                //基本
                                try{
                                    view_ = mInflater.inflate(R.layout.fate_viewpage_item_1_layout, null);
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

                                    if(mUserLifeStarInfo_ != null){
                                        UserLifeStarInfo.LifeStarInfo mLifeStarInfo = mUserLifeStarInfo_.getData();
                                        tv_name.setText(mUserLifeStarInfo_.getData().getName());
                                        // The list is read by position: 0 wood, 1 fire, 2 earth, 3
                                        // gold, 4 water. At least five entries are required, or
                                        // the rest of this page is skipped.
                                        List<Float> wx_fen_ = mLifeStarInfo.getWx_fen();
                                        mFiveProgress_wood_.setCurrentProgress(wx_fen_.get(0));
                                        mFiveProgress_fire_.setCurrentProgress(wx_fen_.get(1));
                                        mFiveProgress_earth_.setCurrentProgress(wx_fen_.get(2));
                                        mFiveProgress_gold_.setCurrentProgress(wx_fen_.get(3));
                                        mFiveProgress_water_.setCurrentProgress(wx_fen_.get(4));

                                        // Scale 0 gives the whole-number label; the radar below
                                        // uses scale 1.
                                        tv_mu.setText(getBigDecimal(String.valueOf(wx_fen_.get(0)),0));
                                        tv_huo.setText(getBigDecimal(String.valueOf(wx_fen_.get(1)),0));
                                        tv_tu.setText(getBigDecimal(String.valueOf(wx_fen_.get(2)),0));
                                        tv_jin.setText(getBigDecimal(String.valueOf(wx_fen_.get(3)),0));
                                        tv_shui.setText(getBigDecimal(String.valueOf(wx_fen_.get(4)),0));

                                        LinkedList<Double> mData_ = new LinkedList<>();
                                        // The radar takes every entry, so it can show more than
                                        // the five bars if the list is longer.
                                        for (int j = 0; j < wx_fen_.size(); j++) {
                                            mData_.add(Double.valueOf(getBigDecimal(String.valueOf(wx_fen_.get(j)),1)));
                                        }
                                        mRadarChart_.setDataList(mData_);

                                        tv_ben.setText(mLifeStarInfo.getBen_yuan() + " " + mLifeStarInfo.getQiang_ruo());
                                        tv_xiji.setText(mLifeStarInfo.getXi_ji());
                                        tv_xingge.setText(mLifeStarInfo.getDecode_xingge());
                                        tv_color.setText(mLifeStarInfo.getDecode_color());
                                        tv_location.setText(mLifeStarInfo.getDecode_position());
                                        tv_busy.setText(mLifeStarInfo.getDecode_busy());
                                        tv_career.setText(mLifeStarInfo.getDecode_career().trim());
                                    }
                                }catch (Exception ex){

                                }
                            }else if(i==1){
                                //命盘
                                try{
                                    view_ = mInflater.inflate(R.layout.fate_viewpage_item_2_layout, null);
                                    TextView tv_row1_col1 = (TextView)view_.findViewById(R.id.tv_row1_col1);
                                    TextView tv_row1_col2 = (TextView)view_.findViewById(R.id.tv_row1_col2);
                                    TextView tv_row1_col3 = (TextView)view_.findViewById(R.id.tv_row1_col3);
                                    TextView tv_row1_col4 = (TextView)view_.findViewById(R.id.tv_row1_col4);
                                    TextView tv_row2_col1 = (TextView)view_.findViewById(R.id.tv_row2_col1);
                                    TextView tv_row2_col2 = (TextView)view_.findViewById(R.id.tv_row2_col2);
                                    TextView tv_row2_col3 = (TextView)view_.findViewById(R.id.tv_row2_col3);
                                    TextView tv_row2_col4 = (TextView)view_.findViewById(R.id.tv_row2_col4);
                                    TextView tv_row3_col1 = (TextView)view_.findViewById(R.id.tv_row3_col1);
                                    TextView tv_row3_col2 = (TextView)view_.findViewById(R.id.tv_row3_col2);
                                    TextView tv_row3_col3 = (TextView)view_.findViewById(R.id.tv_row3_col3);
                                    TextView tv_row3_col4 = (TextView)view_.findViewById(R.id.tv_row3_col4);
                                    LinearLayout ll_row4_col1 = (LinearLayout)view_.findViewById(R.id.ll_row4_col1);
                                    LinearLayout ll_row4_col2 = (LinearLayout)view_.findViewById(R.id.ll_row4_col2);
                                    LinearLayout ll_row4_col3 = (LinearLayout)view_.findViewById(R.id.ll_row4_col3);
                                    LinearLayout ll_row4_col4 = (LinearLayout)view_.findViewById(R.id.ll_row4_col4);
                                    LinearLayout ll_row5_col1 = (LinearLayout)view_.findViewById(R.id.ll_row5_col1);
                                    LinearLayout ll_row5_col2 = (LinearLayout)view_.findViewById(R.id.ll_row5_col2);
                                    LinearLayout ll_row5_col3 = (LinearLayout)view_.findViewById(R.id.ll_row5_col3);
                                    LinearLayout ll_row5_col4 = (LinearLayout)view_.findViewById(R.id.ll_row5_col4);
                                    TextView tv_row6_col1 = (TextView)view_.findViewById(R.id.tv_row6_col1);
                                    TextView tv_row6_col2 = (TextView)view_.findViewById(R.id.tv_row6_col2);
                                    TextView tv_row6_col3 = (TextView)view_.findViewById(R.id.tv_row6_col3);
                                    TextView tv_row6_col4 = (TextView)view_.findViewById(R.id.tv_row6_col4);
                                    TextView tv_row7_col1 = (TextView)view_.findViewById(R.id.tv_row7_col1);
                                    TextView tv_row7_col2 = (TextView)view_.findViewById(R.id.tv_row7_col2);
                                    TextView tv_row7_col3 = (TextView)view_.findViewById(R.id.tv_row7_col3);
                                    TextView tv_row7_col4 = (TextView)view_.findViewById(R.id.tv_row7_col4);
                                    TextView tv_row8_col1 = (TextView)view_.findViewById(R.id.tv_row8_col1);
                                    TextView tv_row8_col2 = (TextView)view_.findViewById(R.id.tv_row8_col2);
                                    TextView tv_row8_col3 = (TextView)view_.findViewById(R.id.tv_row8_col3);
                                    TextView tv_row8_col4 = (TextView)view_.findViewById(R.id.tv_row8_col4);

                                    if(mUserLifeStarInfo_ != null){
                                        UserLifeStarInfo.LifeStarInfo mLifeStarInfo = mUserLifeStarInfo_.getData();
                                        // All of this grid expects four entries per list (year,
                                        // month, day and hour pillars). A shorter list aborts the
                                        // page at the first missing index.
                                        tv_row1_col1.setText(mLifeStarInfo.getTg_cg_god_full().get(0));
                                        tv_row1_col2.setText(mLifeStarInfo.getTg_cg_god_full().get(1));
                                        tv_row1_col3.setText(mLifeStarInfo.getTg_cg_god_full().get(2));
                                        tv_row1_col4.setText(mLifeStarInfo.getTg_cg_god_full().get(3));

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
                                        // Only the first four hidden-stem groups have a column;
                                        // any further group is skipped by continue.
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
                                            // The cells are cleared before adding, so the rows can
                                            // be refilled without duplicating entries.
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
                                        // This uses the _full list for row 5, with the same
                                        // four-column limit as row 4.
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
                                        // Only the first element of each pillar's list is shown.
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
                                    mCommonTabLayout_ = view_.findViewById(R.id.mCommonTabLayout);

                                    ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
                                    // Eight blank tabs serve only as a selector. Tab position p
                                    // stands for luck step p+1, which matches the keys of
                                    // startTimeMap.
                                    for (int j = 0; j < 8; j++) {
                                        tabEntities.add(new TabEntity("", 0, 0));
                                    }
                                    mCommonTabLayout_.setTabData(tabEntities);
                                    // Tab index equals currentSelection here, which is one more
                                    // than the step that onTabSelect maps back to.
                                    mCommonTabLayout_.setCurrentTab(currentSelection);
                                    mCommonTabLayout_.setOnTabSelectListener(new OnTabSelectListener() {
                                        @Override
                                        public void onTabSelect(int position) {
                                            if(mUserLifeStarInfo_ != null){
                                                // Repeated selection of the same step is ignored to
                                                // avoid redrawing the years.
                                                if(currentSelection != position+1){
                                                    currentSelection = position+1;
                                                    // Before the chart data is shown, the map has no
                                                    // entries; the outer null check covers that case.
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
                                        tv_row1_col3_1.setText(mLifeStarInfo.getSi_zhu().get(0).get(0));
                                        tv_row2_col3_1.setText(mLifeStarInfo.getSi_zhu().get(0).get(1));
                                        tv_row1_col4_1.setText(mLifeStarInfo.getSi_zhu().get(1).get(0));
                                        tv_row2_col4_1.setText(mLifeStarInfo.getSi_zhu().get(1).get(1));
                                        tv_row1_col5_1.setText(mLifeStarInfo.getSi_zhu().get(2).get(0));
                                        tv_row2_col5_1.setText(mLifeStarInfo.getSi_zhu().get(2).get(1));
                                        tv_row1_col6_1.setText(mLifeStarInfo.getSi_zhu().get(3).get(0));
                                        tv_row2_col6_1.setText(mLifeStarInfo.getSi_zhu().get(3).get(1));

                                        // The short god names go here; page 2 used the _full
                                        // names.
                                        tv_row1_col3_2.setText(mLifeStarInfo.getTg_cg_god().get(0));
                                        tv_row1_col4_2.setText(mLifeStarInfo.getTg_cg_god().get(1));
                                        tv_row1_col5_2.setText(mLifeStarInfo.getTg_cg_god().get(2));
                                        tv_row1_col6_2.setText(mLifeStarInfo.getTg_cg_god().get(3));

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

                                        // Year in which the first luck step starts. Every later
                                        // column adds 10 years to it.
                                        int luckNum = mLifeStarInfo.getBig_start_time().get(0).get(0);
                                        int referenceAge; //起运年龄
                                        if(!TextUtils.isEmpty(mLifeStarInfo.getStart_desc().get(0))){
                                            // The start age is the first start_desc value plus
                                            // one, with 6 when that value is empty. A non-numeric
                                            // value throws and leaves the rest of this page
                                            // unfilled. For example, "3" gives 4, and the columns
                                            // read "1-3岁", 4, 14 … 74.
                                            referenceAge = Integer.valueOf(mLifeStarInfo.getStart_desc().get(0)) + 1;
                                        }else{
                                            referenceAge = 6;
                                        }

                                        //各步大运的起始岁数
                                        if(referenceAge <= 1){
                                            tv_row4_col1.setText("0-1岁");
                                        }else{
                                            tv_row4_col1.setText("1-" + (referenceAge-1) + "岁");
                                        }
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
                                        for (int j = 2; j <= 9; j++) {
                                            startTimeMap.put(j,luckNum + (j-1)*10);
                                        }

                                        // The order here is row 1 then row 2, six cells each. Code
                                        // that indexes these lists depends on that order.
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
                                        // Ten year columns, each holding the same-index cell from
                                        // rows 9, 10 and 11.
                                        for (int j = 0; j < row9List.size(); j++) {
                                            List<TextView> colList = new ArrayList<>();
                                            colList.add(row9List.get(j));
                                            colList.add(row10List.get(j));
                                            colList.add(row11List.get(j));
                                            fleetingColLists.add(colList);
                                            colLists.add(colList);
                                        }

                                        //各步大运的起始年份
                                        tv_row5_col1.setText(String.valueOf(luckNum - 6));
                                        tv_row5_col2.setText(String.valueOf(luckNum));
                                        tv_row5_col3.setText(String.valueOf(luckNum + 10));
                                        tv_row5_col4.setText(String.valueOf(luckNum + 20));
                                        tv_row5_col5.setText(String.valueOf(luckNum + 30));
                                        tv_row5_col6.setText(String.valueOf(luckNum + 40));
                                        tv_row5_col7.setText(String.valueOf(luckNum + 50));
                                        tv_row5_col8.setText(String.valueOf(luckNum + 60));
                                        tv_row5_col9.setText(String.valueOf(luckNum + 70));

                                        tv_row3_title2.setText(mLifeStarInfo.getStart_desc().get(0) + "岁"
                                                + mLifeStarInfo.getStart_desc().get(1) + "月"
                                                + mLifeStarInfo.getStart_desc().get(2) + "日后开始行大运");

                                        //大运干支：第7行为首字，第8行为其余部分
                                        tv_row7_col2.setText(mLifeStarInfo.getBig().get(0).substring(0,1));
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
                                        List<List<TextView>> luckColLists = new ArrayList<>();
                                        // Nine columns of five cells each, matching the nine age
                                        // and year columns above.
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
                                        for (int j = 0; j < colLists.size(); j++) {
                                            // Year columns are numbered from 1, matching
                                            // colSelection.
                                            final int col = j + 1;
                                            final List<TextView> colList = colLists.get(j);
                                            for (int k = 0; k < colList.size(); k++) {
                                                colList.get(k).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if(colSelection != col){
                                                            colSelection = col;
                                                            // The year passed on is the text currently shown in
                                                            // row 10 of the tapped column, so it follows
                                                            // whatever setYearsInfo last wrote there.
                                                            setFleetingList(mUserLifeStarInfo_,colList.get(1).getText().toString(),colSelection,true);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        //根据当前年龄选中对应的大运
                                        currentSelection = 1;
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                        Date date = new Date(System.currentTimeMillis());
                                        // The birthday is in seconds and is converted to
                                        // milliseconds for Date.
                                        long birthdayTime = Long.valueOf(mLifeStarInfo.getBirthday()) * 1000L;
                                        String birthdayStr = formatter.format(new Date(birthdayTime)).split("-")[0].substring(0,4);
                                        String nowDateStr = format.format(date).split("-")[0];
                                        // The age is the plain difference of calendar years,
                                        // ignoring month and day.
                                        int limitCount = Integer.valueOf(nowDateStr) - Integer.valueOf(birthdayStr);
                                        // An age in [ref + 10j, ref + 10(j+1)) selects step j+1.
                                        // Younger ages keep step 1. For example, with ref 4 and
                                        // age 25, j = 2 matches 24–33, giving step 3.
                                        for (int j = 1; j <= 8; j++) {
                                            if(limitCount >= (referenceAge + (j*10)) && limitCount < (referenceAge + ((j+1)*10))){
                                                currentSelection = j + 1;
                                                break;
                                            }
                                        }
                                        // The start year of the selected step, in the same form as
                                        // the startTimeMap values.
                                        String yearStr = String.valueOf(luckNum + ((currentSelection-1) * 10));
                                        mCommonTabLayout_.setCurrentTab(currentSelection);
                                        setYearsInfo(mUserLifeStarInfo_, Integer.valueOf(yearStr), currentSelection);
                                        // The column of the current year inside that decade,
                                        // counted from 1. For example, 2024 in a step starting
                                        // 2020 gives 5. Negative values fall back to 1.
                                        colSelection = Integer.valueOf(nowDateStr) - Integer.valueOf(yearStr) + 1;
                                        if(colSelection < 0){
                                            colSelection = 1;
                                        }
                                        setFleetingList(mUserLifeStarInfo_,nowDateStr,colSelection,true);
                                    }
                                }catch (Exception ex){

                                }
                            }else if(i==3){
                                //解读
                                try{
                                    view_ = mInflater.inflate(R.layout.fate_viewpage_item_4_layout, null);
                                    TextView tv_row_6 = (TextView)view_.findViewById(R.id.tv_row_6);
                                    TextView tv_row_7 = (TextView)view_.findViewById(R.id.tv_row_7);
                                    TextView tv_row_8 = (TextView)view_.findViewById(R.id.tv_row_8);
                                    TextView tv_row_9 = (TextView)view_.findViewById(R.id.tv_row_9);
                                    TextView tv_row_10 = (TextView)view_.findViewById(R.id.tv_row_10);
                                    final TextView tv_desc1 = (TextView)view_.findViewById(R.id.tv_desc1);
                                    final TextView tv_desc2 = (TextView)view_.findViewById(R.id.tv_desc2);
                                    final LinearLayout ll_vip_page = (LinearLayout)view_.findViewById(R.id.ll_vip_page);
                                    final LinearLayout ll_un_vip_page = (LinearLayout)view_.findViewById(R.id.ll_un_vip_page);
                                    Button btn_vip_lock = (Button)view_.findViewById(R.id.btn_vip_lock);
                                    //八字神煞
                                    LinearLayout ll_icon_1 = (LinearLayout)view_.findViewById(R.id.ll_icon_1);
                                    LinearLayout ll_icon_3 = (LinearLayout)view_.findViewById(R.id.ll_icon_3);
                                    ZqlmageViewRoundOval iv_icon_3 = (ZqlmageViewRoundOval)view_.findViewById(R.id.iv_icon_3);
                                    TextView tv_title3 = (TextView)view_.findViewById(R.id.tv_title3);
                                    TextView tv_desc3_ = (TextView)view_.findViewById(R.id.tv_desc3);
                                    LinearLayout ll_icon_4 = (LinearLayout)view_.findViewById(R.id.ll_icon_4);
                                    ZqlmageViewRoundOval iv_icon_4 = (ZqlmageViewRoundOval)view_.findViewById(R.id.iv_icon_4);
                                    TextView tv_title4 = (TextView)view_.findViewById(R.id.tv_title4);
                                    TextView tv_desc4_ = (TextView)view_.findViewById(R.id.tv_desc4);
                                    LinearLayout ll_icon_5 = (LinearLayout)view_.findViewById(R.id.ll_icon_5);
                                    ZqlmageViewRoundOval iv_icon_5 = (ZqlmageViewRoundOval)view_.findViewById(R.id.iv_icon_5);
                                    TextView tv_title5 = (TextView)view_.findViewById(R.id.tv_title5);
                                    TextView tv_desc5_ = (TextView)view_.findViewById(R.id.tv_desc5);
                                    LinearLayout ll_icon_6 = (LinearLayout)view_.findViewById(R.id.ll_icon_6);
                                    ZqlmageViewRoundOval iv_icon_6 = (ZqlmageViewRoundOval)view_.findViewById(R.id.iv_icon_6);
                                    TextView tv_title6 = (TextView)view_.findViewById(R.id.tv_title6);
                                    TextView tv_desc6_ = (TextView)view_.findViewById(R.id.tv_desc6);
                                    LinearLayout ll_icon_7 = (LinearLayout)view_.findViewById(R.id.ll_icon_7);
                                    ZqlmageViewRoundOval iv_icon_7 = (ZqlmageViewRoundOval)view_.findViewById(R.id.iv_icon_7);
                                    TextView tv_title7 = (TextView)view_.findViewById(R.id.tv_title7);
                                    TextView tv_desc7_ = (TextView)view_.findViewById(R.id.tv_desc7);
                                    LinearLayout ll_icon_8 = (LinearLayout)view_.findViewById(R.id.ll_icon_8);
                                    ZqlmageViewRoundOval iv_icon_8 = (ZqlmageViewRoundOval)view_.findViewById(R.id.iv_icon_8);
                                    TextView tv_title8 = (TextView)view_.findViewById(R.id.tv_title8);
                                    TextView tv_desc8_ = (TextView)view_.findViewById(R.id.tv_desc8);
                                    LinearLayout ll_icon_9 = (LinearLayout)view_.findViewById(R.id.ll_icon_9);
                                    ZqlmageViewRoundOval iv_icon_9 = (ZqlmageViewRoundOval)view_.findViewById(R.id.iv_icon_9);
                                    TextView tv_title9 = (TextView)view_.findViewById(R.id.tv_title9);
                                    TextView tv_desc9_ = (TextView)view_.findViewById(R.id.tv_desc9);
                                    iv_icon_3.setType(0);
                                    iv_icon_4.setType(0);
                                    iv_icon_5.setType(0);
                                    iv_icon_6.setType(0);
                                    iv_icon_7.setType(0);
                                    iv_icon_8.setType(0);
                                    iv_icon_9.setType(0);

                                    //VIP
                                    if(isVIP){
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
                                        UserLifeStarInfo.Benyuan_desc mBenyuan_desc = mUserLifeStarInfo_.getBenyuan_desc();
                                        tv_row_6.setText(mLifeStarInfo.getDecode_couple());
                                        tv_row_7.setText(mLifeStarInfo.getDecode_father());
                                        tv_row_8.setText(mLifeStarInfo.getDecode_mother());
                                        tv_row_9.setText(mLifeStarInfo.getDecode_brother());
                                        tv_row_10.setText(mLifeStarInfo.getDecode_kids());
                                        tv_desc1.setText(mBenyuan_desc.getDesc1());
                                        tv_desc2.setText(mBenyuan_desc.getDesc2());

                                        int iconSize = DisplayUtil.dip2px(mContext,30);
                                        GradientDrawable mDrawable = new GradientDrawable();
                                        mDrawable.setShape(GradientDrawable.OVAL);//圆形
                                        mDrawable.setSize(iconSize,
                                                iconSize);
                                        // The colour comes from getGodColor, which parseColor must
                                        // accept. Otherwise an exception skips the rest of this
                                        // page.
                                        mDrawable.setColor(Color.parseColor(getGodColor(mBenyuan_desc.getTg_c())));//填充色
                                        ll_icon_1.setBackground(mDrawable);
                                        List<UserLifeStarInfo.baziGod> bazi_god_desc = mUserLifeStarInfo_.getBazi_god_desc();
                                        if(bazi_god_desc != null && bazi_god_desc.size() > 0){
                                            for (int j = 0; j < bazi_god_desc.size(); j++) {
                                                UserLifeStarInfo.baziGod mBaziGod = bazi_god_desc.get(j);
                                                if(mBaziGod != null){
                                                    String loc_ = mBaziGod.getLoc();
                                                    String gzColor = getGodColor(mBaziGod.getGz());
                                                    String iconName = getIconName(mBaziGod.getName());
                                                    mDrawable = new GradientDrawable();
                                                    mDrawable.setShape(GradientDrawable.OVAL);//圆形
                                                    mDrawable.setSize(iconSize,
                                                            iconSize);
                                                    // Each position string picks one fixed icon slot.
                                                    // Names not listed are ignored, and a later entry
                                                    // for the same position overwrites the earlier one.
                                                    switch (loc_){
                                                        case "年干":
                                                            iv_icon_3.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), getResource("icon_" + iconName)));
                                                            mDrawable.setColor(Color.parseColor(gzColor));//填充色
                                                            ll_icon_3.setBackground(mDrawable);

                                                            tv_title3.setText(mBaziGod.getTitle());
                                                            // "·" in the title is replaced by "为" to form the
                                                            // sentence.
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
                            // The page is added even if its block threw, which keeps the pager
                            // index aligned with the titles.
                            listViews.add(view_);
                        }
                        mMPagerAdapter_ = new MPagerAdapter(listViews);
                        mViewPager_.setAdapter(mMPagerAdapter_);
                        // viewPageSelected is kept across rebuilds, so returning from the friend
                        // list reopens the same page.
                        mViewPager_.setCurrentItem(viewPageSelected);
                        setViewPagerSelected(viewPageSelected);
                        //根据八字第几位来动态设置颜色
                        if(mUserLifeStarInfo_ != null){
                            // The header style follows the day pillar's stem (third pillar, first
                            // element).
                            String loc_ = mUserLifeStarInfo_.getData().getSi_zhu().get(2).get(0);
                            String color_ = "";
                            int templloc = 0;
                            // Empty, "甲" or unknown values all use index 0 with the green colour.
                            // Each pair of stems shares a colour, while the index stays distinct
                            // per stem.
                            if(!TextUtils.isEmpty(loc_) && !loc_.equals("甲")){
                                if(loc_.equals("乙")){
                                    templloc = 1;
                                    color_ = "#BFDFC7";
                                }else if(loc_.equals("丙")){
                                    templloc = 2;
                                    color_ = "#EFB5B3";
                                }else if(loc_.equals("丁")){
                                    templloc = 3;
                                    color_ = "#EFB5B3";
                                }else if(loc_.equals("戊")){
                                    templloc = 4;
                                    color_ = "#CEC1B1";
                                }else if(loc_.equals("己")){
                                    templloc = 5;
                                    color_ = "#CEC1B1";
                                }else if(loc_.equals("庚")){
                                    templloc = 6;
                                    color_ = "#F5EBC7";
                                }else if(loc_.equals("辛")){
                                    templloc = 7;
                                    color_ = "#F5EBC7";
                                }else if(loc_.equals("壬")){
                                    templloc = 8;
                                    color_ = "#C5D5F6";
                                }else if(loc_.equals("癸")){
                                    templloc = 9;
                                    color_ = "#C5D5F6";
                                }else{
                                    templloc = 0;
                                    color_ = "#BFDFC7";
                                }
                            }else{
                                templloc = 0;
                                color_ = "#BFDFC7";
                            }
                            int px_ = DisplayUtil.dip2px(mContext, 12);
                            // Radii are given as pairs in top-left, top-right, bottom-right,
                            // bottom-left order, so only the bottom corners are rounded.
                            float[] outerR = new float[]{0, 0, 0, 0, px_, px_, px_, px_};//四个角的弧度
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadii(outerR);
                            gradientDrawable.setColor(Color.parseColor(color_));
                            ll_top_page.setBackground(gradientDrawable);

                            // The header image resource is "title0"–"title9", chosen by the index
                            // above.
                            String img_name = "title" + templloc;
                            ll_top_page_img.setBackgroundResource(FateUnscrambleActivity.this.getResource(img_name));
                        }
                        break;
                    case 2:
                        currentPage = 1;
                        topStatusBarColor = "#ffffff";
                        View lv_friends = mInflater.inflate(R.layout.fate_friends_listview_layout,null);
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(lv_friends);
                        setContentView(mMeowCutoverFlipper_);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        // The add-friends button goes through the login check before opening the
                        // data page.
                        LinearLayout ll_add_friends = findViewById(R.id.ll_add_friends);
                        mListRecyclerView = findViewById(R.id.mListRecyclerView);
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        mListRecyclerView.setHasFixedSize(true);
                        mListLinearLayoutManager = new LinearLayoutManager(mContext);
                        mListLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        mListRecyclerView.setLayoutManager(mListLinearLayoutManager);

                        // The fetch is a separate message so the list screen is already on display
                        // when the request starts.
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessage(message);
                        break;
                    case 3:
                        // This needs mUserInfo_, which only case 0 sets. Otherwise the outer catch
                        // ends the handling.
                        String paramStr = "id=" + mUserInfo_.getUid();
                        mMeowHttp_.postHttp(mMeowHttp_.getGetUserFriendsInterfaceName(), "POST", paramStr,
                                new MeowHttp.MeowHttpCallback() {
                                    @Override
                                    public void onSuccess(int i, String s) {
                                        try {
                                            JSONObject jObj_ = new JSONObject(s);
                                            String status_ = jObj_.optString("status");
                                            String msg_ = jObj_.optString("msg");
                                            // On a non-success status only a toast is shown and
                                            // the list stays without an adapter.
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
                                        mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                    }
                                });
                        break;
                    case 4:
                        List<FriendsInfo> friendsInfos = (List<FriendsInfo>) msg.obj;
                        mFriendAdapter = new MFriendListRecyclerAdapter(mContext, friendsInfos, new OnRecyclerItemClickListener() {
                            @Override
                            public void onItemClick(View view, int i) {
                                try{
                                    // Clearing the cache makes case 0 request this friend's chart
                                    // instead of reusing the last one.
                                    mUserLifeStarInfo_ = null;
                                    Message message = new Message();
                                    message.what = 0;
                                    // The item index is passed as arg1. Case 0 treats only a
                                    // nonzero value as a friend request.
                                    message.arg1 = i;
                                    message.obj = mFriendAdapter.getItem(i);
                                    mHandler.sendMessage(message);
                                }catch (Exception ex){}
                            }
                        });
                        mListRecyclerView.setAdapter(mFriendAdapter);
                        break;
                }
            }catch (Exception ex){
                // Any failure above skips the status bar step below.
                return;
            }
            try {
                // This runs after every handled message, so the status bar ends up green even
                // after case 2 set white.
                topStatusBarColor = "#BFDFC7";
                fullScreenByBangs(topStatusBarColor);
                ll_statusBar.setVisibility(View.GONE);
            }catch (Exception ex){}
        }
    };


    interface OnRecyclerItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * The pager keeps all pages in memory. Adding and removing only attaches and detaches the
     * prebuilt views.
     */
    class MPagerAdapter extends PagerAdapter{
        private List<View> listViews;
        private void setListViews(List<View> listViews_){
            this.listViews = listViews_;
            // Swapping the list must notify, or the pager keeps the old count.
            notifyDataSetChanged();
        }

        public MPagerAdapter(List<View> listViews_){
            this.listViews = listViews_;
        }
        @Override
        public int getCount() {
            return listViews!=null?listViews.size():0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == o;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listViews.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listViews.get(position));
            return listViews.get(position);
        }
    }

}
