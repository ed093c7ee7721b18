/*
 * Drives a wish wall through screens that one main-looper Handler builds, one numbered message per
 * step: 0 is the wall home, 1 loads the wall, 2 fills its grid pages, 3 shows one wish, 4 redraws
 * the like count, 5 is the new-wish form, 6 resends a wish, and 7 is the likes message list. Each
 * network callback reads a status and msg JSON envelope, then shows an alert or posts the next
 * message with its data in obj. Fields carry state between screens: currentPage for the back key,
 * tv_back_title for where detail returns, likeStatus for the next like value, and the praywall
 * fields for the wish draft. onCreate posts message 0, and that case schedules message 1, which
 * starts the loading chain. Two inner adapters draw wall cards in paged 3-column grids and like
 * records in a vertical list.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.http.MeowHttp.MeowHttpCallback;
import com.talvinex.model.PrayWall;
import com.talvinex.model.UserInfo;
import com.talvinex.model.WallPrayInfo;
import com.talvinex.model.WallPrayLikeList;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.MeowDialog.MeowDialogCallback;
import com.talvinex.util.ZqImageViewRoundOval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Fields and helpers such as mContext, mInflater, mMeowHttp_, mMeowDialog_, mImageLoader_,
 * mMeowCutoverFlipper_, formatter, isVIP, ll_statusBar, ll_back, getResource, toVIPPage and
 * fullScreenByBangs are not declared here, so they come from BaseMainActivity.
 */
public class PrayWallActivity extends BaseMainActivity {
    /**
     * Holds the title view only while the detail screen shows it. Cases 0, 5 and 7 set it to null,
     * so the back-key handler skips its check on those screens. Its text, 消息列表 or 祈福墙, records
     * whether the detail screen was opened from the likes list or from the wall.
     */
    private TextView tv_back_title;

    /**
     * These belong to the home page: ll_msg opens the likes list, ll_dot holds one indicator dot
     * per grid page, and ll_msg_count is the badge that wraps tv_msg_count.
     */
    private LinearLayout ll_msg,ll_dot,ll_msg_count;
    private TextView tv_msg_count;
    private ViewPager mViewPager;

    /**
     * The screen depth for the back key. Case 0 sets it to 0, and cases 3, 5 and 7 set it to 1.
     * onKeyDown posts currentPage-1, so from any depth-1 screen the back key posts message 0 and
     * rebuilds the home page.
     */
    private int currentPage=0;

    /**
     * This is the Bundle stored under the intent extra "params". It stays null when the intent has
     * no such extra.
     */
    private Bundle mBundle_;

    private LinearLayout ll_status;
    private TextView tv_fabulous;

    /**
     * The local user row that LitePal loads by the application's local user id. Cases 0 and 3
     * reload it. Its uid is part of every request body sent from this screen.
     */
    private UserInfo mUserInfo_;

    /**
     * The value sent as the like parameter on the next heart tap: 1 sends a like and 0 withdraws
     * it. Case 3 sets it to 0 when ulike is "1" and to 1 otherwise. A successful request flips it,
     * and case 4 reads the flipped value to colour the heart and move the count.
     */
    private int likeStatus=1;

    /**
     * The style code for a new wish, from 1 to 3. Only VIP users can pick 2 or 3, and case 5
     * resets it to 1.
     */
    private int praywallStyle=1;
    /**
     * The type code for a new wish, from 1 to 5, set by the five type buttons on the form.
     * MRecyclerAdapter maps the same codes to icons.
     */
    private int praywallType=1;

    /**
     * Five labels, the same count as the type codes 1 to 5.
     */
    private String[] praywallTypes={"事业","财富","爱情","健康","其他"};
    /**
     * The text colours that mark the chosen type button and the four others. Each is passed to
     * Color.parseColor on every change.
     */
    private String praywallTypeSelectedColor="#000000";
    private String praywallTypeUnSelectedColor="#757573";

    /**
     * Holds the title and content only after the submit button's length checks pass. Case 6 builds
     * its resend body from these fields, and cases 0 and 5 clear them.
     */
    private String praywallTitle="";
    private String praywallContent="";

    /**
     * The likes list views. mListAdapter is replaced each time case 7 runs. Its getListData lets a
     * detail screen opened from that list rebuild the list without fetching it again.
     */
    private RecyclerView mListRecyclerView=null;
    private MListRecyclerAdapter mListAdapter=null;
    private LinearLayoutManager mListLinearLayoutManager=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first, before any inherited field is touched.
        super.onCreate(savedInstanceState);

        mContext=this;
        // Case 0 overwrites this colour before the first screen uses it.
        topStatusBarColor = "#F8F8F8";

        Intent intent = getIntent();
        // getBundleExtra returns null when the intent carries no "params" bundle.
        if (intent!=null)
            mBundle_=intent.getBundleExtra("params");

        // Message 0 is posted rather than run inline, so the first screen is built on a later turn
        // of the main loop, after onCreate returns. arg2 is left at 0, so the forward page
        // animation is used.
        Message msgnew = new Message();
        msgnew.what = 0;
        mHandler.sendMessage(msgnew);
    }

    /**
     * These overrides only pass the call on to the superclass.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();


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

    //重写返回按钮事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns true, so the system never handles it itself. Leaving the activity
        // happens only through the finish() call on the top page. Other keys go to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {

                    // Depth 0 is the wall home, where back finishes the activity. Any deeper
                    // screen goes back one level through the Handler.
                    if (currentPage>0)
                    {
                        if (tv_back_title!=null)
                        {
                            String title=tv_back_title.getText().toString();

                            // A detail screen opened from the likes list, whose cached list still
                            // has entries, returns to that list. Message 7 rebuilds it from
                            // mListAdapter's data with arg2=1, which selects the backward
                            // animation.
                            if (title.equals("消息列表")) {
                                if (mListAdapter!=null && mListAdapter.getListData().size()>0)
                                {
                                    Message msgnew = new Message();
                                    msgnew.what = 7;
                                    msgnew.arg2=1;
                                    msgnew.obj=mListAdapter.getListData();
                                    mHandler.sendMessage(msgnew);
                                    return  true;
                                }
                            }
                        }

                        // 1 is the only depth above 0 that any case sets, so this always posts
                        // message 0 with arg2=1. That rebuilds the home page with the backward
                        // animation.
                        Message msgnew = new Message();
                        msgnew.what = currentPage-1;
                        msgnew.arg2=1;
                        mHandler.sendMessage(msgnew);
                    }
                    else
                        finish();
                }
                catch (Exception ex)
                {

                }
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Bound to the main looper, so every case runs on the UI thread and can inflate views and call
     * setContentView. The outer catch swallows any exception, so a case that throws stops at that
     * step and shows no message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try
            {
                switch (msg.what) {
                    //创世纪
                    case 0:
                        // Case 0 resets the draft and clears tv_back_title, so the back key here
                        // finishes instead of reading a stale detail title. It also reloads the
                        // user and returns the depth to 0.
                        topStatusBarColor = "#FFFFFF";
                        praywallTitle="";
                        praywallContent="";

                        tv_back_title=null;
                        mUserInfo_= LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        currentPage=0;

                        // The home page is inflated again on every visit. Its ll_dot is new and
                        // empty, so case 2 can add dots without removing old ones.
                        View view0 = mInflater.inflate(R.layout.praywall_main_layout, null);

                        // arg2 of 1, which every back path sets, selects animation 1, and any
                        // other value selects 2. setNewPage swaps the page into the flipper, and
                        // setContentView reattaches the flipper. The findViewById calls that
                        // follow then resolve to views of the new page.
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(view0);
                        setContentView(mMeowCutoverFlipper_);

                        ll_statusBar=findViewById(R.id.ll_statusBar);
                        ll_back=findViewById(R.id.ll_back);

                        ll_msg=findViewById(R.id.ll_msg);
                        ll_dot=findViewById(R.id.ll_dot);
                        tv_msg_count=findViewById(R.id.tv_msg_count);
                        ll_msg_count=findViewById(R.id.ll_msg_count);

                        mViewPager=findViewById(R.id.mViewPager);

                        Button btn_start=findViewById(R.id.btn_start);

                        // On the home page the back arrow finishes the activity, the same as the
                        // back key at depth 0.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                        // Fetches the likes on the user's wishes and opens the list through
                        // message 7. arg2 stays 0, so the forward animation is used. On a
                        // non-success status or a transport failure, only an alert is shown.
                        ll_msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {



                                try
                                {

                                    final String sendUrl=mMeowHttp_.getGetWallPrayLikeListInterfaceName();

                                    String sendParams="uid="+mUserInfo_.getUid();

                                    mMeowHttp_.postHttp(sendUrl, "POST", sendParams, new MeowHttpCallback() {
                                        @Override
                                        public void onSuccess(int i, String responseString) {
                                            String status="";
                                            String msg = "";

                                            try
                                            {
                                                // A body that is not JSON leaves status and msg
                                                // empty. Such a response takes the non-success
                                                // branch.
                                                JSONObject sjson = new JSONObject(responseString);
                                                status = sjson.optString("status");
                                                msg = sjson.optString("msg");
                                            }
                                            catch (Exception ex)
                                            {

                                            }

                                            if (status.equals("success")) {

                                                try
                                                {
                                                    // The same body is parsed a second time with Gson
                                                    // into the typed model, and its data list becomes
                                                    // msg.obj for case 7. If Gson throws, the catch
                                                    // swallows it and no screen change happens.
                                                    WallPrayLikeList likes=new Gson().fromJson(responseString, WallPrayLikeList.class);

                                                    Message msgnew = new Message();
                                                    msgnew.what = 7;
                                                    msgnew.obj = likes.getData();
                                                    mHandler.sendMessage(msgnew);
                                                }
                                                catch (Exception ex)
                                                {

                                                }
                                            } else {
                                                mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int i, String responseString) {
                                            mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                        }
                                    });
                                }
                                catch (Exception ex)
                                {

                                }

                            }
                        });

                        // The start button opens the new-wish form, message 5.
                        btn_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msgnew = new Message();
                                msgnew.what = 5;
                                mHandler.sendMessage(msgnew);
                            }
                        });



                        // Loading is scheduled 300 ms after the home page is built, not run
                        // inline. Message 1 then fetches the wall, and case 2 fills this page's
                        // mViewPager and ll_dot.
                        Message msgnew = new Message();
                        msgnew.what = 1;
                        mHandler.sendMessageDelayed(msgnew, 300);

                        fullScreenByBangs(topStatusBarColor);

                        // The status bar strip is hidden after fullScreenByBangs has run with the
                        // white colour.
                        ll_statusBar.setVisibility(View.GONE);
                        break;
                    //获取信息列表
                    case 1:

                        // The wall request carries the user's uid under the key id, not uid.
                        String sendParams="id="+mUserInfo_.getUid();

                        mMeowHttp_.postHttp(mMeowHttp_.getGetWallPrayListInterfaceName(), "POST", sendParams, new MeowHttpCallback() {
                            @Override
                            public void onSuccess(int i, String responseString) {

                                String status="";
                                String msg = "";

                                try
                                {
                                    JSONObject sjson = new JSONObject(responseString);
                                    status = sjson.optString("status");
                                    msg = sjson.optString("msg");
                                }
                                catch (Exception ex)
                                {

                                }

                                if (status.equals("success")) {

                                    try
                                    {
                                        PrayWall prayWall=new Gson().fromJson(responseString, PrayWall.class);

                                        Message msgnew = new Message();
                                        msgnew.what = 2;

                                        try
                                        {
                                            // A count that is empty or "0" leaves arg1 at 0, so
                                            // case 2 hides the badge. A count that is not a number
                                            // makes Integer.valueOf throw. The inner catch keeps
                                            // arg1 at 0, and the wall still loads. For example,
                                            // "5" sets arg1 to 5, and the badge shows 5.
                                            if (!TextUtils.isEmpty(prayWall.getLikecount()) && !prayWall.getLikecount().equals("0"))
                                                msgnew.arg1 = Integer.valueOf(prayWall.getLikecount());
                                        }
                                        catch (Exception ex)
                                        {
                                        }
                                        msgnew.obj=prayWall.getData();

                                        mHandler.sendMessage(msgnew);
                                    }
                                    catch (Exception ex)
                                    {

                                    }
                                } else {
                                    mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
                                }
                            }

                            @Override
                            public void onFailure(int i, String responseString) {
                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                            }
                        });

                        break;
                    //展示Pray墙信息
                    case 2:

                        // An unchecked cast. obj is only ever set from PrayWall.getData() before
                        // message 2 is sent.
                        List<PrayWall.Data> listData0= (List<PrayWall.Data>)msg.obj;

                        // Page count is the ceiling of size/9. For 20 items, 20%9 is 2, so 20/9+1
                        // gives 3 pages holding 9, 9 and 2 cards. For 18 items there are exactly 2
                        // pages. For 0 items no page and no dot is built, and the pager stays
                        // empty.
                        int thePages = (listData0.size() % 9 == 0) ? (listData0.size() / 9) : (listData0.size() / 9) + 1;

                        List<View> views0=new ArrayList<>();

                        for (int s = 0; s < thePages; s++) {

                            // Each page gets its own inflated layout, RecyclerView and adapter.
                            // The adapter holds only that page's slice.
                            View pageView = mInflater.inflate(R.layout.praywall_main_item_layout, null);
                            RecyclerView mRecyclerView = pageView.findViewById(R.id.mRecyclerView);
                            mRecyclerView.setHasFixedSize(true);
                            // A 3-column grid with scrolling turned off in both directions. Nine
                            // cards lay out as a fixed 3x3 block, and moving between groups of
                            // cards is left to the ViewPager.
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3) {
                                @Override
                                public boolean canScrollHorizontally() {
                                    return false;
                                }

                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            });

                            List<PrayWall.Data> recyclerItemList = new ArrayList<PrayWall.Data>();
                            // Page s takes indices s*9 through s*9+8 and stops at the end of the
                            // list. With 20 items, page 2 gets only indices 18 and 19.
                            for (int q = 0; q < 9; q++) {
                                if (listData0.size() > (q + (s * 9)))
                                    recyclerItemList.add(listData0.get(q + (s * 9)));
                            }

                            // The position passed to the click listener is relative to this page's
                            // slice. That is why the lookup goes through recyclerItemList and not
                            // listData0.
                            MRecyclerAdapter mAdapter = new MRecyclerAdapter(
                                    mContext,recyclerItemList,new OnRecyclerItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {

                                    try
                                    {

                                        String sendUrl=mMeowHttp_.getGetWallPrayInfoInterfaceName();

                                        // Fetches the full wish by the clicked card's id. Success
                                        // posts message 3 with arg1 left at 0, so the detail title
                                        // reads 祈福墙 and its back path leads to the home page.
                                        String sendParams="uid="+mUserInfo_.getUid()+"&id="+recyclerItemList.get(position).getId();

                                        mMeowHttp_.postHttp(sendUrl, "POST", sendParams, new MeowHttpCallback() {
                                            @Override
                                            public void onSuccess(int i, String responseString) {
                                                String status="";
                                                String msg = "";

                                                try
                                                {
                                                    JSONObject sjson = new JSONObject(responseString);
                                                    status = sjson.optString("status");
                                                    msg = sjson.optString("msg");
                                                }
                                                catch (Exception ex)
                                                {

                                                }

                                                if (status.equals("success")) {

                                                    try
                                                    {
                                                        WallPrayInfo prayInfo=new Gson().fromJson(responseString, WallPrayInfo.class);

                                                        Message msgnew = new Message();
                                                        msgnew.what = 3;
                                                        msgnew.obj = prayInfo.getData();
                                                        mHandler.sendMessage(msgnew);
                                                    }
                                                    catch (Exception ex)
                                                    {

                                                    }
                                                } else {
                                                    mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
                                                }
                                            }

                                            @Override
                                            public void onFailure(int i, String responseString) {
                                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                            }
                                        });
                                    }
                                    catch (Exception ex)
                                    {

                                    }
                                }
                            });

                            mRecyclerView.setAdapter(mAdapter);
                            views0.add(pageView);

                            // Each dot is an 8 dp square. Every dot after the first gets a left
                            // margin of one dot width, so gaps equal dot size. Only the first dot
                            // starts enabled, and the selector background shows which page is
                            // current through that enabled flag.
                            View dotView = new View(mContext);
                            int dotSize=DisplayUtil.dip2px(mContext, 8.0f);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                            if (s == 0)
                                dotView.setEnabled(true);
                            else {
                                dotView.setEnabled(false);
                                params.leftMargin = dotSize;
                            }
                            dotView.setLayoutParams(params);
                            dotView.setBackgroundResource(R.drawable.selector_dot);
                            ll_dot.addView(dotView);
                        }

                        // 为ViewPager绑定适配器
                        MPagerAdapter vPagerAdapter = new MPagerAdapter(views0);
                        // The pager gets every page view at once. MPagerAdapter adds and removes
                        // these same views and never rebuilds them.
                        mViewPager.setAdapter(vPagerAdapter);
                        mViewPager.setCurrentItem(0);
                        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                try
                                {
                                    for (int p = 0; p < ll_dot.getChildCount(); p++) {
                                        // Dots were added in the same loop order as the pages, so
                                        // dot p stands for page p. Exactly the dot of the selected
                                        // page is enabled.
                                        ll_dot.getChildAt(p).setEnabled(p == i);
                                    }
                                }
                                catch (Exception ex)
                                {

                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });


                        // arg1 carries the like count parsed in case 1. A positive count shows it
                        // in a 12 dp red oval badge, and 0 hides the badge.
                        if (msg.arg1>0) {
                            ll_msg_count.setVisibility(View.VISIBLE);

                            GradientDrawable gradientDrawable2 = new GradientDrawable();
                            gradientDrawable2.setShape(GradientDrawable.OVAL);

                            int imageSize2 = DisplayUtil.dip2px(mContext, 12.0f);
                            gradientDrawable2.setSize(imageSize2, imageSize2);
                            gradientDrawable2.setColor(Color.parseColor("#" + "E53935"));

                            ll_msg_count.setBackground(gradientDrawable2);
                            tv_msg_count.setText(String.valueOf(msg.arg1));
                        }
                        else
                            ll_msg_count.setVisibility(View.GONE);
                        break;
                    case 3:
                        // Case 3 is the detail screen for one wish. obj holds the parsed
                        // WallPrayInfo.Data, and arg1 is 1 only when the detail was opened from
                        // the likes list.
                        topStatusBarColor = "#23232D";

                        WallPrayInfo.Data infoData=(WallPrayInfo.Data)msg.obj;

                        mUserInfo_= LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());

                        // Depth 1 makes the back key take one of the two paths in onKeyDown, which
                        // both match the back arrow below.
                        currentPage=1;

                        View view3 = mInflater.inflate(R.layout.praywall_main_item_info_layout, null);

                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(view3);
                        setContentView(mMeowCutoverFlipper_);

                        ll_statusBar=findViewById(R.id.ll_statusBar);
                        ll_back=findViewById(R.id.ll_back);

                        ZqImageViewRoundOval iv_head=findViewById(R.id.iv_head);
                        tv_back_title=findViewById(R.id.tv_back_title);
                        TextView tv_name=findViewById(R.id.tv_name);
                        ImageView iv_sex=findViewById(R.id.iv_sex);
                        TextView tv_birth=findViewById(R.id.tv_birth);
                        TextView tv_pray_title=findViewById(R.id.tv_pray_title);
                        TextView tv_pray_content=findViewById(R.id.tv_pray_content);
                        TextView tv_pray_type=findViewById(R.id.tv_pray_type);
                        TextView tv_typedesc=findViewById(R.id.tv_typedesc);


                        ll_status=findViewById(R.id.ll_status);
                        LinearLayout ll_fabulous=findViewById(R.id.ll_fabulous);

                        LinearLayout ll_delete=findViewById(R.id.ll_delete);

                        tv_fabulous=findViewById(R.id.tv_fabulous);

                        iv_head.setType(0);

                        // The title text is the only record of where this screen came from. The
                        // back arrow and the back key both test it for 消息列表.
                        if (msg.arg1==1) {
                            tv_back_title.setText("消息列表");
                        }
                        else{
                            tv_back_title.setText("祈福墙");
                        }

                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The same choice as the back key: return to the cached likes list
                                // when it has entries, and otherwise rebuild the home page. Both
                                // paths use arg2=1 for the backward animation.
                                if (tv_back_title.getText().toString().equals("消息列表")) {

                                    if (mListAdapter!=null && mListAdapter.getListData().size()>0)
                                    {
                                        Message msgnew = new Message();
                                        msgnew.what = 7;
                                        msgnew.arg2=1;
                                        msgnew.obj=mListAdapter.getListData();
                                        mHandler.sendMessage(msgnew);
                                    }
                                    else
                                    {
                                        Message msgnew = new Message();
                                        msgnew.what = 0;
                                        msgnew.arg2=1;
                                        mHandler.sendMessage(msgnew);
                                    }
                                }
                                else {
                                    Message msgnew = new Message();
                                    msgnew.what = 0;
                                    msgnew.arg2=1;
                                    mHandler.sendMessage(msgnew);
                                }
                            }
                        });

                        // The delete control is made visible only when the wish's uid equals the
                        // current user's uid, compared as strings. For other wishes the layout's
                        // own visibility stays.
                        if (infoData.getUid().equals(mUserInfo_.getUid()))
                        {
                            ll_delete.setVisibility(View.VISIBLE);

                            ll_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try
                                    {
                                        // A confirmation dialog guards the delete. The positive
                                        // button sends uid and the wish id. After a success alert
                                        // is acknowledged, message 0 rebuilds and reloads the
                                        // wall, and that message uses the forward animation
                                        // because arg2 is 0.
                                        mMeowDialog_.showMeowAlert("提示", "确定要移除此愿望?", "取消", "是的", new MeowDialogCallback() {
                                            @Override
                                            public void onPositiveButton() {

                                                String sendParams="uid="+mUserInfo_.getUid()+"&id="+infoData.getId();

                                                mMeowHttp_.postHttp(mMeowHttp_.getDeleteUserWallPrayInterfaceName(), "POST", sendParams, new MeowHttpCallback() {
                                                    @Override
                                                    public void onSuccess(int i, String responseString) {
                                                        String status="";
                                                        String msg = "";

                                                        try
                                                        {
                                                            JSONObject sjson = new JSONObject(responseString);
                                                            status = sjson.optString("status");
                                                            msg = sjson.optString("msg");
                                                        }
                                                        catch (Exception ex)
                                                        {

                                                        }

                                                        if (status.equals("success")) {

                                                            try
                                                            {
                                                                mMeowDialog_.showMeowAlert("提示", msg, "", "好的", new MeowDialogCallback() {
                                                                    @Override
                                                                    public void onPositiveButton() {

                                                                        Message msgnew = new Message();
                                                                        msgnew.what = 0;
                                                                        mHandler.sendMessage(msgnew);
                                                                    }

                                                                    @Override
                                                                    public void onNegativeButton() {

                                                                    }
                                                                });

                                                            }
                                                            catch (Exception ex)
                                                            {

                                                            }
                                                        } else {
                                                            mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(int i, String responseString) {
                                                        mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onNegativeButton() {

                                            }
                                        });
                                    }
                                    catch (Exception ex)
                                    {

                                    }
                                }
                            });
                        }

                        // The avatar is requested only when the URL is non-empty. Otherwise the
                        // layout's image stays. A failed load shows cat_avatar, and images are
                        // cached both in memory and on disk.
                        if (!TextUtils.isEmpty(infoData.getUserimg()))
                        {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnFail(R.drawable.cat_avatar)
                                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true).build();

                            mImageLoader_.displayImage(infoData.getUserimg(), iv_head, options);
                        }

                        tv_name.setText(infoData.getUsername());

                        // The date is in seconds and is scaled to milliseconds for Date. Because
                        // of the 1000L the product is a long, so 3000000 seconds becomes
                        // 3000000000 ms, past the int range, without wrapping.
                        long times=infoData.getDate()*1000L;
                        tv_birth.setText(formatter.format(new Date(times)));

                        // "0" shows the woman icon, and any other value shows the man icon.
                        if (infoData.getUsersex().equals("0"))
                            iv_sex.setImageResource(R.drawable.ic_woman);
                        else
                            iv_sex.setImageResource(R.drawable.ic_man);

                        tv_pray_title.setText(infoData.getTitle());
                        tv_pray_content.setText(infoData.getContent());

                        tv_pray_type.setText(infoData.getTypename());
                        tv_typedesc.setText(infoData.getTypedesc());

                        // The heart button's background is a 60 dp oval. It is red when ulike is
                        // "1", meaning the user has liked this wish, and grey otherwise. Case 4
                        // builds the same oval again after each tap.
                        GradientDrawable gradientDrawable3 = new GradientDrawable();
                        gradientDrawable3.setShape(GradientDrawable.OVAL);

                        int imageSize3 = DisplayUtil.dip2px(mContext, 60.0f);
                        gradientDrawable3.setSize(imageSize3, imageSize3);

                        // Already liked means the next tap must withdraw the like, so likeStatus
                        // becomes 0. Not liked means the next tap sends a like, so it becomes 1.
                        if (!TextUtils.isEmpty(infoData.getUlike()) && infoData.getUlike().equals("1"))
                        {
                            likeStatus=0;
                            gradientDrawable3.setColor(Color.parseColor("#" + "F13F5A"));
                        }
                        else {
                            likeStatus=1;
                            gradientDrawable3.setColor(Color.parseColor("#" + "7F7F7F"));
                        }

                        ll_status.setBackground(gradientDrawable3);


                        ll_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String sendUrl=mMeowHttp_.getSetWallPrayLikeInterfaceName();

                                // oid and id both carry the wish id, and like carries likeStatus
                                // as it stands before the tap.
                                String sendParams="uid="+mUserInfo_.getUid()+"&oid="+infoData.getId()+"&like="+likeStatus+"&id="+infoData.getId();

                                mMeowHttp_.postHttp(sendUrl, "POST", sendParams, new MeowHttpCallback() {
                                    @Override
                                    public void onSuccess(int i, String responseString) {
                                        String status="";
                                        String msg = "";

                                        try
                                        {
                                            JSONObject sjson = new JSONObject(responseString);
                                            status = sjson.optString("status");
                                            msg = sjson.optString("msg");
                                        }
                                        catch (Exception ex)
                                        {

                                        }

                                        if (status.equals("success")) {

                                            // likeStatus is flipped before message 4 is posted,
                                            // because case 4 reads the new value to pick the
                                            // colour and the direction of the count change. A
                                            // failed request leaves both the value and the screen
                                            // unchanged.
                                            if (likeStatus==1) {
                                                likeStatus = 0;

                                                mMeowDialog_.showMeowAlert("提示", "您已成功点赞", "", "好的", null);
                                            }
                                            else
                                            {
                                                likeStatus=1;
                                                mMeowDialog_.showMeowAlert("提示", "您已成功取消点赞", "", "好的", null);
                                            }

                                            Message msgnew = new Message();
                                            msgnew.what = 4;
                                            mHandler.sendMessage(msgnew);
                                        }
                                        else {
                                            // On a non-success status only an alert appears, and
                                            // likeStatus and the count stay as they were.
                                            mMeowDialog_.showMeowAlert("提示", msg, "点赞失败", "好的", null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, String responseString) {
                                        mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                    }
                                });
                            }
                        });

                        // A small 15 dp peach oval behind the like count.
                        GradientDrawable gradientDrawable4 = new GradientDrawable();
                        gradientDrawable4.setShape(GradientDrawable.OVAL);

                        int imageSize4 = DisplayUtil.dip2px(mContext, 15.0f);
                        gradientDrawable4.setSize(imageSize4, imageSize4);
                        gradientDrawable4.setColor(Color.parseColor("#" + "FAE1CD"));

                        ll_fabulous.setBackground(gradientDrawable4);

                        // The count string from the server is shown as it came. Case 4 parses it
                        // back from this text view.
                        tv_fabulous.setText(infoData.getLikecount());

                        fullScreenByBangs(topStatusBarColor);
                        break;
                    case 4:

                        int fabulous=0;

                        // An empty count means no likes yet, so a like shows 1.
                        // The text must otherwise be a plain integer, or Integer.valueOf throws
                        // and the outer catch ends this case before the heart is redrawn.
                        if (!TextUtils.isEmpty(tv_fabulous.getText().toString()))
                            fabulous=Integer.valueOf(tv_fabulous.getText().toString());


                        GradientDrawable gradientDrawable6 = new GradientDrawable();
                        gradientDrawable6.setShape(GradientDrawable.OVAL);

                        int imageSize6 = DisplayUtil.dip2px(mContext, 60.0f);
                        gradientDrawable6.setSize(imageSize6, imageSize6);

                        // After the flip, 0 means the user now likes the wish, so the heart turns
                        // red. 1 means the like was withdrawn, so it turns grey.
                        if (likeStatus==0)
                            gradientDrawable6.setColor(Color.parseColor("#" + "F13F5A"));
                        else
                            gradientDrawable6.setColor(Color.parseColor("#" + "7F7F7F"));

                        ll_status.setBackground(gradientDrawable6);

                        // For example, with "4" shown, a new like (likeStatus now 0) shows "5",
                        // and a withdrawn like (likeStatus now 1) shows "3".
                        if (likeStatus==0)
                            tv_fabulous.setText(String.valueOf(fabulous+1));
                        else
                            tv_fabulous.setText(String.valueOf(fabulous-1));
                        break;
                    case 5:
                        // Case 5 is the new-wish form at depth 1. tv_back_title is null, so the
                        // back key skips the detail check and returns to the home page.
                        topStatusBarColor = "#F8F8F8";
                        currentPage=1;

                        tv_back_title=null;
                        View view5 = mInflater.inflate(R.layout.praywall_main_desire_layout, null);

                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(view5);
                        setContentView(mMeowCutoverFlipper_);

                        ll_statusBar=findViewById(R.id.ll_statusBar);
                        ll_back=findViewById(R.id.ll_back);


                        LinearLayout ll_style_1=findViewById(R.id.ll_style_1);
                        LinearLayout ll_style_2=findViewById(R.id.ll_style_2);
                        LinearLayout ll_style_3=findViewById(R.id.ll_style_3);

                        LinearLayout ll_style_bg_1=findViewById(R.id.ll_style_bg_1);
                        LinearLayout ll_style_bg_2=findViewById(R.id.ll_style_bg_2);
                        LinearLayout ll_style_bg_3=findViewById(R.id.ll_style_bg_3);

                        LinearLayout ll_type_1=findViewById(R.id.ll_type_1);
                        LinearLayout ll_type_2=findViewById(R.id.ll_type_2);
                        LinearLayout ll_type_3=findViewById(R.id.ll_type_3);
                        LinearLayout ll_type_4=findViewById(R.id.ll_type_4);
                        LinearLayout ll_type_5=findViewById(R.id.ll_type_5);


                        LinearLayout ll_type_bg_1=findViewById(R.id.ll_type_bg_1);
                        LinearLayout ll_type_bg_2=findViewById(R.id.ll_type_bg_2);
                        LinearLayout ll_type_bg_3=findViewById(R.id.ll_type_bg_3);
                        LinearLayout ll_type_bg_4=findViewById(R.id.ll_type_bg_4);
                        LinearLayout ll_type_bg_5=findViewById(R.id.ll_type_bg_5);

                        TextView tv_type_1=findViewById(R.id.tv_type_1);
                        TextView tv_type_2=findViewById(R.id.tv_type_2);
                        TextView tv_type_3=findViewById(R.id.tv_type_3);
                        TextView tv_type_4=findViewById(R.id.tv_type_4);
                        TextView tv_type_5=findViewById(R.id.tv_type_5);


                        EditText  edit_title=findViewById(R.id.edit_title);
                        EditText  edit_content=findViewById(R.id.edit_content);

                        Button btn_determine=findViewById(R.id.btn_determine);

                        // The first type button starts with the selected colour, which matches
                        // praywallType being reset to 1 below.
                        tv_type_1.setTextColor(Color.parseColor(praywallTypeSelectedColor));
                        tv_type_2.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                        tv_type_3.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                        tv_type_4.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                        tv_type_5.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));

                        // The saved draft is cleared, so a case 6 retry can only send text that
                        // passed validation on this form. Type and style start at 1, as the form
                        // shows them.
                        praywallTitle="";
                        praywallContent="";
                        praywallType=1;
                        praywallStyle=1;

                        // The form's back arrow discards the form and rebuilds the home page with
                        // the backward animation.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msgnew = new Message();
                                msgnew.what = 0;
                                msgnew.arg2=1;
                                mHandler.sendMessage(msgnew);
                            }
                        });

                        // A style is marked as chosen by hiding its own ll_style_bg view and
                        // showing the other two. Style 1 needs no VIP check.
                        ll_style_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                praywallStyle=1;

                                ll_style_bg_1.setVisibility(View.GONE);
                                ll_style_bg_2.setVisibility(View.VISIBLE);
                                ll_style_bg_3.setVisibility(View.VISIBLE);
                            }
                        });

                        ll_style_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Styles 2 and 3 are taken only when isVIP is set. Otherwise
                                // praywallStyle keeps its value, and a dialog offers the VIP page,
                                // which opens through toVIPPage with the current user.
                                if (isVIP) {
                                    praywallStyle=2;
                                    ll_style_bg_1.setVisibility(View.VISIBLE);
                                    ll_style_bg_2.setVisibility(View.GONE);
                                    ll_style_bg_3.setVisibility(View.VISIBLE);
                                }
                                else {
                                    mMeowDialog_.showMeowAlert("温馨提示", "抱歉非会员无法使用该皮肤，您要充值会员吗?", "取消", "是的", new MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {
                                            toVIPPage(mUserInfo_, UserMemberVipActivity.class);
                                        }
                                        @Override
                                        public void onNegativeButton() {}
                                    });
                                }
                            }
                        });

                        ll_style_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (isVIP) {
                                    praywallStyle=3;
                                    ll_style_bg_1.setVisibility(View.VISIBLE);
                                    ll_style_bg_2.setVisibility(View.VISIBLE);
                                    ll_style_bg_3.setVisibility(View.GONE);
                                }
                                else {
                                    mMeowDialog_.showMeowAlert("温馨提示", "抱歉非会员无法使用该皮肤，您要充值会员吗?", "取消", "是的", new MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {
                                            toVIPPage(mUserInfo_, UserMemberVipActivity.class);
                                        }
                                        @Override
                                        public void onNegativeButton() {}
                                    });
                                }
                            }
                        });

                        // All five type buttons follow one pattern: store the code, hide the
                        // chosen bg view and show the other four, and give the chosen label the
                        // selected colour and the others the unselected colour.
                        ll_type_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                praywallType=1;

                                ll_type_bg_1.setVisibility(View.GONE);
                                ll_type_bg_2.setVisibility(View.VISIBLE);
                                ll_type_bg_3.setVisibility(View.VISIBLE);
                                ll_type_bg_4.setVisibility(View.VISIBLE);
                                ll_type_bg_5.setVisibility(View.VISIBLE);


                                tv_type_1.setTextColor(Color.parseColor(praywallTypeSelectedColor));
                                tv_type_2.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_3.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_4.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_5.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));

                            }
                        });
                        ll_type_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                praywallType=2;

                                ll_type_bg_1.setVisibility(View.VISIBLE);
                                ll_type_bg_2.setVisibility(View.GONE);
                                ll_type_bg_3.setVisibility(View.VISIBLE);
                                ll_type_bg_4.setVisibility(View.VISIBLE);
                                ll_type_bg_5.setVisibility(View.VISIBLE);

                                tv_type_1.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_2.setTextColor(Color.parseColor(praywallTypeSelectedColor));
                                tv_type_3.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_4.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_5.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));

                            }
                        });
                        ll_type_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                praywallType=3;

                                ll_type_bg_1.setVisibility(View.VISIBLE);
                                ll_type_bg_2.setVisibility(View.VISIBLE);
                                ll_type_bg_3.setVisibility(View.GONE);
                                ll_type_bg_4.setVisibility(View.VISIBLE);
                                ll_type_bg_5.setVisibility(View.VISIBLE);

                                tv_type_1.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_2.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_3.setTextColor(Color.parseColor(praywallTypeSelectedColor));
                                tv_type_4.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_5.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));

                            }
                        });
                        ll_type_4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                praywallType=4;

                                ll_type_bg_1.setVisibility(View.VISIBLE);
                                ll_type_bg_2.setVisibility(View.VISIBLE);
                                ll_type_bg_3.setVisibility(View.VISIBLE);
                                ll_type_bg_4.setVisibility(View.GONE);
                                ll_type_bg_5.setVisibility(View.VISIBLE);

                                tv_type_1.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_2.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_3.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_4.setTextColor(Color.parseColor(praywallTypeSelectedColor));
                                tv_type_5.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));

                            }
                        });
                        // Type 5 is the last code. MRecyclerAdapter also falls back to the icon
                        // for 5 for any code it does not know.
                        ll_type_5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                praywallType=5;

                                ll_type_bg_1.setVisibility(View.VISIBLE);
                                ll_type_bg_2.setVisibility(View.VISIBLE);
                                ll_type_bg_3.setVisibility(View.VISIBLE);
                                ll_type_bg_4.setVisibility(View.VISIBLE);
                                ll_type_bg_5.setVisibility(View.GONE);

                                tv_type_1.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_2.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_3.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_4.setTextColor(Color.parseColor(praywallTypeUnSelectedColor));
                                tv_type_5.setTextColor(Color.parseColor(praywallTypeSelectedColor));
                            }
                        });

                        btn_determine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String title=edit_title.getText().toString();
                                String content=edit_content.getText().toString();

                                // The limits count UTF-16 chars: a title needs 2, content needs
                                // 10. "好" alone is rejected, "好运" passes, and one emoji counts as
                                // 2. Each failed check shows an alert and returns before anything
                                // is saved or sent.
                                if (TextUtils.isEmpty(title) || title.length()<2)
                                {
                                    mMeowDialog_.showMeowAlert("提示", "标题字数少于2个字是不行的呢", "", "好的", null);
                                    return;
                                }
                                if (TextUtils.isEmpty(content) || content.length()<10)
                                {
                                    mMeowDialog_.showMeowAlert("提示", "内容字数少于10个字是不行的呢", "", "好的", null);
                                    return;
                                }

                                // The draft is saved only after both checks pass. Case 6 can then
                                // resend the same text even after the form has lost focus.
                                praywallTitle=title;
                                praywallContent=content;

                                // The form is sent as a form-encoded body. Title and content are
                                // encoded, so '&', '=', '+' and '%' stay in their values.
                                String sendParams="uid="+mUserInfo_.getUid()+"&title="+Uri.encode(title)+"&content="+Uri.encode(content)+"&style="+praywallStyle+"&type="+praywallType;

                                mMeowHttp_.postHttp(mMeowHttp_.getAddWallPrayInterfaceName(), "POST", sendParams, new MeowHttpCallback() {
                                    @Override
                                    public void onSuccess(int i, String responseString) {
                                        String status="";
                                        String msg = "";

                                        try
                                        {
                                            JSONObject sjson = new JSONObject(responseString);
                                            status = sjson.optString("status");
                                            msg = sjson.optString("msg");
                                        }
                                        catch (Exception ex)
                                        {

                                        }

                                        if (status.equals("success")) {

                                            // On success, acknowledging the alert posts message 0,
                                            // which reloads the wall with the new wish included.
                                            mMeowDialog_.showMeowAlert("提示", msg, "", "好的", new MeowDialogCallback() {
                                                @Override
                                                public void onPositiveButton() {

                                                    Message msgnew = new Message();
                                                    msgnew.what = 0;
                                                    mHandler.sendMessage(msgnew);
                                                }

                                                @Override
                                                public void onNegativeButton() {

                                                }
                                            });
                                        } else {
                                            // A server-side refusal offers retry, which is message
                                            // 6 and resends the saved draft, or cancel, which is
                                            // message 0 and drops the form. The third argument is
                                            // the negative button's label.
                                            mMeowDialog_.showMeowAlert("提示", msg, "取消", "重试", new MeowDialogCallback() {
                                                @Override
                                                public void onPositiveButton() {
                                                    Message msgnew = new Message();
                                                    msgnew.what = 6;
                                                    mHandler.sendMessage(msgnew);
                                                }

                                                @Override
                                                public void onNegativeButton() {

                                                    Message msgnew = new Message();
                                                    msgnew.what = 0;
                                                    mHandler.sendMessage(msgnew);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, String responseString) {
                                        // A transport failure only shows the error. The form stays
                                        // on screen with its text, so the user can submit again.
                                        mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                    }
                                });
                            }
                        });

                        fullScreenByBangs(topStatusBarColor);
                        break;
                    case 6:

                        // Builds the same body as the form's submit button, but from the saved
                        // draft fields, with title and content encoded the same way.
                        String sendParams6="uid="+mUserInfo_.getUid()+"&title="+Uri.encode(praywallTitle)+"&content="+Uri.encode(praywallContent)+"&style="+praywallStyle+"&type="+praywallType;

                        mMeowHttp_.postHttp(mMeowHttp_.getAddWallPrayInterfaceName(), "POST", sendParams6, new MeowHttpCallback() {
                            @Override
                            public void onSuccess(int i, String responseString) {
                                String status="";
                                String msg = "";

                                try
                                {
                                    JSONObject sjson = new JSONObject(responseString);
                                    status = sjson.optString("status");
                                    msg = sjson.optString("msg");
                                }
                                catch (Exception ex)
                                {

                                }

                                if (status.equals("success")) {

                                    mMeowDialog_.showMeowAlert("提示", msg, "", "好的", new MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {

                                            Message msgnew = new Message();
                                            msgnew.what = 0;
                                            mHandler.sendMessage(msgnew);
                                        }

                                        @Override
                                        public void onNegativeButton() {

                                        }
                                    });
                                } else {
                                    // Each further refusal offers retry again. Retries repeat as
                                    // long as the user keeps choosing it.
                                    mMeowDialog_.showMeowAlert("提示", msg, "取消", "重试", new MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {
                                            Message msgnew = new Message();
                                            msgnew.what = 6;
                                            mHandler.sendMessage(msgnew);
                                        }

                                        @Override
                                        public void onNegativeButton() {

                                            Message msgnew = new Message();
                                            msgnew.what = 0;
                                            mHandler.sendMessage(msgnew);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(int i, String responseString) {
                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                            }
                        });
                        break;
                    case 7:
                        // Case 7 is the likes list at depth 1. It clears tv_back_title, so the
                        // back key here goes to the home page.
                        currentPage=1;
                        topStatusBarColor = "#ffffff";
                        tv_back_title=null;
                        // obj is either a fresh list from the ll_msg request or mListAdapter's
                        // cached list when returning from detail.
                        List<WallPrayLikeList.Data> likeList=(List<WallPrayLikeList.Data>)msg.obj;

                        View viewLike = mInflater.inflate(R.layout.praywall_main_message_listview_layout, null);

                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(viewLike);
                        setContentView(mMeowCutoverFlipper_);

                        ll_statusBar=findViewById(R.id.ll_statusBar);
                        ll_back=findViewById(R.id.ll_back);

                        TextView tv_title=findViewById(R.id.tv_title);
                        mListRecyclerView = findViewById(R.id.mListRecyclerView);

                        // In this layout the clear-all control has the id ll_delete.
                        LinearLayout ll_clear=findViewById(R.id.ll_delete);
                        // The title shows the entry count, so 3 likes read "消息列表 ( 3 )".
                        tv_title.setText("消息列表 ( "+ likeList.size() +" )");

                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msgnew = new Message();
                                msgnew.what = 0;
                                msgnew.arg2=1;
                                mHandler.sendMessage(msgnew);
                            }
                        });

                        mListRecyclerView.setHasFixedSize(true);
                        mListLinearLayoutManager = new LinearLayoutManager(mContext);
                        mListLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        mListRecyclerView.setLayoutManager(mListLinearLayoutManager);

                        // A dialog guards clearing every like. The positive button sends only the
                        // uid, and after the success alert is acknowledged, message 0 rebuilds the
                        // home page with the forward animation.
                        ll_clear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try
                                {
                                    mMeowDialog_.showMeowAlert("提示", "确定要清空所有的点赞吗?", "取消", "是的", new MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {

                                            String sendParams="uid="+mUserInfo_.getUid();

                                            mMeowHttp_.postHttp(mMeowHttp_.getClearWallPrayLikeInterfaceName(), "POST", sendParams, new MeowHttpCallback() {
                                                @Override
                                                public void onSuccess(int i, String responseString) {
                                                    String status="";
                                                    String msg = "";

                                                    try
                                                    {
                                                        JSONObject sjson = new JSONObject(responseString);
                                                        status = sjson.optString("status");
                                                        msg = sjson.optString("msg");
                                                    }
                                                    catch (Exception ex)
                                                    {

                                                    }

                                                    if (status.equals("success")) {

                                                        try
                                                        {
                                                            mMeowDialog_.showMeowAlert("提示", "您已成功清除点赞", "", "好的", new MeowDialogCallback() {
                                                                @Override
                                                                public void onPositiveButton() {

                                                                    Message msgnew = new Message();
                                                                    msgnew.what = 0;
                                                                    mHandler.sendMessage(msgnew);
                                                                }

                                                                @Override
                                                                public void onNegativeButton() {

                                                                }
                                                            });

                                                        }
                                                        catch (Exception ex)
                                                        {

                                                        }
                                                    } else {
                                                        mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int i, String responseString) {
                                                    mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNegativeButton() {

                                        }
                                    });
                                }
                                catch (Exception ex)
                                {

                                }
                            }
                        });


                        // A new adapter replaces mListAdapter each time, so the list cached for
                        // back navigation is always the one shown last.
                        mListAdapter = new MListRecyclerAdapter(
                                mContext, likeList, new OnRecyclerItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                try
                                {

                                    String sendUrl=mMeowHttp_.getGetWallPrayInfoInterfaceName();

                                    // A like record points to its wish through getPid, so the
                                    // detail request uses that id and not the record's own.
                                    String sendParams="uid="+mUserInfo_.getUid()+"&id="+likeList.get(position).getPid();

                                    mMeowHttp_.postHttp(sendUrl, "POST", sendParams, new MeowHttpCallback() {
                                        @Override
                                        public void onSuccess(int i, String responseString) {
                                            String status="";
                                            String msg = "";

                                            try
                                            {
                                                JSONObject sjson = new JSONObject(responseString);
                                                status = sjson.optString("status");
                                                msg = sjson.optString("msg");
                                            }
                                            catch (Exception ex)
                                            {

                                            }

                                            if (status.equals("success")) {

                                                try
                                                {
                                                    WallPrayInfo prayInfo=new Gson().fromJson(responseString, WallPrayInfo.class);

                                                    Message msgnew = new Message();
                                                    msgnew.what = 3;
                                                    // arg1=1 marks that the detail screen came from this
                                                    // list. Case 3 then titles it 消息列表, and back returns
                                                    // here.
                                                    msgnew.arg1 = 1;
                                                    msgnew.obj = prayInfo.getData();
                                                    mHandler.sendMessage(msgnew);
                                                }
                                                catch (Exception ex)
                                                {

                                                }
                                            } else {
                                                mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int i, String responseString) {
                                            mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                        }
                                    });
                                }
                                catch (Exception ex)
                                {

                                }
                            }
                        });

                        mListRecyclerView.setAdapter(mListAdapter);

                        fullScreenByBangs(topStatusBarColor);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception ex)
            {

            }

        }
    };

    /**
     * Receives the clicked item view and the position stored in its tag at bind time. In a grid
     * page that position counts from the start of the page's slice.
     */
    interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Serves a fixed list of prebuilt page views. instantiateItem adds the view and returns the
     * view itself as the page key, so isViewFromObject can compare by identity, and destroyItem
     * removes that same view.
     */
    class MPagerAdapter extends PagerAdapter {
        private List<View> listViews;

        public MPagerAdapter(List<View> listViews) {
            this.listViews = listViews;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return listViews!=null? listViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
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


    /**
     * Renders the cards of one grid page, at most 9 of them. Clicks are passed to the listener
     * with the page-relative position.
     */
    public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.ViewHolder> {
        private LayoutInflater mInflater;

        private OnRecyclerItemClickListener onRecyclerItemClickListener;

        private List<PrayWall.Data> listData;

        public MRecyclerAdapter(Context context, List<PrayWall.Data> listData, OnRecyclerItemClickListener onRecyclerItemClickListener) {
            mInflater = LayoutInflater.from(context);

            this.listData=listData;
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        @Override
        public MRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.praywall_main_recycler_item_layout, parent, false);

            final ViewHolder viewHolder = new ViewHolder(view);

            // The click listener is attached once, when the holder is created. It reads the tag
            // only at click time, so a recycled holder reports the position of its latest binding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onRecyclerItemClickListener) {
                        // The tag is set in onBindViewHolder before the view is shown, so the
                        // unboxing cast finds an Integer.
                        onRecyclerItemClickListener.onItemClick(view, (int) view.getTag());
                    }
                }
            });
            return viewHolder;
        }

        /**
         * Returns the card data at a page-relative position.
         */
        public PrayWall.Data getWallInfo(int position) {
            return listData.get(position);
        }

        @Override
        public void onBindViewHolder(MRecyclerAdapter.ViewHolder holder, final int position) {
            try
            {
                // The tag is set first, so a click maps to the right card even when a later
                // binding step throws.
                holder.itemView.setTag(position);

                PrayWall.Data wallInfo = listData.get(position);

                if (wallInfo != null) {

                    // The background drawable is looked up by name, so style "2" resolves to
                    // wallpray_style_2.
                    holder.iv_pray_bg.setBackgroundResource(getResource("wallpray_style_" + wallInfo.getStyle()));

                    holder.tv_title.setText("#" + wallInfo.getTitle());
                    holder.tv_content.setText(wallInfo.getContent());

                    String theImage="";
                    // Maps type codes to icon names: "1" is report_cause, "2" report_wealth, "3"
                    // report_emotion1, "4" report_healthy and "5" report_other. Any other code
                    // also gets report_other. A null type makes the String switch throw, and the
                    // catch leaves the card partly bound.
                    switch (wallInfo.getType())
                    {
                        case "1":
                            theImage="report_cause";
                            break;
                        case "2":
                            theImage="report_wealth";
                            break;
                        case "3":
                            theImage="report_emotion1";
                            break;
                        case "4":
                            theImage="report_healthy";
                            break;
                        case "5":
                            theImage="report_other";
                            break;
                        default:
                            theImage="report_other";
                            break;
                    }

                    holder.iv_pray_type.setBackgroundResource(getResource(theImage));

                    // An 18 dp white circle behind the type icon.
                    GradientDrawable gradientDrawable1 = new GradientDrawable();
                    gradientDrawable1.setShape(GradientDrawable.OVAL);

                    int imageSize = DisplayUtil.dip2px(mContext, 18.0f);
                    gradientDrawable1.setSize(imageSize, imageSize);

                    gradientDrawable1.setColor(Color.parseColor("#" + "ffffff"));
                    holder.ll_img.setBackground(gradientDrawable1);
                }
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        public int getItemCount() {
            // Equals the slice size, from 1 to 9 on every page the wall builds.
            return listData.size();
        }

        /**
         * Looks up the card's views once per inflated item, for reuse across bindings.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout ll_item;
            private ImageView iv_pray_bg;
            private ImageView iv_pray_type;
            private TextView tv_title;
            private TextView tv_content;

            private LinearLayout ll_img;

            public ViewHolder(View view) {
                super(view);

                iv_pray_bg = view.findViewById(R.id.iv_pray_bg);
                iv_pray_type = view.findViewById(R.id.iv_pray_type);
                tv_title = view.findViewById(R.id.tv_title);
                tv_content = view.findViewById(R.id.tv_content);

                ll_img = view.findViewById(R.id.ll_img);
            }
        }
    }

    /**
     * Renders like records as a vertical list. getListData exposes the same list, which back
     * navigation from a detail screen passes to message 7.
     */
    public class MListRecyclerAdapter extends RecyclerView.Adapter<MListRecyclerAdapter.ViewHolder> {
        private LayoutInflater mInflater;

        private OnRecyclerItemClickListener onRecyclerItemClickListener;

        private List<WallPrayLikeList.Data> listData;

        public MListRecyclerAdapter(Context context, List<WallPrayLikeList.Data> listData, OnRecyclerItemClickListener onRecyclerItemClickListener) {
            mInflater = LayoutInflater.from(context);

            this.listData=listData;
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        public List<WallPrayLikeList.Data> getListData() {
            return listData;
        }

        /**
         * Swaps in a new list and redraws every row with notifyDataSetChanged.
         */
        public void setList(List<WallPrayLikeList.Data> listData) {
            this.listData = listData;
            notifyDataSetChanged();
        }

        public WallPrayLikeList.Data getItem(int position) {
            return listData.get(position);
        }


        @Override
        public MListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.praywall_main_list_recyclerview_item, parent, false);

            final ViewHolder viewHolder = new ViewHolder(view);

            // The same tag-at-click-time pattern as the wall cards. Here the position indexes the
            // whole list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onRecyclerItemClickListener) {
                        onRecyclerItemClickListener.onItemClick(view, (int) view.getTag());
                    }
                }
            });
            return viewHolder;
        }



        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try
            {
                holder.itemView.setTag(position);

                WallPrayLikeList.Data listItemData=listData.get(position);

                if (listItemData != null) {

                    holder.tv_name.setText(listItemData.getL_username());

                    try
                    {

                        // The seconds-to-milliseconds scaling matches the detail screen. Its own
                        // catch leaves the date text empty while the avatar still loads.
                        long times=listItemData.getDate()*1000L;
                        String dateString=formatter.format(new Date(times));
                        holder.tv_birthday.setText(dateString);
                    }
                    catch (Exception ex)
                    {

                    }

                    holder.iv_img.setType(1);
                    // The avatar is requested only for a non-empty URL, and a failure shows
                    // avater_master. Every listener callback is empty, so the load behaves the
                    // same as a call without a listener.
                    if (!TextUtils.isEmpty(listItemData.getL_userimg()))
                    {
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageOnFail(R.drawable.avater_master)
                                .bitmapConfig(Bitmap.Config.ARGB_8888)
                                .cacheInMemory(true)
                                .cacheOnDisk(true).build();

                        mImageLoader_.displayImage(listItemData.getL_userimg(), holder.iv_img, options, new ImageLoadingListener() {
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
                }
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout ll_item;

            private ZqImageViewRoundOval iv_img;
            private TextView tv_name;
            private TextView tv_birthday;
            private TextView tv_hit;

            private LinearLayout ll_img;
            private LinearLayout ll_info;

            public ViewHolder(View view) {
                super(view);

                iv_img = view.findViewById(R.id.iv_img);
                tv_name = view.findViewById(R.id.tv_name);
                tv_birthday = view.findViewById(R.id.tv_birthday);
                tv_hit = view.findViewById(R.id.tv_hit);

                ll_item = view.findViewById(R.id.ll_item);

                ll_img = view.findViewById(R.id.ll_img);
                ll_info = view.findViewById(R.id.ll_info);
            }
        }
    }
}
