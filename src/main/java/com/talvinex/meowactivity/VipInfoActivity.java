/*
 * Shows the current user's VIP page: a header with avatar, name, expiry date and growth progress,
 * and a list of member levels fetched from the server. All page work runs through mHandler on the
 * main looper. onCreate posts message 0, which loads the stored user, builds the page into
 * mMeowCutoverFlipper_, wires the buttons and posts the level request. A successful response is
 * parsed with Gson and handed back as message 1, which fills MRecyclerAdapter and works out which
 * tier the growth value falls in. Message 1 relies on the views and mUserInfo_ that message 0
 * assigned, so it must come after it.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.talvinex.chart.FiveElementsProgressChart;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.MemberLevelInfo;
import com.talvinex.model.UserInfo;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.ZqImageViewRoundOval;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

public class VipInfoActivity extends BaseMainActivity {
    /**
     * Activity context kept for the anonymous listeners, the layout manager and the adapter, where
     * this would not refer to the activity.
     */
    private Context mContext;
    private LinearLayout ll_page;
    /**
     * Index of the page on screen. Message 0 resets it to 0, and the back key posts currentPage -
     * 1 as the message code to rebuild the page before it.
     */
    private int currentPage = 0;

    /**
     * Local copy of the logged-in user, read from LitePal in message 0. Both the header and the
     * progress bar read from it.
     */
    private UserInfo mUserInfo_;
    /**
     * These views are looked up in message 0 but only written in message 1, once the level list
     * has arrived.
     */
    private TextView tv_level;
    private TextView tv_growth_value;
    private TextView tv_vip_expire_time;
    private TextView tv_vip_progress_start;
    private TextView tv_vip_progress_end;
    private FiveElementsProgressChart vip_progress;

    /**
     * Created afresh for every level list in message 1 and then set on mRecyclerView.
     */
    private MRecyclerAdapter mAdapter = null;
    private RecyclerView mRecyclerView = null;//可滑动控件
    private LinearLayoutManager mLinearLayoutManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = VipInfoActivity.this;
        // Set before the page exists. Message 0 sets the same value again and passes it to
        // fullScreenByBangs.
        topStatusBarColor = "#61616B";

        // Building the page is queued on mHandler rather than done inline, so it runs after
        // onCreate returns, through the same path the back key uses to rebuild a page.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; other keys get the default handling (volume keys keep working).
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    // Nothing in this class sets currentPage above 0, so on this page the back key
                    // finishes the activity. arg2 = 1 makes message 0 use animation 1 instead of
                    // 2.
                    if (currentPage > 0) {
                        Message message = new Message();
                        message.what = currentPage - 1;
                        message.arg2 = 1;
                        mHandler.sendMessage(message);
                        return true;
                    } else {
                        finish();
                        return true;
                    }
                } catch (Exception e) {

                }
                // Back is still consumed when rebuilding fails.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles every page update on the main looper, with each message code building or filling one
     * part of the page. The outer catch ends handling of a message quietly at the first step that
     * throws, leaving the later steps of that case undone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        currentPage = 0;
                        topStatusBarColor = "#61616B";
                        // Looked up by the id the application holds for the local user. If no row
                        // is found, the first read of it below throws, and the outer catch ends
                        // message 0 there, before the request is sent.
                        mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        View pageView = mInflater.inflate(R.layout.vip_member_main_layout, null);
                        // arg2 == 1, as sent by the back key, picks animation 1. The build posted
                        // from onCreate leaves arg2 at 0 and gets animation 2.
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        mMeowCutoverFlipper_.setNewPage(pageView);
                        // The findViewById calls below must run after this, since they search the
                        // activity's content view.
                        setContentView(mMeowCutoverFlipper_);

                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        ZqImageViewRoundOval iv_head = findViewById(R.id.iv_head);
                        TextView tv_userName = findViewById(R.id.tv_userName);
                        tv_level = findViewById(R.id.tv_level);
                        tv_growth_value = findViewById(R.id.tv_growth_value);
                        tv_vip_expire_time = findViewById(R.id.tv_vip_expire_time);
                        tv_vip_progress_start = findViewById(R.id.tv_vip_progress_start);
                        tv_vip_progress_end = findViewById(R.id.tv_vip_progress_end);
                        vip_progress = findViewById(R.id.vip_progress);
                        mRecyclerView = findViewById(R.id.mRecyclerView);
                        LinearLayout ll_help = findViewById(R.id.ll_help);

                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                        ll_help.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The source starts with an empty uri. When the user is known,
                                    // its title and uri are built from the username and uid.
                                    ConsultSource source = new ConsultSource("", "我的客服", "ServiceDesk");
                                    if (mUserInfo_ != null) {
                                        source.title = mUserInfo_.getUsername() + mUserInfo_.getUid();
                                        source.uri = "https://www.vendor-site.example/admin/playeredit.php?id=" + mUserInfo_.getUid();
                                    }
                                    // Any failure opening the service screen is caught and
                                    // ignored, so a tap has no other effect.
                                    Unicorn.openServiceActivity(mContext, "我的客服", source);
                                } catch (Exception e) {

                                }
                            }
                        });

                        mRecyclerView.setHasFixedSize(true);
                        // Subclassed only to make canScrollVertically return true. The orientation
                        // is still set to vertical on the next lines.
                        mLinearLayoutManager = new LinearLayoutManager(mContext) {

                            //线性布局管理器
                            @Override
                            public boolean canScrollVertically() {
                                return true;//允许滑动
                            }
                        };
                        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);//指定 列表 横向/上下 滑动
                        mRecyclerView.setLayoutManager(mLinearLayoutManager);

                        iv_head.setType(0);

                        // The avatar is loaded only when the URL is non-empty and not the literal
                        // text "null". A failed load falls back to img_avatar, and the image is
                        // cached in memory and on disk.
                        if (!TextUtils.isEmpty(mUserInfo_.getWechat_headimgurl()) && !mUserInfo_.getWechat_headimgurl().equals("null")) {
                            iv_head.setVisibility(View.VISIBLE);
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnFail(R.drawable.img_avatar)
                                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();  //创建配置过得DisplayImageOption对象
                            mImageLoader_.displayImage(mUserInfo_.getWechat_headimgurl(), iv_head, options);
                        }

                        // The name falls back from username to getWechat_nickname(), then to empty
                        // text, so a recycled layout never shows a stale name.
                        if (!TextUtils.isEmpty(mUserInfo_.getUsername())) {
                            tv_userName.setText(mUserInfo_.getUsername());
                        } else if (!TextUtils.isEmpty(mUserInfo_.getWechat_nickname())) {
                            tv_userName.setText(mUserInfo_.getWechat_nickname());
                        } else {
                            tv_userName.setText("");
                        }
                        // The stored expiry is in seconds, and Date needs milliseconds, so
                        // 1700000000 becomes 1700000000000. A non-numeric value (never a member)
                        // shows no expiry; the rest of the page is still set up.
                        try {
                        Long expire_time = Long.valueOf(mUserInfo_.getVip_expire_time()) * 1000;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String str = simpleDateFormat.format(new Date(expire_time));
                        tv_vip_expire_time.setText(str + " 到期");
                        } catch (Exception e) {
                        }
                        // Both sizes are given in dp and converted to pixels with
                        // DisplayUtil.dip2px before being handed to the chart.
                        vip_progress.setWidth(DisplayUtil.dip2px(mContext, 320));
                        vip_progress.setHeight(DisplayUtil.dip2px(mContext, 6));
                        // The form-encoded body carries the uid alone, so uid 42 sends "uid=42".
                        String postData = "uid=" + mUserInfo_.getUid();
                        mMeowHttp_.postHttp(mMeowHttp_.getGetMemberLevelInfoInterfaceName(), "POST", postData, new MeowHttp.MeowHttpCallback() {
                            @Override
                            public void onSuccess(int code, String body) {
                                // Both start empty, so a body that is not JSON reaches the else
                                // branch with status "" and shows an alert with an empty message.
                                String status = "";
                                String message = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    status = jsonObject.optString("status");
                                    message = jsonObject.optString("msg");
                                } catch (Exception e) {

                                }

                                // Only status "success" is parsed into MemberLevelInfo. The list
                                // goes back through mHandler as message 1 so the views are touched
                                // on the main looper. A Gson failure is dropped without an alert.
                                if (status.equals("success")) {
                                    try {
                                        Gson gson = new Gson();
                                        MemberLevelInfo memberLevelInfo = gson.fromJson(body, MemberLevelInfo.class);
                                        Message message1 = new Message();
                                        message1.what = 1;
                                        message1.obj = memberLevelInfo.getData();
                                        mHandler.sendMessage(message1);
                                    } catch (Exception e) {

                                    }
                                } else {
                                    mMeowDialog_.showMeowAlert("提示", message, "", "确定", null);
                                }
                            }

                            @Override
                            public void onFailure(int code, String body) {
                                // Transport failures show the client's stored error text, not the
                                // body.
                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                            }
                        });
                        // Status bar colouring runs last, after the new content view is in place,
                        // and the status bar view is then shown.
                        fullScreenByBangs(topStatusBarColor);
                        ll_statusBar.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // Unchecked cast of the list that message 0's request callback placed in
                        // obj.
                        List<MemberLevelInfo.Data> data_list = (List) msg.obj;
                        // The listener given here leaves row taps with no effect.
                        mAdapter = new MRecyclerAdapter(mContext, data_list, new OnRecyclerItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                            }
                        });
                        mRecyclerView.setAdapter(mAdapter);

                        // These defaults apply when the level list gives nothing better: growth 1,
                        // tier 0 to 100, label "VIP 1". A non-numeric level from the application
                        // throws here, and the outer catch then leaves the header texts unset,
                        // although the adapter is already showing.
                        int growthValue = 1;
                        int tierEnd = 100;
                        int tierStart = 0;
                        String level = "VIP 1";
                        if (!TextUtils.isEmpty(mMeowApplication.getVipLevel())) {
                            growthValue = Integer.valueOf(mMeowApplication.getVipLevel());
                        }
                        // Finds the first tier whose point is above the growth value. With points
                        // 0, 100 and 500 and growth 250, the loop passes 0 and 100 and stops at
                        // 500. It then steps back to index 1 and ends with start 100, end 500 and
                        // index 1's level.
                        for (int i = 0; i < data_list.size(); i++) {
                            MemberLevelInfo.Data data = data_list.get(i);
                            if (data != null && !TextUtils.isEmpty(data.getPoint())) {
                                tierEnd = Integer.valueOf(data.getPoint());
                                if (growthValue < tierEnd) {
                                    // Stepping back one index picks the previous tier. If the very
                                    // first tier already matches, there is no previous tier, so the
                                    // label stays "VIP 1" and the start stays 0.
                                    i = i - 1;
                                    if (i >= 0) {
                                        level = data_list.get(i).getLevel();
                                        tierStart = Integer.valueOf(data_list.get(i).getPoint());
                                    }
                                    // Setting i to the list size ends the loop after the first
                                    // match. Without a match, tierEnd keeps the last parsed point,
                                    // tierStart stays 0 and the label stays "VIP 1".
                                    i = data_list.size();
                                }
                            }
                        }

                        tv_level.setText(level);
                        // The text uses the application's level value, the same value the tier
                        // search above compared against.
                        tv_growth_value.setText("成长值 " + growthValue);
                        tv_vip_progress_start.setText(String.valueOf(tierStart));
                        tv_vip_progress_end.setText(String.valueOf(tierEnd));
                        vip_progress.setMaxValue(tierEnd);
                        // The bar position uses mUserInfo_'s level while the growth text uses the
                        // application's level, so the two can differ. Its maximum is the tierEnd
                        // found above.
                        vip_progress.setCurrentProgress(Float.valueOf(mUserInfo_.getViplevel()), DisplayUtil.dip2px(mContext, 1));
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Callback for row taps. The position comes from the row's tag, which is set when the row is
     * bound.
     */
    interface OnRecyclerItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Inner (non-static) adapter that shows one row per member level: title, level and a status
     * chip whose colours depend on the status text.
     */
    public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.ViewHolder> {

        private List<MemberLevelInfo.Data> listData;
        private LayoutInflater mInflater;
        private OnRecyclerItemClickListener onRecyclerItemClickListener;

        /**
         * Holds the caller's list itself, not a copy.
         */
        public MRecyclerAdapter(Context mContext, List<MemberLevelInfo.Data> listData, OnRecyclerItemClickListener onRecyclerItemClickListener) {
            this.mInflater = LayoutInflater.from(mContext);
            this.listData = listData;
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so that RecyclerView adds the view itself.
            View view = mInflater.inflate(R.layout.view_member_recyclerview_item, parent, false);

            ViewHolder holder = new ViewHolder(view);
            // One listener is made per created view. It reads the position from the tag set in
            // onBindViewHolder, so it stays correct when the holder is rebound to another row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClick(view, Integer.valueOf(view.getTag().toString()));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // The tag is set before anything below can throw, so even a row whose data fails
                // to bind still carries a position for the click listener.
                holder.itemView.setTag(position);
                MemberLevelInfo.Data data = listData.get(position);
                if (data != null) {
                    holder.tv_title.setText(data.getTitle());
                    holder.tv_level.setText(data.getLevel());
                    holder.tv_status.setText(data.getStatus());
                    // A status equal to the text tested here gets white text on the checked
                    // background, and any other or empty status gets dark text on the unchecked
                    // one. Both branches set colour and background, so a recycled row never keeps
                    // the other state.
                    if (!TextUtils.isEmpty(data.getStatus()) && data.getStatus().equals("已获得")) {
                        holder.tv_status.setTextColor(Color.parseColor("#ffffff"));
                        holder.ll_status.setBackgroundResource(R.drawable.vip_member_checked_status);
                    } else {
                        holder.tv_status.setTextColor(Color.parseColor("#4D4C5A"));
                        holder.ll_status.setBackgroundResource(R.drawable.vip_member_check_status);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            // Null entries count too. They are bound without touching their views, so a recycled
            // row keeps its earlier texts.
            return listData.size();
        }

        /**
         * Looks up the four row views once per holder, so binding does no lookups.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_title;
            private TextView tv_level;
            private TextView tv_status;
            private LinearLayout ll_status;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_level = itemView.findViewById(R.id.tv_level);
                tv_status = itemView.findViewById(R.id.tv_status);
                ll_status = itemView.findViewById(R.id.ll_status);
            }
        }
    }
}
