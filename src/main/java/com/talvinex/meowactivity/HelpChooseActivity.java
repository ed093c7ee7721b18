/*
 * Runs a two-page "help me choose" flow: a fixed list of six categories, then a grid of options
 * fetched from the server for the chosen category. The user keeps at least two options and
 * long-presses to get one result picked by the server. Every page switch, result display and
 * feedback post goes through mHandler (what 0 = category page, 1 = option page, 2 = show result, 3
 * = send like or dislike), so views are rebuilt on the main looper. selectType carries the chosen
 * category into later requests, and itemsMap holds the selection state shared by the grid adapter
 * and the long-press handler.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvinex.chart.LongClickView;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.UserInfo;
import com.talvinex.model.XiaoXuanList;
import com.talvinex.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

// 帮我选择
public class HelpChooseActivity extends BaseMainActivity {
    /**
     * Category list on page 0; it gets a new layout manager and adapter each time message 0 is
     * handled.
     */
    private RecyclerView mRecyclerView = null;
    /**
     * Replaced with a new adapter on every visit to page 0.
     */
    private MRecyclerAdapter mAdapter = null;
    /**
     * ll_result_page's visibility is also the gate the share button checks before doing anything.
     */
    private LinearLayout ll_page,ll_result_page;
    /**
     * Long-press control on page 1 that submits the selection; message 2 disables and hides it
     * once a result is shown.
     */
    private LongClickView long_click_view;
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager = null;
    /**
     * Current user, loaded from LitePal while page 0 is built; its uid goes into every request, so
     * message 0 must be handled before any request can be sent.
     */
    private UserInfo mUserInfo_;
    /**
     * Selection state for the option grid, keyed by option name: a value equal to the name means
     * selected, an empty string means deselected. It is cleared and refilled with every option
     * selected whenever page 1 opens, and options that share a name share one entry.
     */
    private Map<String, String> itemsMap = new HashMap<>();
    /**
     * Position of the tapped category (0 to 5 in list order), sent as type with the option, result
     * and feedback requests; reset to 0 whenever page 0 is rebuilt.
     */
    private int selectType = 0; // 选择的类型
    /**
     * Option grid on page 1; its visibility also serves as the "still choosing" flag that the
     * long-press handler checks.
     */
    private RecyclerView mResultRecyclerView;
    private TextView tv_result,tv_tips,tv_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Page 0 is built by posting message 0 rather than inline, so setContentView runs in
        // mHandler after onCreate has returned; arg2 stays 0, which selects the forward animation.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Status bar color later passed to fullScreenByBangs each time a page is built.
        topStatusBarColor = "#f2f2f2";
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }
    /**
     * These lifecycle overrides only delegate to the superclass.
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
    /**
     * Page on screen, 0 or 1; onKeyDown uses it to choose between going back a page and finishing.
     */
    private int currentPage = 0; // 当前的页面
    private Bitmap pageBg = null; // 页面背景
    private String bgColor="#FFFFFF"; // 颜色
    // 返回键回到上一页，其余按键都被吞掉
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:{ //返回键
                try{
                    // From page 1, including its result view, this re-sends message 0 with arg2 =
                    // 1, which rebuilds the category page with the back animation; on page 0 the
                    // activity closes.
                    if(currentPage>0){
                        Message message = new Message();
                        message.what = currentPage-1;
                        message.arg2 = 1;
                        mHandler.sendMessage(message);
                    }else{
                        this.finish();
                    }
                }catch (Exception e){}
            }
        }
        return true;
    }

    //自定义适配器
    public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.ViewHolder> {
        private List<Map<String, String>> listData;
        private LayoutInflater mInflater;
        private OnRecyclerItemClickListener onRecyclerItemClickListener;

        /**
         * listData is held by reference, so getItemCount reports the size of the list the caller
         * passed in.
         */
        public MRecyclerAdapter(Context context, List<Map<String, String>> listData, OnRecyclerItemClickListener onRecyclerItemClickListener) {
            mInflater = LayoutInflater.from(context);
            this.listData = listData;
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.help_choose_main_recyclerview_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // The position is read from the view tag at click time, so it follows whichever
            // position the recycled view was last bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClick(view, (Integer) view.getTag());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // The tag is set first in the try, so even a row whose data throws later still
                // reports its position when clicked.
                holder.itemView.setTag(position);
                Map<String,String> maps = listData.get(position);
                if(maps != null){
                    // img holds a drawable name resolved through getResource, e.g. help_choose_1
                    // for the first row.
                    holder.iv_img.setBackgroundResource(getResource(maps.get("img")));
                    holder.tv_name.setText(maps.get("name"));
                    holder.tv_desc.setText(maps.get("desc"));
                    // 圆角背景，颜色取自 bgColor
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(
                            DisplayUtil.dip2px(mContext,8.0F));
                    // If bgColor is missing or not a valid color string, Color.parseColor throws
                    // and the catch skips only the background step; name and desc are already set
                    // by then.
                    gradientDrawable.setColor(Color.parseColor(maps.get("bgColor")));
                    holder.ll_item.setBackground(gradientDrawable);
                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        /**
         * Caches the row views so binding does not look them up again for each position.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_item;
            private ImageView iv_img;
            private TextView tv_name,tv_desc;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_img = itemView.findViewById(R.id.iv_img);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_desc = itemView.findViewById(R.id.tv_desc);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    }


    //自定义适配器
    public class MRecyclerChooseAdapter extends RecyclerView.Adapter<MRecyclerChooseAdapter.ViewHolder> {
        private List<XiaoXuanList.Data> listData;
        private LayoutInflater mInflater;
        private OnRecyclerItemClickListener onRecyclerItemClickListener;

        /**
         * listData is the same list object that message 1 received, so grid positions line up with
         * the indexes the click handler reads.
         */
        public MRecyclerChooseAdapter(Context context, List<XiaoXuanList.Data> listData, OnRecyclerItemClickListener onRecyclerItemClickListener) {
            mInflater = LayoutInflater.from(context);
            this.listData = listData;
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.help_choose_recycler_item_layout, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClick(view, (Integer) view.getTag());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                holder.itemView.setTag(position);
                XiaoXuanList.Data choice = listData.get(position);
                if(choice != null){
                    holder.tv_title.setText(choice.getName());
                    // A reused cell shows the selection state that itemsMap holds for this name.
                    holder.ll_item.setBackgroundResource(TextUtils.isEmpty(itemsMap.get(choice.getName()))
                            ? R.drawable.help_choose_item_un_selected : R.drawable.help_choose_item_selected);
                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        /**
         * Caches the title and the cell container whose background marks selection.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_item;
            private TextView tv_title;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                ll_item = itemView.findViewById(R.id.ll_item);
            }
        }
    }
    /**
     * Bound to the main looper, so the view work requested from HTTP callbacks and clicks runs on
     * the UI thread. An exception anywhere in a case is swallowed, leaving the screen as it was
     * when the failure happened.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:{
                        // Resets state for a fresh category page; selectType stays 0 until a row
                        // is tapped.
                        currentPage = 0;
                        selectType = 0;
                        // The user record is reread on each visit to page 0, and all three request
                        // types need its uid.
                        mUserInfo_ = LitePal.find(UserInfo.class,mMeowApplication.getLocalUserId());
                        // 写入一个视图
                        View view = mInflater.inflate(R.layout.help_choose_main_layout,null);
                        // arg2 = 1 (a backward move) selects animation 1; anything else selects
                        // animation 2.
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2==1?1:2); // 跳转动画
                        mMeowCutoverFlipper_.setNewPage(view); // 加入一个视图
                        // The flipper is set as the content view again for each page, so the
                        // findViewById calls below resolve ids against it once the new page has
                        // been added.
                        setContentView(mMeowCutoverFlipper_);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        mRecyclerView = findViewById(R.id.mRecyclerView);
                        // Back on the category page closes the activity instead of sending a
                        // message.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        // 设置recyclerview
                        mRecyclerView.setHasFixedSize(true);
                        // Vertical scrolling is always allowed; the override returns a fixed true.
                        mLinearLayoutManager = new LinearLayoutManager(mContext) {
                            @Override
                            public boolean canScrollVertically() {
                                return true;
                            }
                        };
                        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        mRecyclerView.setLayoutManager(mLinearLayoutManager);
                        // Six fixed categories. Their positions 0 to 5 are sent as type, and the
                        // img names help_choose_1 to help_choose_6 equal position + 1, which page
                        // 1 relies on for its header image.
                        List<Map<String,String>> objectList = new ArrayList<>();
                        Map<String,String> eatItem = new HashMap<>();
                        eatItem.put("img","help_choose_1");
                        eatItem.put("name","一会吃什么");
                        eatItem.put("bgColor","#FBEFE3");
                        eatItem.put("desc","沙拉还是肉肉？让神算喵帮你看看吃点什么吧");
                        Map<String,String> dateItem = new HashMap<>();
                        dateItem.put("img","help_choose_2");
                        dateItem.put("name","约会做啥");
                        dateItem.put("bgColor","#FCE4F1");
                        dateItem.put("desc","约会不知道做啥，可以让神算喵帮你出出主意");
                        Map<String,String> outingItem = new HashMap<>();
                        outingItem.put("img","help_choose_3");
                        outingItem.put("name","出去玩点什么好");
                        outingItem.put("bgColor","#E6F5F2");
                        outingItem.put("desc","想和朋友出去玩，但是不知道玩点什么节目好呢");
                        Map<String,String> homeItem = new HashMap<>();
                        homeItem.put("img","help_choose_4");
                        homeItem.put("name","在家做点事情");
                        homeItem.put("bgColor","#E8EFFF");
                        homeItem.put("desc","在家呆着也是呆着，不如让神算喵给你点小建议");
                        Map<String,String> colorItem = new HashMap<>();
                        colorItem.put("img","help_choose_5");
                        colorItem.put("name","选什么颜色呢");
                        colorItem.put("bgColor","#E7FDF0");
                        colorItem.put("desc","红色、粉色、黑色都喜欢、傻傻选不清楚，交给神算喵吧");
                        Map<String,String> outfitItem = new HashMap<>();
                        outfitItem.put("img","help_choose_6");
                        outfitItem.put("name","今天穿什么好");
                        outfitItem.put("bgColor","#E3E3FB");
                        outfitItem.put("desc","算师今天穿衬衫还是连衣裙，穿高跟鞋还是帆布鞋");
                        objectList.add(eatItem);
                        objectList.add(dateItem);
                        objectList.add(outingItem);
                        objectList.add(homeItem);
                        objectList.add(colorItem);
                        objectList.add(outfitItem);
                        mAdapter = new MRecyclerAdapter(
                                mContext, objectList, new OnRecyclerItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                try {
                                    // Stored before the request so the later result and feedback
                                    // posts send the same type.
                                    selectType = position;
                                    // 正常的获取数据
                                    String postData = "uid="+mUserInfo_.getUid()
                                            +"&type="+position;
                                    mMeowHttp_.postHttp(mMeowHttp_.getGetMiaoXuanListInterfaceName(), "POST", postData, new MeowHttp.MeowHttpCallback() {
                                        @Override
                                        public void onSuccess(int statusCode, String response) {
                                            JSONObject jsonObject;
                                            String status = "",msg="";
                                            try {
                                                jsonObject = new JSONObject(response);
                                                // If the body is not JSON, status stays empty and
                                                // the else branch shows an alert with an empty
                                                // message.
                                                status = jsonObject.optString("status");
                                                msg = jsonObject.optString("msg");
                                            } catch (Exception e) {
                                            }
                                            if(status.equals("success")){
                                                // 请求成功
                                                try {
                                                    Gson gson = new Gson();
                                                    // The whole response is mapped onto XiaoXuanList.
                                                    // Its data list becomes msg.obj for page 1, arg1
                                                    // carries the category position for the header
                                                    // image, and the switch goes through mHandler so it
                                                    // runs on the main looper. A mapping failure is
                                                    // caught and nothing happens.
                                                    XiaoXuanList mXiaoXuanList = gson.fromJson(response, XiaoXuanList.class);
                                                    // 跳转
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.arg1 = position;
                                                    message.obj = mXiaoXuanList.getData();
                                                    mHandler.sendMessage(message);
                                                }catch (Exception e){}
                                            }else{
                                                // 显示错误的对话框
                                                mMeowDialog_.showMeowAlert(
                                                        "提示",
                                                        msg,
                                                        "",
                                                        "确定",
                                                        null
                                                );
                                            }
                                        }

                                        // Transport failures show whatever message mMeowHttp_
                                        // reports through getErrorMsg.
                                        @Override
                                        public void onFailure(int statusCode, String error_response) {
                                            // 显示错误的对话框
                                            mMeowDialog_.showMeowAlert(
                                                    "提示",
                                                    mMeowHttp_.getErrorMsg(),
                                                    "",
                                                    "确定",
                                                    null
                                            );
                                        }
                                    });
                                } catch (Exception ignored) {

                                }
                            }
                        });
                        // The page stays on the category list until a tap starts the option
                        // request.
                        mRecyclerView.setAdapter(mAdapter);
                        // Status bar styling runs after the new page is in place; ll_statusBar is
                        // then hidden, as it is on page 1 too.
                        fullScreenByBangs(topStatusBarColor);
                        ll_statusBar.setVisibility(View.GONE);
                    }
                    break;
                    case 1:{
                        // Clearing first drops selections left from an earlier category before the
                        // new list refills the map.
                        currentPage = 1;
                        itemsMap.clear();
                        // Unchecked cast; message 1 is only sent by the category click, which puts
                        // this list in obj.
                        List<XiaoXuanList.Data> xiaoxuanList = (List<XiaoXuanList.Data>) msg.obj;

                        // 写入一个视图
                        View view = mInflater.inflate(R.layout.help_choose_select_layout, null);
                        mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2); // 跳转动画
                        mMeowCutoverFlipper_.setNewPage(view); // 加入一个视图
                        setContentView(mMeowCutoverFlipper_);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_page = findViewById(R.id.ll_page);
                        ll_back = findViewById(R.id.ll_back);
                        LinearLayout ll_share = findViewById(R.id.ll_share);
                        ll_result_page = findViewById(R.id.ll_result_page);
                        LinearLayout ll_share_page = findViewById(R.id.ll_share_page);
                        tv_result = findViewById(R.id.tv_result);
                        tv_tips = findViewById(R.id.tv_tips);
                        tv_share = findViewById(R.id.tv_share);
                        Button btn_good = findViewById(R.id.btn_good);
                        Button btn_bad = findViewById(R.id.btn_bad);
                        ImageView ic_top = findViewById(R.id.ic_top);
                        long_click_view = findViewById(R.id.long_click_view);
                        // arg1 is the category position, so position 2 shows help_choose_3, the
                        // same image as its row on page 0.
                        ic_top.setBackgroundResource(getResource("help_choose_"+(msg.arg1+1)));

                        mResultRecyclerView = findViewById(R.id.mRecyclerView);
                        // Back on this page returns to the category page with the back animation
                        // instead of finishing.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 返回上一页
                                Message message = new Message();
                                message.what = 0;
                                message.arg2 = 1;
                                mHandler.sendMessage(message);
                            }
                        });
                        // 设置recyclerview
                        mResultRecyclerView.setHasFixedSize(true);
                        // Three columns; horizontal scrolling is turned off and vertical scrolling
                        // left on.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                               mContext, 3) {
                            @Override
                            public boolean canScrollVertically() {
                                return true;
                            }

                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        };
                        mResultRecyclerView.setLayoutManager(gridLayoutManager);
                        // Every option starts selected, with its value set to its own name;
                        // options with equal names collapse into one key.
                        for(int i =0;i<xiaoxuanList.size();i++){
                            XiaoXuanList.Data mData = xiaoxuanList.get(i);
                            itemsMap.put(mData.getName(),mData.getName());
                        }
                        MRecyclerChooseAdapter adapter = new MRecyclerChooseAdapter(
                                mContext, xiaoxuanList, new OnRecyclerItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                try {
                                    XiaoXuanList.Data mData = xiaoxuanList.get(position);
                                    // Toggles the entry: a non-empty value becomes "" and the cell
                                    // is drawn unselected, while an empty or missing value becomes
                                    // the name and the cell is drawn selected. The drawable is set
                                    // on the tapped view directly, so no rebind is needed.
                                    String isSelect = itemsMap.get(mData.getName());
                                    LinearLayout ll_item = view.findViewById(R.id.ll_item);
                                    if(!TextUtils.isEmpty(isSelect)){
                                        itemsMap.put(mData.getName(),"");
                                        ll_item.setBackgroundResource(R.drawable.help_choose_item_un_selected);
                                    }else{
                                        itemsMap.put(mData.getName(),mData.getName());
                                        ll_item.setBackgroundResource(R.drawable.help_choose_item_selected);
                                    }
                                } catch (Exception e) {}
                            }
                        });
                        mResultRecyclerView.setAdapter(adapter);
                        // Sharing works only once message 2 has made the result page visible;
                        // before that a tap does nothing.
                        ll_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (ll_result_page.getVisibility() == View.VISIBLE) {
                                        // The share page is captured as a bitmap for the share
                                        // dialog; when that dialog closes, the page's background
                                        // is set back to fortunedetails_top_bg.
                                        Bitmap screenshot = takeViewScreenShot(ll_share_page, "#FFFFFF", "", null,false);
                                        openShareDialog(screenshot, true).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                ll_share_page.setBackgroundResource(R.drawable.fortunedetails_top_bg);
                                            }
                                        });
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        // Both feedback buttons send message 3, with arg1 = 1 for good and 0 for
                        // bad; that value is posted as like.
                        btn_good.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Message message = new Message();
                                    message.what = 3;
                                    message.arg1 = 1;
                                    mHandler.sendMessage(message);
                                } catch (Exception e) {}
                            }
                        });
                        btn_bad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Message message = new Message();
                                    message.what = 3;
                                    message.arg1 = 0;
                                    mHandler.sendMessage(message);
                                } catch (Exception e) {}
                            }
                        });
                        long_click_view.setMyClickListener(new LongClickView.MyClickListener() {
                            @Override
                            public void longClickFinish() {  // 长按
                                try {
                                    // The grid-visibility check stops a second submit once message
                                    // 2 has hidden the grid.
                                    if(long_click_view.getResult() && mResultRecyclerView.getVisibility() == View.VISIBLE){ // 长按完成且仍在选择页
                                        JSONArray jsonArray = new JSONArray();
                                        // ids count 1, 2, ... over selected entries only, in
                                        // HashMap iteration order rather than grid order; e.g.
                                        // three options with one deselected give two entries with
                                        // ids "1" and "2", in whatever order the map yields them.
                                        int orderId = 1;
                                        Iterator<Map.Entry<String, String>> entryIterator = itemsMap.entrySet().iterator();
                                        while (entryIterator.hasNext()) {
                                            Map.Entry<String, String> entry = entryIterator.next();
                                            if (!TextUtils.isEmpty(entry.getValue())) {
                                                JSONObject object = new JSONObject();
                                                object.put("id", String.valueOf(orderId));
                                                object.put("name", entry.getValue());
                                                jsonArray.put(object);
                                                orderId = orderId + 1;
                                            }
                                        }
                                        // The request body wraps the array as
                                        // {"data":[{"id":"1","name":...}, ...]}.
                                        JSONObject object = new JSONObject();
                                        object.put("data", jsonArray);
                                        // With fewer than two options selected, including none,
                                        // only an alert appears and no request is sent.
                                        if(jsonArray.length()<2){
                                            mMeowDialog_.showMeowAlert(
                                                    "提示",
                                                    "至少选择两个项目哦",
                                                    "",
                                                    "好的",
                                                    null
                                            );
                                        }else{
                                            // 确认生成结果
                                            String list = object.toString();
                                            // 正常的获取数据
                                            String postData = "uid="+mUserInfo_.getUid()
                                                    +"&type="+selectType
                                                    +"&list="+list;
                                            // The JSON text goes into the list parameter as is,
                                            // next to uid and the stored selectType.
                                            mMeowHttp_.postHttp(mMeowHttp_.getGetMiaoXuanRetInterfaceName(), "POST", postData, new MeowHttp.MeowHttpCallback() {
                                                @Override
                                                public void onSuccess(int statusCode, String response) {
                                                    JSONObject jsonObject = null;
                                                    String status = "",msg="";
                                                    try {
                                                        jsonObject = new JSONObject(response);
                                                        status = jsonObject.optString("status");
                                                        msg = jsonObject.optString("msg");
                                                    } catch (Exception e) {
                                                    }
                                                    // status can only be "success" if parsing succeeded,
                                                    // so jsonObject is non-null here; the data field is
                                                    // handed to message 2 as a string for display.
                                                    if(status.equals("success")){
                                                        // 匹配成功
                                                        Message message = new Message();
                                                        message.what = 2;
                                                        message.obj = jsonObject.optString("data");
                                                        mHandler.sendMessage(message);
                                                    }else{
                                                        // 显示错误的对话框
                                                        mMeowDialog_.showMeowAlert(
                                                                "提示",
                                                                msg,
                                                                "",
                                                                "确定",
                                                                null
                                                        );
                                                    }
                                                }

                                                // Transport failures leave the grid and the
                                                // selection as they were, so the user can long-press
                                                // again.
                                                @Override
                                                public void onFailure(int statusCode, String error_response) {
                                                    // 显示错误的对话框
                                                    mMeowDialog_.showMeowAlert(
                                                            "提示",
                                                            mMeowHttp_.getErrorMsg(),
                                                            "",
                                                            "确定",
                                                            null
                                                    );
                                                }
                                            });
                                        }
                                    }
                                }catch (Exception e){}
                            }

                            // A short click does nothing; only a completed long press submits.
                            @Override
                            public void singleClickFinish() { // 点击
                            }
                        });
                        fullScreenByBangs(topStatusBarColor);
                        ll_statusBar.setVisibility(View.GONE);
                    }
                    break;
                  case 2:{
                        // Switches page 1 into result mode: it shows the text, hides the tips and
                        // the grid, reveals the result page and turns off the long-press control.
                        // currentPage stays 1, so Back still returns to the category page.
                        tv_result.setText(String.valueOf(msg.obj));
                        tv_tips.setVisibility(View.GONE);
                        tv_share.setTextColor(Color.parseColor("#000000"));
                        mResultRecyclerView.setVisibility(View.GONE);
                        ll_result_page.setVisibility(View.VISIBLE);
                        long_click_view.setEnabled(false);
                        long_click_view.setVisibility(View.GONE);
                  }
                  break;
                  case 3:{ // 点赞是否
                        // The feedback post carries uid, the stored selectType and like as 1 or 0,
                        // e.g. type=2&like=1 for a thumbs-up on the third category.
                        String data = "uid="+mUserInfo_.getUid()
                                +"&type="+selectType
                                +"&like="+msg.arg1;
                      // The response is ignored: success and failure both rebuild the category
                      // page with the back animation.
                      mMeowHttp_.postHttp(mMeowHttp_.getGetMiaoXuanLikeInterfaceName(), "POST", data, new MeowHttp.MeowHttpCallback() {
                          @Override
                          public void onSuccess(int statusCode, String response) {
                              // 返回上一页
                              Message message = new Message();
                              message.what = 0;
                              message.arg2 = 1;
                              mHandler.sendMessage(message);
                          }

                          @Override
                          public void onFailure(int statusCode, String error_response) {
                              // 返回上一页
                              Message message = new Message();
                              message.what = 0;
                              message.arg2 = 1;
                              mHandler.sendMessage(message);
                          }
                      });
                  }
                  break;
                }
            }catch (Exception e){}
        }
    };

    /**
     * Callback shared by both adapters; the position comes from the tapped view's tag.
     */
    interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }
}
