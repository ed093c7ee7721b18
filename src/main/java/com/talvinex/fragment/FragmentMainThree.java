/*
 * Shows server-supplied rows in a list split into two tabs, with a header that slides up over the
 * list as it scrolls. Once the activity exists, onActivityCreated wires the views and posts one
 * request. Its success callback parses the JSON array into string maps, which travel through
 * mHandler to the main thread. The full result stays in listData, and each tab shows only rows
 * whose "type" equals the tab index plus one, filtered by getNewListData into MBaseAdapter.
 * onResume reloads the stored user, and a row tap opens LoginActivity when there is none, or else
 * OnlineNegotiationActivity with the row's fields.
 */
package com.talvinex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowactivity.LoginActivity;
import com.talvinex.meowactivity.MeowApplication;
import com.talvinex.meowactivity.OnlineNegotiationActivity;
import com.talvinex.model.UserInfo;
import com.talvinex.util.MeowDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class FragmentMainThree extends Fragment {
    /**
     * Bound to the main looper, so the adapter built from network results is set on the main
     * thread whichever thread delivers the response.
     */
    private Handler mHandler;
    private MBaseAdapter mMBaseAdapter;
    /**
     * Filter value for the current tab. The initial "1" matches tab 0, which is selected at start,
     * and onTabSelect stores position + 1.
     */
    private String type_ = "1";
    private View mHeader;
    private View mPlaceHolderView;
    private int mHeaderHeight;
    private int mActionBarHeight;
    /**
     * Most negative translation the header may take: minus the header height plus the tab strip
     * height, so a strip of tab height stays visible. For example, a 300px header with a 50px
     * strip gives -250.
     */
    private int mMinHeaderTranslation;

    String[] tabTitles = {"在线商谈", "定制服务"};
    private Context mContext;
    private UserInfo mUserInfo_;
    private MeowDialog mMeowDialog_;
    /**
     * Full, unfiltered rows from the last successful response. Tab switches refilter this list
     * instead of sending a new request.
     */
    private List<Map<String, String>> listData;
    private MeowHttp mMeowHttp_;
    private ListView mListView;
    private LinearLayout ll_head;
    private LinearLayout ll_tab;
    private ImageView iv_head;
    private ImageLoader mImageLoader_ = null;
    private MeowApplication mMeowApplication;

    public FragmentMainThree() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Message 0 carries the whole parsed list. It is filtered by the tab that is
                    // current when the message arrives, and a new adapter replaces any earlier
                    // one.
                    if (msg.what == 0) {
                        @SuppressWarnings("unchecked")
                        List<Map<String, String>> mListData = (List<Map<String, String>>) msg.obj;
                        mMBaseAdapter = new MBaseAdapter(mContext, getNewListData(type_, mListData));
                        mListView.setAdapter(mMBaseAdapter);
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity, but it is not an activity context, so
        // every startActivity call below adds FLAG_ACTIVITY_NEW_TASK.
        mContext = getActivity().getApplicationContext();
        listData = new ArrayList<Map<String, String>>();
        mMeowHttp_ = new MeowHttp();
        mMeowDialog_ = new MeowDialog(getActivity());
        mImageLoader_ = ImageLoader.getInstance();
        mMeowApplication = (MeowApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_three, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            iv_head = getView().findViewById(R.id.iv_head);
            mHeader = getView().findViewById(R.id.fl_header);
            ll_head = getView().findViewById(R.id.ll_head);
            ll_tab = getView().findViewById(R.id.ll_tab);
            mHeaderHeight = getResources().
                    getDimensionPixelSize(R.dimen.fragment_three_header_height);
            // The header's height minus the tab strip height, negated, which is the farthest the
            // header can slide up.
            mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();
            SegmentTabLayout mSegmentTabLayout = getView().findViewById(R.id.mSegmentTabLayout);
            mListView = getView().findViewById(R.id.mListView);
            mListView.setDividerHeight(0);
            mListView.setCacheColorHint(Color.TRANSPARENT);
            mListView.setVerticalScrollBarEnabled(false);
            mSegmentTabLayout.setTabData(tabTitles);
            mSegmentTabLayout.setCurrentTab(0);
            mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Tab 0 maps to type "1" and tab 1 to "2". The filter reads the full listData,
                    // not the rows currently shown.
                    type_ = String.valueOf(position + 1);
                    List<Map<String, String>> mListData = getNewListData(type_, listData);
                    if (mMBaseAdapter == null) {
                        mMBaseAdapter = new MBaseAdapter(mContext, getNewListData(type_, mListData));
                    } else {
                        // Swapping the list here and notifying redraws the rows of the already
                        // attached adapter.
                        mMBaseAdapter.setListData(mListData);
                    }
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            mPlaceHolderView = getLayoutInflater()
                    .inflate(R.layout.view_three_header_placeholder, ll_head, false);
            // The placeholder takes list position 0 and reserves room under the overlaid header.
            // It is added before the handler sets an adapter, since older Android versions accept
            // header views only before setAdapter.
            mListView.addHeaderView(mPlaceHolderView);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // The header moves up by the scroll distance but is clamped at
                    // mMinHeaderTranslation. With a 300px header and a 50px strip, a scrollY of
                    // 400 gives max(-400, -250) = -250.
                    int scrollY = getScrollY();
                    mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                }
            });

            // Posts an empty body. The reply must hold status "success" and a "data" array;
            // otherwise its msg is shown as a toast, and any parse failure raises an alert
            // instead.
            mMeowHttp_.postHttp(mMeowHttp_.getMastersInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {
                @Override
                public void onSuccess(int i, String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String status = json.optString("status");
                        String msg = json.optString("msg");
                        if (status.equals("success")) {
                            JSONArray mJsonArray = json.getJSONArray("data");
                            listData = getListData(mJsonArray);
                            Message mMessage = new Message();
                            mMessage.what = 0;
                            mMessage.obj = listData;
                            // The parsed list is passed to the main-thread handler instead of
                            // touching the ListView inside the callback.
                            mHandler.sendMessage(mMessage);
                        } else {
                            mMeowDialog_.showToast(mContext, msg);
                        }
                    } catch (Exception e) {
                        mMeowDialog_.showMeowAlert("提示", "网络请求数据错误，请检查网络状态后重试。", "", "确定", null);
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "",
                            "确定", new MeowDialog.MeowDialogCallback() {
                                @Override
                                public void onPositiveButton() {
                                }

                                @Override
                                public void onNegativeButton() {
                                }
                            });
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (mUserInfo_ == null) {
                            Intent mIntent = new Intent(mContext, LoginActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(mContext, OnlineNegotiationActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle mBundle = new Bundle();
                            // Position 0 is the placeholder header, so list position i maps to
                            // adapter row i - 1.
                            Map<String, String> mMap = mMBaseAdapter.getItem(i - 1);
                            // Every field of the row becomes a string extra in the "params"
                            // bundle, and then "uid" is added, overwriting any row field with that
                            // name.
                            for (Map.Entry<String, String> entry : mMap.entrySet()) {
                                mBundle.putCharSequence(entry.getKey(), entry.getValue());
                            }
                            mBundle.putCharSequence("uid", mUserInfo_.getUid());
                            mIntent.putExtra("params", mBundle);
                            mContext.startActivity(mIntent);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloaded on each resume, so a return from LoginActivity is seen by the next row tap.
            // A null result means there is no stored user, and taps then go to login.
            mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
            if (mUserInfo_ != null) {
                String uid = mUserInfo_.getUid();
                if (!TextUtils.isEmpty(uid)) {

                }
            }
        } catch (Exception e) {
        }
    }

    // Estimates the list's current scroll offset, counting the placeholder
    // header once it has scrolled out of view.
    public int getScrollY() {
        View c = mListView.getChildAt(0);
        // With no children yet, either empty or not laid out, the list counts as unscrolled.
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0; // placeholder
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }

        // The calculation assumes every row is as tall as the first visible child. For example,
        // first visible position 2, child top -30, row height 100 and placeholder height 200 give
        // 30 + 200 + 200 = 430.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    public int getActionBarHeight() {
        // Zero means the value has not been read yet, so the dimension is read once and cached. A
        // dimension that is itself 0 is read again on every call.
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        return mActionBarHeight = getResources().
                getDimensionPixelSize(R.dimen.fragment_three_header_tab_height);
    }

    private void setupActionBar() {
    }

    /**
     * Turns each JSON object into a map from its keys to string values. A key whose value cannot
     * be read as a string gets "". An element that is not an object throws JSONException, which
     * ends the loop and keeps the rows already added. Null or empty input yields an empty list,
     * never null.
     */
    private List<Map<String, String>> getListData(final JSONArray jsonArray) {
        List<Map<String, String>> mListData = new ArrayList<Map<String, String>>();
        if (jsonArray != null && jsonArray.length() != 0) {
            try {
                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jb = jsonArray.getJSONObject(x);
                    Map<String, String> map = new HashMap<String, String>();
                    Iterator iterator = jb.keys();
                    while (iterator.hasNext()) {
                        String key = "";
                        try {
                            key = iterator.next().toString();
                            map.put(key, jb.getString(key));
                        } catch (Exception e) {
                            map.put(key, "");
                        }
                    }
                    mListData.add(map);
                }
            } catch (JSONException e) {
            }
        }
        return mListData;
    }

    /**
     * Returns a new list holding the same map objects whose "type" exactly equals type. Null maps
     * and rows with a missing or empty type are dropped, and null or empty input gives an empty
     * list.
     */
    private List<Map<String, String>> getNewListData(String type, List<Map<String, String>> listData) {
        List<Map<String, String>> mListData = new ArrayList<>();
        try {
            if (listData != null && listData.size() > 0) {
                for (int i = 0; i < listData.size(); i++) {
                    Map<String, String> mMap = listData.get(i);
                    if (mMap != null && !TextUtils.isEmpty(mMap.get("type"))) {
                        String itemType = mMap.get("type");
                        if (itemType.equals(type)) {
                            mListData.add(mMap);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return mListData;
    }

    /**
     * Opens the login screen when no user is given and cls otherwise. Both paths need NEW_TASK
     * because mContext is the application context.
     */
    protected void toLoginPage(UserInfo mUserInfo_, Class<?> cls) {
        try {
            if (mUserInfo_ == null) {
                Intent mIntent = new Intent(mContext, LoginActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(mContext, cls);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Splits the time from now until endTime, written as "yyyy-MM-dd HH:mm:ss", into {days, hours,
     * minutes, seconds}. Now is formatted and parsed back, which drops its milliseconds so that it
     * matches endTime's precision.
     */
    private long[] dateDiff(String endTime) {
        long next_date = 0;
        long now_date = 0;
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        long[] time = new long[]{0, 0, 0, 0};
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sDateFormat.format(new Date(System.currentTimeMillis()));
            try {
                next_date = sDateFormat.parse(endTime).getTime();
                now_date = sDateFormat.parse(date).getTime();
                // For example, a difference of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
                // second. A past endTime gives negative parts, because Java's % keeps the sign of
                // the dividend.
                diff = next_date - now_date;// 获得两个时间的毫秒时间差异
                day = diff / nd;// 计算差多少天
                hour = diff % nd / nh;// 计算差多少小时
                min = diff % nd % nh / nm;// 计算差多少分钟
                sec = diff % nd % nh % nm / ns;// 计算差多少秒
                time[0] = day;
                time[1] = hour;
                time[2] = min;
                time[3] = sec;
                return time;
            } catch (ParseException e) {
                // An endTime that does not match the pattern yields all zeros, which a caller
                // cannot tell apart from an endTime equal to now.
                return time;
            }
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * View holder stored in each row's tag, so getView looks up the child views only when a row is
     * first inflated.
     */
    class Itemview {
        private TextView tv_name;
        private ImageView iv_head;
        private TextView tv_money;
        private TextView tv_describe;
        private TextView tv_evaluate;
        private TextView tv_skilled_1;
        private TextView tv_skilled_2;
        private TextView tv_skilled_3;
        private LinearLayout ll_remark;
        private TextView tv_remark;
    }

    /**
     * Shows the rows of one tab. The list reference is replaced as a whole, by setListData or by a
     * new adapter, and the adapter does not change the list itself.
     */
    private class MBaseAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<Map<String, String>> listData;

        public MBaseAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public MBaseAdapter(Context context, List<Map<String, String>> listData) {
            mInflater = LayoutInflater.from(context);
            this.listData = listData;
            notifyDataSetChanged();
        }

        public void setListData(List<Map<String, String>> listData) {
            this.listData = listData;
            notifyDataSetChanged();
        }

        /**
         * A null list counts as empty.
         */
        public int getCount() {
            if (listData != null) {
                return listData.size();
            } else {
                return 0;
            }
        }

        public Map<String, String> getItem(int i) {
            if (listData != null) {
                return listData.get(i);
            } else {
                return null;
            }
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            Itemview mItemview = null;
            if (view == null) {
                mItemview = new Itemview();
                // Inflated without a parent, so the item layout's root layout parameters are not
                // applied.
                view = mInflater.inflate(R.layout.discuss_listview_item, null);
                mItemview.tv_name = view.findViewById(R.id.tv_name);
                mItemview.iv_head = view.findViewById(R.id.iv_head);
                mItemview.tv_money = view.findViewById(R.id.tv_money);
                mItemview.tv_describe = view.findViewById(R.id.tv_describe);
                mItemview.tv_skilled_1 = view.findViewById(R.id.tv_skilled_1);
                mItemview.tv_skilled_2 = view.findViewById(R.id.tv_skilled_2);
                mItemview.tv_skilled_3 = view.findViewById(R.id.tv_skilled_3);
                mItemview.ll_remark = view.findViewById(R.id.ll_remark);
                mItemview.tv_remark = view.findViewById(R.id.tv_remark);
                mItemview.tv_evaluate = view.findViewById(R.id.tv_evaluate);
                view.setTag(mItemview);
            } else {
                mItemview = (Itemview) view.getTag();
            }
            try {
                // Every field is rewritten on each call because rows are recycled. An exception
                // part way through leaves the remaining views showing whatever the recycled row
                // held.
                Map<String, String> mMap = listData.get(position);
                if (mMap != null) {
                    mItemview.tv_name.setText(mMap.get("name"));
                    // The price text is prefixed with the yuan sign.
                    mItemview.tv_money.setText("￥" + mMap.get("price"));
                    mItemview.tv_describe.setText(mMap.get("describe"));
                    mItemview.tv_evaluate.setText(mMap.get("liked"));
                    // A remark that is empty, missing or the literal text "null" hides the whole
                    // remark block.
                    if (!TextUtils.isEmpty(mMap.get("remark")) &&
                            !mMap.get("remark").equals("null")) {
                        mItemview.ll_remark.setVisibility(View.VISIBLE);
                        mItemview.tv_remark.setText(mMap.get("remark"));
                    } else {
                        mItemview.ll_remark.setVisibility(View.GONE);
                    }
                    // Each skill tag is shown only when its field is non-empty and hidden
                    // otherwise, so a recycled row never keeps an earlier row's tags.
                    String skilled_1 = mMap.get("skilled_1");
                    if (!TextUtils.isEmpty(skilled_1)) {
                        mItemview.tv_skilled_1.setVisibility(View.VISIBLE);
                        mItemview.tv_skilled_1.setText(skilled_1);
                    } else {
                        mItemview.tv_skilled_1.setVisibility(View.GONE);
                    }
                    String skilled_2 = mMap.get("skilled_2");
                    if (!TextUtils.isEmpty(skilled_2)) {
                        mItemview.tv_skilled_2.setVisibility(View.VISIBLE);
                        mItemview.tv_skilled_2.setText(skilled_2);
                    } else {
                        mItemview.tv_skilled_2.setVisibility(View.GONE);
                    }
                    String skilled_3 = mMap.get("skilled_3");
                    if (!TextUtils.isEmpty(skilled_3)) {
                        mItemview.tv_skilled_3.setVisibility(View.VISIBLE);
                        mItemview.tv_skilled_3.setText(skilled_3);
                    } else {
                        mItemview.tv_skilled_3.setVisibility(View.GONE);
                    }
                    // With no head image URL the view is reset to the layout's logo, so a recycled
                    // row does not show an earlier row's picture.
                    String headimg = mMap.get("headimg");
                    if (!TextUtils.isEmpty(headimg)) {
                        // Falls back to logo2 if loading fails, and caches the bitmap both in
                        // memory and on disk.
                        DisplayImageOptions option = new DisplayImageOptions.Builder()
                                .showImageOnFail(R.drawable.logo2)
                                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
                                .cacheOnDisk(true).build();
                        mImageLoader_.displayImage(headimg, mItemview.iv_head, option);
                    } else {
                        mImageLoader_.cancelDisplayTask(mItemview.iv_head);
                        mItemview.iv_head.setImageResource(R.drawable.logo2);
                    }
                }
            } catch (Exception e) {
            }
            return view;
        }
    }
}
