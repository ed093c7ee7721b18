/*
 * Manages the signed-in user's profile data across four screens, shown one at a time: a home page
 * listing friend profiles, an edit page for the user's own profile or a friend, an address list
 * and an address edit page. Every screen is built inside mHandler, keyed by Message.what. Each
 * case inflates a layout, hands it to mMeowCutoverFlipper_ and wires its listeners, and navigation
 * between screens happens by sending the handler further messages. Requests go through
 * mMeowHttp_.postHttp as form strings, and replies are checked for status "success" and parsed
 * with JSONObject and Gson. Results come back as what 4, 5 and 6 messages that fetch and bind the
 * address and friend lists. State shared between screens lives in fields: the current user, the
 * friend or address being edited, add-or-update flags, the default address index and currentPage,
 * which onKeyDown uses to step back.
 */
package com.talvinex.meowactivity;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowpicker.MeowPopBirthHelper;
import com.talvinex.model.Basic_Class;
import com.talvinex.model.FriendsInfo;
import com.talvinex.model.FriendsInfoList;
import com.talvinex.model.UserAddress;
import com.talvinex.model.UserAddressList;
import com.talvinex.model.UserInfo;
import com.talvinex.model.UserInfoADItem;
import com.talvinex.model.UserInfoForecastItem;
import com.talvinex.model.UserInfoServiceADItem;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 资料管理
 */
public class DataManagementActivity extends BaseMainActivity {

    /**
     * Friend list on the home page. It is looked up again each time case 0 builds the page, and
     * case 6 attaches a new MBaseAdapter to it once the friend request returns.
     */
    private ListView mListView;
    //进入个人	1		修改资料	2

    private MBaseAdapter mMBaseAdapter;

    /**
     * Adapter of the address page, replaced by case 5 after every address fetch. The address item
     * listener reads the clicked UserAddress from it, so it has to wrap the same list the view
     * shows.
     */
    private AddressManagementBaseAdapter mAddressManagementBaseAdapter_;

    //写入的电话号码
    private String phoneNumber = null;
    //生日
    private String[] birthdays_ = new String[]{"", "", "", ""};

    /**
     * Current user's record. Case 0 loads it from LitePal by the application's local row id unless
     * the message brings a copy. Its uid is the id parameter for the friend list, friend adds, the
     * address list and address adds, and the profile save button does nothing while it is null.
     */
    private UserInfo mUserInfo_;

    /**
     * Friend opened for editing in case 1. Add mode and the personal profile set it to null.
     */
    private FriendsInfo mFriendsInfo_ = null;
    //标签数组
    private List<String> timeList_;

    //地址类型
    private String addressType_ = "家里";
    //类型标签数组
    private String[] tabTitles = new String[]{"家里", "公司", "亲戚", "朋友"};
    //男女
    private String[] sexTitles = new String[]{"男", "女"};

    //判断是否更新数据
    private boolean isUpdate_ = false;
    //true为好友资料，false为个人资料
    private boolean isFriendsInfo_ = true;

    /**
     * Address opened in case 3, or null when adding. Its id feeds the update parameters and the
     * delete request, and isUpdate_ is set to true only when an address is opened.
     */
    private UserAddress mUserAddress_ = null;

    /**
     * List view of the address page. Case 5 binds the adapter to the view held here when it runs,
     * which is the one built by the latest case 2.
     */
    private ListView addressListView_;

    /**
     * Parsed reply of the last address fetch. defaultIndex indexes into its data list, and case 2
     * reads the old default address from it before the next fetch replaces it.
     */
    private UserAddressList addressList_;

    /**
     * Index in addressList_.getData() of the address flagged "0", or -1 when there is none. Case 4
     * recomputes it, case 3 clears it when the opened address sits at that index, and case 2 uses
     * it to demote the old default after a new one is saved.
     */
    private int defaultIndex = -1;
    //当前页
    private int currentPage = 0;
    //性别，1男，0女
    private int sex_ = 1;

    /**
     * Region parts of the address being edited. Case 3 fills them from an opened address, the city
     * picker overwrites them, and they go into the province, city and area parameters as they are.
     */
    private String province_;
    private String city_;
    private String area_;

    //管理的接口名称
    private String managementInterfaceName = "";
    //管理的ID参数
    private String managementIdParam = "";
    //vip数量
    private int vipCount = 0;

    /**
     * Snapshot of the loaded birth time, sex and name, used by the save button to detect an
     * unchanged form. Case 1 resets all three to "" first, so in add mode any entry counts as a
     * change.
     */
    private String m_birth_ = "";
    private String m_sex_ = "";
    private String m_name_ = "";

    /**
     * Runs before any page exists: sets the context and status bar color, fills timeList_ and then
     * asks mHandler for the home page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全局上下文
        mContext = DataManagementActivity.this;

        // Read by fullScreenByBangs at the end of each page. Every page case sets it again, so
        // this first value is overwritten as soon as case 0 runs.
        topStatusBarColor = "#F8F8F8";

        // Thirteen slot labels, each a two-character name followed by its hour range. The list
        // index is the slot number kept in birthdays_[3] and passed to the birth picker, so the
        // order must not change. substring(0, 2) of an entry is the name shown on the birthday
        // field.
        timeList_ = new ArrayList<>();

        timeList_.add("朝子00:00-00:59");
        timeList_.add("丑时01:00-02:59");
        timeList_.add("寅时03:00-04:59");
        timeList_.add("卯时05:00-06:59");
        timeList_.add("辰时07:00-08:59");
        timeList_.add("巳时09:00-10:59");
        timeList_.add("午时11:00-12:59");
        timeList_.add("未时13:00-14:59");
        timeList_.add("申时15:00-16:59");
        timeList_.add("酉时17:00-18:59");
        timeList_.add("戌时19:00-20:59");
        timeList_.add("亥时21:00-22:59");
        timeList_.add("夜子23:00-23:59");

        // Builds the home page through the handler. With obj null, case 0 reads the user from
        // LitePal, and with arg2 at 0 it uses page animation 2.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    /**
     * Builds every page and handles the results of server calls. It is bound to the main looper,
     * so messages sent from HTTP callbacks are handled on the UI thread. Any exception in a case
     * is caught by the outer catch and dropped, which can leave a page with only some of its
     * listeners set.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            try {
                // what selects the action: 0 home, 1 profile edit, 2 address list, 3 address edit,
                // 4 fetch addresses, 5 bind the address adapter, 6 bind the friend adapter. For
                // pages, arg2 1 marks a step back, while arg1 and obj carry the item being opened.
                switch (msg.what) {
                    case 0: {
                        //功能页
                        currentPage = 0;
                        topStatusBarColor = "#f8f8f8";
                        // obj is set only when a personal profile save has just fetched a fresh
                        // user. Otherwise the stored row is read again, so edits written to
                        // LitePal show here.
                        if (msg.obj != null) {
                            mUserInfo_ = (UserInfo) msg.obj;
                        } else {
                            mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        }

                        View mainHome = mInflater.inflate(R.layout.data_management_layout, null);
                        // Back buttons and the back key send arg2 1, which chooses animation 1.
                        // Forward navigation leaves arg2 at 0 and gets animation 2.
                        if (msg.arg2 == 1) {
                            mMeowCutoverFlipper_.setPageChangeAnimation(1);
                        } else {
                            mMeowCutoverFlipper_.setPageChangeAnimation(2);
                        }

                        // The new page must be attached and set as content before the findViewById
                        // calls below, which search the current content view.
                        mMeowCutoverFlipper_.setNewPage(mainHome);
                        setContentView(mMeowCutoverFlipper_);

                        // These shared fields are reassigned on every page because each page
                        // inflates its own copy of the header views.
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);

                        LinearLayout ll_my_data = findViewById(R.id.ll_my_data);

                        LinearLayout ll_page = findViewById(R.id.ll_page);

                        TextView tv_userName = findViewById(R.id.tv_userName);
                        TextView tv_receiving_address = findViewById(R.id.tv_receiving_address);

                        Button btn_add = findViewById(R.id.btn_add);

                        mListView = findViewById(R.id.mListView);

                        // Back on the home page leaves the activity instead of sending a message.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                        // Opens the address list with obj null, so case 2 fetches the list without
                        // demoting any default.
                        tv_receiving_address.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                            }
                        });

                        // arg1 1 tells case 1 this is the user's own profile, and obj carries
                        // mUserInfo_ so the form is filled from it.
                        ll_my_data.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = 1;
                                msg.obj = mUserInfo_;
                                mHandler.sendMessage(msg);
                            }
                        });

                        btn_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // vipCount holds the friend count from the last case 6. A non-VIP
                                // user with three or more friends gets an upgrade prompt instead.
                                // For example, with isVIP false a vipCount of 3 shows the alert,
                                // while 2 opens the add page.
                                if (!isVIP && vipCount >= 3) {
                                    mMeowDialog_.showMeowAlert("温馨提示", mContext.getResources().getString(R.string.vip_un_data_management), "取消", "好的", new MeowDialog.MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {
                                            // The positive button opens the membership page for
                                            // the current user.
                                            toVIPPage(mUserInfo_, UserMemberVipActivity.class);
                                        }

                                        @Override
                                        public void onNegativeButton() {
                                        }
                                    });
                                } else {
                                    // No obj, so case 1 opens in add-friend mode.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });

                        // Four stops, the tint then three whites. With the default top-to-bottom
                        // linear gradient, the tint fades into white over the first third of the
                        // height and the rest stays white.
                        int[] colors = new int[4];
                        // 渐变背景色
                        colors[0] = Color.parseColor("#FCF1D3");
                        colors[1] = Color.parseColor("#ffffff");
                        colors[2] = Color.parseColor("#ffffff");
                        colors[3] = Color.parseColor("#ffffff");
                        GradientDrawable drawable = new GradientDrawable(); // 创建drawable
                        drawable.setShape(GradientDrawable.RECTANGLE); // 矩形
                        drawable.setColors(colors); // 设置渐变颜色
                        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT); // 设置渐变类型，线性渐变、径向渐变、扫描线渐变
                        drawable.setSize(DisplayUtil.px2dip(mContext, 100), DisplayUtil.px2dip(mContext, 100)); // 设置大小
                        // 加载shape定义的drawable
                        ll_page.setBackground(drawable);

                        // No dividers, and a cache color hint of 0, which is transparent.
                        mListView.setDividerHeight(0);
                        mListView.setCacheColorHint(0);
                        //去掉listview 的滚动条
                        mListView.setVerticalScrollBarEnabled(false);

                        // A row click opens the friend in case 1, with arg1 2 marking a friend
                        // rather than the user's own profile.
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                try {
                                    // The adapter is null until case 6 has bound the friend list,
                                    // so earlier clicks are ignored.
                                    if (mMBaseAdapter != null) {
                                        FriendsInfo mFriendsInfo = mMBaseAdapter.getItem(position);

                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.arg1 = 2;
                                        msg.obj = mFriendsInfo;
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                        // An empty username leaves whatever text the layout holds.
                        if (!TextUtils.isEmpty(mUserInfo_.getUsername())) {
                            tv_userName.setText(mUserInfo_.getUsername());
                        }

                        /**
                         * 获取好友列表
                         * **/
                        String postParam = "id=" + mUserInfo_.getUid();
                        // Fetches the friends of the current user. A success reply is parsed
                        // twice: JSONObject for status and msg, then Gson into FriendsInfoList,
                        // whose data list goes to case 6. Other statuses show msg as a toast, and
                        // a parse error is dropped without any message.
                        mMeowHttp_.postHttp(mMeowHttp_.getGetUserFriendsInterfaceName(), "POST", postParam, new MeowHttp.MeowHttpCallback() {
                            @Override
                            public void onSuccess(int statusCode, String responseMsg) {
                                try {
                                    JSONObject json = new JSONObject(responseMsg);
                                    String status = json.optString("status");
                                    String msg = json.optString("msg");
                                    if (status.equals("success")) {
                                        FriendsInfoList mFriendsInfoList = new Gson().fromJson(responseMsg, FriendsInfoList.class);
                                        Message msg2 = new Message();
                                        msg2.what = 6;
                                        msg2.obj = mFriendsInfoList.getData();
                                        mHandler.sendMessage(msg2);

                                    } else {
                                        mMeowDialog_.showToast(mContext, msg);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String responseMsg) {
                                // On failure the alert shows mMeowHttp_.getErrorMsg() rather than
                                // the response body, and the list is left without an adapter.
                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                            }
                        });

                        // The status bar view is hidden only on this page. The other pages leave
                        // ll_statusBar as inflated.
                        fullScreenByBangs(topStatusBarColor);
                        ll_statusBar.setVisibility(View.GONE);

                        break;
                    }
                    case 1: {
                        //修改资料页
                        currentPage = 1;
                        topStatusBarColor = "#f8f8f8";

                        m_birth_ = "";
                        m_sex_ = "";
                        m_name_ = "";

                        View dataManagementEdit = mInflater.inflate(R.layout.data_management_add_layout, null);
                        if (msg.arg2 == 1) {
                            mMeowCutoverFlipper_.setPageChangeAnimation(1);
                        } else {
                            mMeowCutoverFlipper_.setPageChangeAnimation(2);
                        }

                        mMeowCutoverFlipper_.setNewPage(dataManagementEdit);
                        setContentView(mMeowCutoverFlipper_);

                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);

                        LinearLayout ll_delete = findViewById(R.id.ll_delete);
                        EditText ed_name = findViewById(R.id.ed_name);
                        Button btn_delete = findViewById(R.id.btn_delete);
                        Button btn_save = findViewById(R.id.btn_save);
                        SegmentTabLayout mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);
                        TextView tv_birthday = findViewById(R.id.tv_birthday);

                        // Returns to the home page with arg2 1. The home page then reloads the
                        // user and the friend list.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message message = new Message();
                                message.what = 0;
                                message.arg2 = 1;
                                mHandler.sendMessage(message);
                            }
                        });

                        // Tab 0 is male and tab 1 is female, matching sex_ 1 and 0. Add mode
                        // resets sex_ to 1 to agree with the default tab 0.
                        mSegmentTabLayout.setTabData(sexTitles);
                        mSegmentTabLayout.setCurrentTab(0);
                        // sex_ follows taps here. Loaded profiles assign it next to their own
                        // setCurrentTab call.
                        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                if (position == 0) {
                                    sex_ = 1;
                                } else {
                                    sex_ = 0;
                                }
                            }

                            @Override
                            public void onTabReselect(int position) {
                            }
                        });

                        // 生日
                        tv_birthday.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    // The picker is seeded with year, month, day and slot index
                                    // joined by dashes, the same layout it hands back in
                                    // onClickOk.
                                    MeowPopBirthHelper meowPopBirthHelper = new MeowPopBirthHelper(mContext, "", birthdays_[0] + "-" + birthdays_[1] + "-" + birthdays_[2] + "-" + birthdays_[3], false, "", "");
                                    meowPopBirthHelper.setOnClickOkListener(new MeowPopBirthHelper.OnClickOkListener() {
                                        @Override
                                        public void onClickOk(String birth) {
                                            try {
                                                // The reply is split into year, month, day and slot
                                                // index, and the label shows the date parts plus the
                                                // slot's two-character name. For example,
                                                // "2000-5-6-1" shows 2000年  5月  6日  丑时. If the slot
                                                // part is not a number, birthdays_ is already
                                                // replaced but the label stays as it was.
                                                birthdays_ = birth.split("-");
                                                tv_birthday.setText(birthdays_[0] + "年  " + birthdays_[1] + "月  " + birthdays_[2] + "日  " + timeList_.get(Integer.valueOf(birthdays_[3])).substring(0, 2));
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    // The popup is anchored to the birthday field.
                                    meowPopBirthHelper.show(tv_birthday);
                                } catch (Exception e) {
                                }
                            }
                        });

                        //删除
                        ll_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFriendsInfo_ != null) {
                                    mMeowDialog_.showMeowAlert("提示", "您确定要删除吗?", "取消", "确定", new MeowDialog.MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {
                                            // The delete targets mFriendsInfo_, which is only set
                                            // when a friend was opened for editing. Add mode and
                                            // the user's own profile clear it, so there the click
                                            // does nothing.
                                            String params = "id=" + mFriendsInfo_.getId();
                                            // Deletes by friend id. On success the server message
                                            // is shown, and its confirm button returns to the home
                                            // page, which fetches the friend list again. A status
                                            // other than success only shows a toast.
                                            mMeowHttp_.postHttp(mMeowHttp_.getDeleteUserFriendsInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
                                                @Override
                                                public void onSuccess(int statusCode, String responseMsg) {
                                                    try {
                                                        JSONObject json = new JSONObject(responseMsg);
                                                        String status = json.optString("status");
                                                        String msg = json.optString("msg");
                                                        if (status.equals("success")) {
                                                            mMeowDialog_.showMeowAlert("提示", msg, "", "确定", new MeowDialog.MeowDialogCallback() {
                                                                @Override
                                                                public void onPositiveButton() {
                                                                    Message message = new Message();
                                                                    message.what = 0;
                                                                    mHandler.sendMessage(message);
                                                                }

                                                                @Override
                                                                public void onNegativeButton() {
                                                                }
                                                            });
                                                        } else {
                                                            mMeowDialog_.showToast(mContext, msg);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, String responseMsg) {
                                                    mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNegativeButton() {
                                        }
                                    });
                                }
                            }
                        });

                        // Add-mode label; update mode below relabels it.
                        btn_save.setText("保存");

                        /** 判断是否更新修改**/
                        isUpdate_ = false;
                        /**
                         * 判断是修改个人资料还是好友资料
                         * true为好友资料
                         * false为个人资料
                         * */
                        isFriendsInfo_ = true;
                        //管理的接口名称
                        managementInterfaceName = mMeowHttp_.getAddUserFriendsInterfaceName();
                        //管理的ID参数
                        managementIdParam = String.valueOf(mUserInfo_.getUid());

                        // The values just set describe add-friend mode: the add endpoint with the
                        // user's uid as id. A message obj switches to update mode, with arg1 1 for
                        // the user's own profile and any other value for a friend.
                        if (msg.obj != null) {
                            //更新信息
                            isUpdate_ = true;
                            btn_save.setText("修改");
                            if (msg.arg1 == 1) {
                                //个人信息
                                isFriendsInfo_ = false;
                                mFriendsInfo_ = null;

                                // A personal update posts the user's uid to the update-user-info
                                // endpoint. isFriendsInfo_ false makes save use the username and
                                // birth parameter names.
                                managementIdParam = String.valueOf(mUserInfo_.getUid());
                                managementInterfaceName = mMeowHttp_.getUpdateUserInfoInterfaceName();

                                // obj comes from the home page's own-profile click, which sends
                                // mUserInfo_.
                                mUserInfo_ = (UserInfo) msg.obj;
                                ed_name.setText(mUserInfo_.getUsername());
                                //时辰
                                try {
                                    m_name_ = mUserInfo_.getUsername();

                                    // The stored birthday is Unix seconds as a string, and empty
                                    // or "false" means none. Multiplying by 1000 gives
                                    // milliseconds for Date, so "1000" becomes 1000000. Sex is
                                    // read only inside this block, so a profile without a birthday
                                    // keeps tab 0 and the current sex_, and m_birth_ stays "".
                                    if (!TextUtils.isEmpty(mUserInfo_.getBirthday()) && !mUserInfo_.getBirthday().equals("false")) {
                                        long timestamp = Long.valueOf(mUserInfo_.getBirthday()) * 1000;
                                        // The splits below expect formatter output with a space
                                        // between date and time and dashes in the date, such as
                                        // 2000-05-06 01:30:00.
                                        String dateTime = formatter.format(new Date(timestamp));
                                        tv_birthday.setText(dateTime);
                                        m_birth_ = dateTime;
                                        String[] dates = dateTime.split(" ")[0].split("-");
                                        // The slot is the first label containing the first three
                                        // characters of the time. For "01:30:00" the key "01:"
                                        // first appears in 丑时01:00-02:59, index 1, and "02:" lands
                                        // there too through its end time 02:59. No match leaves
                                        // slot 0.
                                        int slotIndex = 0;
                                        for (int i = 0; i < timeList_.size(); i++) {
                                            String timeStr = timeList_.get(i);
                                            if (timeStr.indexOf(dateTime.split(" ")[1].substring(0, 3)) != -1) {
                                                slotIndex = i;
                                                break;
                                            }
                                        }
                                        // A fresh four-slot array: the date parts fill 0 to 2 and
                                        // the slot index goes in 3, the form the birth picker and
                                        // save expect.
                                        birthdays_ = new String[4];
                                        for (int i = 0; i < dates.length; i++) {
                                            birthdays_[i] = dates[i];
                                        }
                                        birthdays_[3] = String.valueOf(slotIndex);
                                        // m_sex_ keeps the raw value for the change check, which
                                        // compares it with String.valueOf(sex_).
                                        m_sex_ = mUserInfo_.getSex();
                                        if (!TextUtils.isEmpty(mUserInfo_.getSex())) {
                                            // Value "1" selects tab 0 and anything else tab 1.
                                            // sex_ is parsed from the same string, so "0" gives 0.
                                            mSegmentTabLayout.setCurrentTab(mUserInfo_.getSex().equals("1") ? 0 : 1);
                                            sex_ = Integer.valueOf(mUserInfo_.getSex());
                                        }

                                    }

                                } catch (Exception e) {
                                }

                            } else {
                                //好友信息
                                managementInterfaceName = mMeowHttp_.getUpdateUserFriendsInterfaceName();

                                // A friend update posts the friend's id to the update-friend
                                // endpoint. isFriendsInfo_ stays true, so save uses the name and
                                // birthday parameter names.
                                mFriendsInfo_ = (FriendsInfo) msg.obj;

                                managementIdParam = String.valueOf(mFriendsInfo_.getId());
                                ed_name.setText(mFriendsInfo_.getName());
                                //时辰
                                try {
                                    m_name_ = mFriendsInfo_.getName();

                                    // Unlike the personal branch, there is no empty check here. An
                                    // empty or non-numeric birthday throws and is caught below,
                                    // leaving the form with the name only.
                                    long timestamp = Long.valueOf(mFriendsInfo_.getBirthday()) * 1000;
                                    String dateTime = formatter.format(new Date(timestamp));
                                    String[] dates = dateTime.split(" ")[0].split("-");
                                    int slotIndex = 0;
                                    // Here the key is the first five characters, hours and
                                    // minutes. "03:00" finds 寅时03:00-04:59 at index 2, and no
                                    // match leaves slot 0.
                                    for (int i = 0; i < timeList_.size(); i++) {
                                        String timeStr = timeList_.get(i);
                                        if (timeStr.indexOf(dateTime.split(" ")[1].substring(0, 5)) != -1) {
                                            timeStr.substring(0, 2);
                                            slotIndex = i;
                                            break;
                                        }
                                    }
                                    birthdays_ = new String[4];
                                    for (int i = 0; i < dates.length; i++) {
                                        birthdays_[i] = dates[i];
                                    }
                                    birthdays_[3] = String.valueOf(slotIndex);
                                    // The label shows the formatted date and time, not the slot
                                    // name the picker would show.
                                    tv_birthday.setText(dateTime);
                                    m_birth_ = dateTime;
                                    m_sex_ = mFriendsInfo_.getSex();
                                    if (!TextUtils.isEmpty(mFriendsInfo_.getSex())) {
                                        mSegmentTabLayout.setCurrentTab(mFriendsInfo_.getSex().equals("1") ? 0 : 1);
                                        sex_ = Integer.valueOf(mFriendsInfo_.getSex());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            //新增信息
                            mFriendsInfo_ = null;
                            // Clearing the birth parts makes the picker open without a preset and
                            // stops save from reusing an earlier friend's date.
                            birthdays_ = new String[]{"", "", "", ""};
                            sex_ = 1;
                        }

                        // Save validates the name and birthday label, rebuilds the birth time from
                        // birthdays_, skips the request when nothing changed, then posts to
                        // managementInterfaceName.
                        btn_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (mUserInfo_ != null) {
                                        // The saved time is the slot's start time. substring(2)
                                        // drops the two-character label, split("-")[0] keeps the
                                        // start, and ":00" adds seconds. For example
                                        // "丑时01:00-02:59" becomes "01:00", giving "2000-05-06
                                        // 01:00:00". It is built after the checks, because with
                                        // no birthday chosen slot 3 is "" and Integer.valueOf
                                        // would throw.
                                        String name = ed_name.getText().toString();
                                        if (TextUtils.isEmpty(name)) {
                                            mMeowDialog_.showMeowAlert("提示", "请您输入姓名", "", "确定", null);
                                        } else if (tv_birthday.getText() == null || tv_birthday.getText().length() == 0) {
                                            mMeowDialog_.showMeowAlert("提示", "请您选择出生日期", "", "确定", null);
                                        } else {
                                            String dateTime = birthdays_[0] + "-" + birthdays_[1] + "-" + birthdays_[2] + " " + timeList_.get(Integer.valueOf(birthdays_[3])).substring(2).split("-")[0] + ":00";

                                            // The "no change" alert shows only when all three
                                            // equal the snapshot. In add mode m_sex_ is "", which
                                            // never equals "1" or "0", so an add always goes
                                            // ahead. For a loaded friend born "2000-05-06
                                            // 03:00:00" in slot 2, with name and sex untouched,
                                            // the rebuilt time equals m_birth_ and the alert
                                            // shows.
                                            if (dateTime.equals(m_birth_) && name.equals(m_name_) && String.valueOf(sex_).equals(m_sex_)) {
                                                mMeowDialog_.showMeowAlert("提示", "您尚未改变任何信息", "", "确定", null);
                                            } else {
                                                String params = "";
                                                // Personal and friend endpoints take different field
                                                // names: username and birth versus name and
                                                // birthday. The name is URI-encoded, while id, sex
                                                // and the birth time are appended as built.
                                                if (!isFriendsInfo_) {
                                                    //个人信息更新
                                                    params = "id=" + managementIdParam + "&username=" + Uri.encode(name) + "&sex=" + sex_ + "&birth=" + dateTime;
                                                } else {
                                                    //好友信息
                                                    params = "id=" + managementIdParam + "&name=" + Uri.encode(name) + "&sex=" + sex_ + "&birthday=" + dateTime;
                                                }

                                                // managementInterfaceName was chosen in case 1: add
                                                // friend, update friend or update user info.
                                                mMeowHttp_.postHttp(managementInterfaceName, "POST", params, new MeowHttp.MeowHttpCallback() {
                                                    @Override
                                                    public void onSuccess(int statusCode, String responseMsg) {
                                                        try {
                                                            JSONObject json = new JSONObject(responseMsg);
                                                            String status = json.optString("status");
                                                            String msg = json.optString("msg");
                                                            if (status.equals("success")) {
                                                                mMeowDialog_.showMeowAlert("提示", msg, "", "确定", new MeowDialog.MeowDialogCallback() {
                                                                    @Override
                                                                    public void onPositiveButton() {
                                                                        // After a personal update the full user is fetched
                                                                        // again and stored. After a friend add or update the
                                                                        // home page is rebuilt, which fetches the friend
                                                                        // list.
                                                                        if (!isFriendsInfo_) {
                                                                            String params = "id=" + mUserInfo_.getUid();
                                                                            //更新用户信息
                                                                            mMeowHttp_.postHttp(mMeowHttp_.getUserInfoInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
                                                                                @Override
                                                                                public void onSuccess(int statusCode, String responseMsg) {
                                                                                    // status starts as "", so an unparsable reply falls
                                                                                    // to the else branch and shows an alert with an
                                                                                    // empty message.
                                                                                    JSONObject json = null;
                                                                                    String status = "";
                                                                                    String msg = "";
                                                                                    try {
                                                                                        json = new JSONObject(responseMsg);
                                                                                        status = json.optString("status");
                                                                                        msg = json.optString("msg");
                                                                                    } catch (Exception e) {
                                                                                    }
                                                                                    if (status.equals("success")) {
                                                                                        try {

                                                                                            String str = json.optString("data");
                                                                                            Gson mGson = new Gson();
                                                                                            // 本地用户数据
                                                                                            UserInfo mUserInfo = mUserInfo_;

                                                                                            // 解析的用户数据
                                                                                            mUserInfo_ = mGson.fromJson(str, UserInfo.class);

                                                                                            mUserInfo_.setUid(mUserInfo.getUid());

                                                                                            //全局变量的ID初始化
                                                                                            Basic_Class.setUId(mUserInfo_.getUid());

                                                                                            try {
                                                                                                // Each list is parsed from a fresh JSONObject of
                                                                                                // data. adlist holds arrays read by position, 0
                                                                                                // code, 1 name, 2 link, so ["a","b","c"] gives code
                                                                                                // a, name b and link c. A missing key skips that
                                                                                                // list.
                                                                                                JSONObject adJson = new JSONObject(str);
                                                                                                JSONArray adList = adJson.optJSONArray("adlist");
                                                                                                if (adList != null) {
                                                                                                    // 积分广告列表
                                                                                                    List<UserInfoADItem> adListItems = new ArrayList<UserInfoADItem>();

                                                                                                    for (int i = 0; i < adList.length(); i++) {
                                                                                                        // A non-array element throws ClassCastException,
                                                                                                        // which the JSONException catch below does not take.
                                                                                                        // The outer catch then skips the store and the page
                                                                                                        // refresh.
                                                                                                        JSONArray adItem = (JSONArray) adList.get(i);

                                                                                                        UserInfoADItem mUserInfoADItem = new UserInfoADItem();
                                                                                                        mUserInfoADItem.setCode(String.valueOf(adItem.get(0)));
                                                                                                        mUserInfoADItem.setName(String.valueOf(adItem.get(1)));
                                                                                                        mUserInfoADItem.setLinkUrl(String.valueOf(adItem.get(2)));
                                                                                                        adListItems.add(mUserInfoADItem);
                                                                                                    }

                                                                                                    mUserInfo_.setAd_list(adListItems);
                                                                                                }

                                                                                                //当日运势获取解析
                                                                                                JSONObject forecastJson = new JSONObject(str);
                                                                                                // forecast uses the same positional form: type, type
                                                                                                // title, content.
                                                                                                JSONArray forecastList = forecastJson.optJSONArray("forecast");
                                                                                                if (forecastList != null) {
                                                                                                    List<UserInfoForecastItem> forecastListItems = new ArrayList<UserInfoForecastItem>();

                                                                                                    for (int i = 0; i < forecastList.length(); i++) {
                                                                                                        JSONArray forecastItem = (JSONArray) forecastList.get(i);

                                                                                                        UserInfoForecastItem mUserInfoForecastItem = new UserInfoForecastItem();

                                                                                                        mUserInfoForecastItem.setType(String.valueOf(forecastItem.get(0)));

                                                                                                        mUserInfoForecastItem.setTypeTitle(String.valueOf(forecastItem.get(1)));

                                                                                                        mUserInfoForecastItem.setContent(String.valueOf(forecastItem.get(2)));

                                                                                                        forecastListItems.add(mUserInfoForecastItem);
                                                                                                    }

                                                                                                    mUserInfo_.setForecastList(forecastListItems);
                                                                                                }

                                                                                                //服务列表
                                                                                                JSONObject serviceAD = new JSONObject(str);
                                                                                                // service_ad is an array of objects, turned into
                                                                                                // string maps by getListData and read field by field
                                                                                                // by key name.
                                                                                                JSONArray serviceAdArray = serviceAD.optJSONArray("service_ad");
                                                                                                if (serviceAdArray != null) {
                                                                                                    List<UserInfoServiceADItem> serviceADList = new ArrayList<UserInfoServiceADItem>();

                                                                                                    List<Map<String, String>> listdata = getListData(serviceAdArray);

                                                                                                    for (int i = 0; i < listdata.size(); i++) {

                                                                                                        Map<String, String> map = listdata.get(i);

                                                                                                        UserInfoServiceADItem mUserInfoServiceADItem = new UserInfoServiceADItem();

                                                                                                        mUserInfoServiceADItem.setId(map.get("id"));
                                                                                                        mUserInfoServiceADItem.setType(map.get("type"));
                                                                                                        mUserInfoServiceADItem.setName(map.get("name"));
                                                                                                        mUserInfoServiceADItem.setContent(map.get("content"));
                                                                                                        mUserInfoServiceADItem.setDescribe(map.get("describe"));
                                                                                                        mUserInfoServiceADItem.setEnable(map.get("enable"));
                                                                                                        mUserInfoServiceADItem.setHeadimg(map.get("headimg"));
                                                                                                        mUserInfoServiceADItem.setLevel(map.get("level"));
                                                                                                        mUserInfoServiceADItem.setLiked(map.get("liked"));
                                                                                                        mUserInfoServiceADItem.setSkilled_1(map.get("skilled_1"));
                                                                                                        mUserInfoServiceADItem.setSkilled_2(map.get("skilled_2"));

                                                                                                        mUserInfoServiceADItem.setPartment(map.get("partment"));
                                                                                                        mUserInfoServiceADItem.setSupportkey(map.get("supportkey"));
                                                                                                        mUserInfoServiceADItem.setPrice(map.get("price"));
                                                                                                        mUserInfoServiceADItem.setRemark(map.get("remark"));
                                                                                                        mUserInfoServiceADItem.setDate(map.get("date"));

                                                                                                        serviceADList.add(mUserInfoServiceADItem);
                                                                                                    }

                                                                                                    mUserInfo_.setService_ad(serviceADList);
                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                            }

                                                                                            // The fresh copy is written into the stored row,
                                                                                            // found by the row id the application keeps.
                                                                                            mUserInfo_.update(mMeowApplication.getLocalUserId());
                                                                                            // obj hands the fresh user to case 0, which then
                                                                                            // uses it instead of reading LitePal.
                                                                                            Message message = new Message();
                                                                                            message.what = 0;
                                                                                            message.obj = mUserInfo_;
                                                                                            mHandler.sendMessage(message);

                                                                                        } catch (Exception e) {
                                                                                        }

                                                                                    } else {
                                                                                        // A status other than success shows the server
                                                                                        // message and leaves the stored user as it was.
                                                                                        mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFailure(int statusCode,
                                                                                                      String responseMsg) {
                                                                                    mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                                                }
                                                                            });
                                                                        } else {
                                                                            // Friend saved: back to the home page, which reads
                                                                            // the user from LitePal and fetches the friends
                                                                            // again.
                                                                            Message msg = new Message();
                                                                            msg.what = 0;
                                                                            mHandler.sendMessage(msg);

                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onNegativeButton() {
                                                                    }
                                                                });
                                                            } else {
                                                                mMeowDialog_.showToast(mContext, msg);
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(int statusCode, String responseMsg) {
                                                        // A save failure keeps the form open with its
                                                        // entries.
                                                        mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }

                            }
                        });

                        fullScreenByBangs(topStatusBarColor);

                        break;
                    }
                    case 2: {
                        //地址页
                        currentPage = 1;
                        topStatusBarColor = "#FFFFFF";

                        View addressListLayout = mInflater.inflate(R.layout.receiving_address_management_list, null);

                        if (msg.arg2 == 1) {
                            mMeowCutoverFlipper_.setPageChangeAnimation(1);
                        } else {
                            mMeowCutoverFlipper_.setPageChangeAnimation(2);
                        }

                        mMeowCutoverFlipper_.setNewPage(addressListLayout);
                        setContentView(mMeowCutoverFlipper_);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        TextView tv_backTitle = findViewById(R.id.tv_backTitle);

                        // This layout reuses the mListView id. The view is kept in
                        // addressListView_, so mListView is not reassigned here.
                        addressListView_ = findViewById(R.id.mListView);
                        Button btn_add_address = findViewById(R.id.btn_add_address);

                        addressListView_.setDividerHeight(0);
                        addressListView_.setCacheColorHint(0);
                        //去掉listview 的滚动条
                        addressListView_.setVerticalScrollBarEnabled(false);

                        tv_backTitle.setText("资料管理");
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.arg2 = 1;
                                mHandler.sendMessage(msg);
                            }
                        });

                        // Opens an empty address form, since obj null puts case 3 in add mode.
                        btn_add_address.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            }
                        });

                        // arg1 carries the row position so case 3 can tell whether the opened
                        // address is the current default.
                        addressListView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Message msg = new Message();
                                msg.what = 3;
                                msg.arg1 = position;
                                msg.obj = mAddressManagementBaseAdapter_.getItem(position);
                                mHandler.sendMessage(msg);
                            }
                        });

                        /**
                         * 设了新的默认地址时，先取消原默认地址，再获取地址列表
                         * **/
                        if (msg.obj != null) {
                            // obj "true" comes from a save with the default switch on. When an
                            // older default is known, it is rewritten with default=1 first, and
                            // the list is fetched only after that request returns; every other
                            // path fetches at once through what 4. For example, adding a new
                            // default while index 0 is default posts an update for index 0, then
                            // sends what 4.
                            if (((String) msg.obj).equals("true")) {
                                if (defaultIndex != -1) {
                                    // defaultIndex and addressList_ come from the same earlier
                                    // fetch, so the index points at the old default in that list.
                                    UserAddress mUserAddress = addressList_.getData().get(defaultIndex);
                                    // Every field of the old address is sent again unchanged
                                    // except the flag, in the same field layout as the address
                                    // edit save.
                                    String params = "id=" + String.valueOf(mUserAddress.getId()) + "&name=" + Uri.encode(mUserAddress.getName()) + "&phone=" + Uri.encode(mUserAddress.getPhone()) + "&province=" + mUserAddress.getProvince() + "&city=" + mUserAddress.getCity() + "&area=" + mUserAddress.getArea() + "&address=" + Uri.encode(mUserAddress.getAddress()) + "&default=1&remark=" + mUserAddress.getRemark();
                                    mMeowHttp_.postHttp(mMeowHttp_.getUpdateUserAddressInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
                                        @Override
                                        public void onSuccess(int statusCode, String responseMsg) {
                                            // The list is fetched after any reply, without
                                            // checking its status.
                                            try {
                                                Message msg2 = new Message();
                                                msg2.what = 4;
                                                mHandler.sendMessage(msg2);

                                            } catch (Exception e) {
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String responseMsg) {
                                            // On failure the list is not fetched, and only the
                                            // alert shows.
                                            mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                        }
                                    });
                                } else {
                                    Message msg2 = new Message();
                                    msg2.what = 4;
                                    mHandler.sendMessage(msg2);
                                }
                            } else {
                                Message msg2 = new Message();
                                msg2.what = 4;
                                mHandler.sendMessage(msg2);
                            }
                        } else {
                            Message msg2 = new Message();
                            msg2.what = 4;
                            mHandler.sendMessage(msg2);
                        }

                        fullScreenByBangs(topStatusBarColor);
                        break;
                    }
                    case 3: {
                        //新增地址页
                        currentPage = 3;
                        topStatusBarColor = "#FFFFFF";

                        View addAddressLayout = mInflater.inflate(R.layout.add_address_layout, null);
                        if (msg.arg2 == 1) {
                            mMeowCutoverFlipper_.setPageChangeAnimation(1);
                        } else {
                            mMeowCutoverFlipper_.setPageChangeAnimation(2);
                        }

                        mMeowCutoverFlipper_.setNewPage(addAddressLayout);
                        setContentView(mMeowCutoverFlipper_);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);

                        LinearLayout ll_delete = findViewById(R.id.ll_delete);

                        EditText edit_name = findViewById(R.id.edit_name);
                        EditText edit_phone = findViewById(R.id.edit_phone);
                        TextView tv_province = findViewById(R.id.tv_province);
                        EditText edit_address = findViewById(R.id.edit_address);
                        Button btn_add_address = findViewById(R.id.btn_add_address);

                        SwitchButton mSwitchButton = findViewById(R.id.mSwitchButton);
                        SegmentTabLayout mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);

                        // The tabs hold the address types that are sent as remark. Tab 0 and
                        // addressType_ are reset together, so a new address starts as the first
                        // type.
                        mSegmentTabLayout.setTabData(tabTitles);
                        mSegmentTabLayout.setCurrentTab(0);
                        addressType_ = tabTitles[0];
                        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                addressType_ = tabTitles[position];
                            }

                            @Override
                            public void onTabReselect(int position) {
                            }
                        });

                        // Back to the address list without obj, so no default is demoted.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.arg2 = 1;
                                mHandler.sendMessage(msg);
                            }
                        });

                        /** 判断是否更新修改**/
                        isUpdate_ = false;
                        // Cleared before the obj check so add mode never carries the previously
                        // opened address.
                        mUserAddress_ = null;
                        if (msg.obj != null) {

                            mUserAddress_ = (UserAddress) msg.obj;

                            edit_name.setText(mUserAddress_.getName());
                            edit_phone.setText(mUserAddress_.getPhone());
                            province_ = mUserAddress_.getProvince();
                            city_ = mUserAddress_.getCity();
                            area_ = mUserAddress_.getArea();
                            tv_province.setText(mUserAddress_.getProvince() + " " + mUserAddress_.getCity() + " " + mUserAddress_.getArea());
                            edit_address.setText(mUserAddress_.getAddress());

                            // Flag "0" means default throughout: the switch is on for "0", save
                            // sends "0" when it is on, and case 4 takes "0" as the default.
                            if (mUserAddress_.getDefaultX().equals("0")) {
                                mSwitchButton.setChecked(true);
                            } else {
                                mSwitchButton.setChecked(false);
                            }
                            // A remark that matches none of the four type tabs leaves tab 0
                            // selected. setCurrentTab fires no listener, so addressType_ is set
                            // here too and a save without touching the tabs keeps the type.
                            for (int i = 0; i < tabTitles.length; i++) {
                                if (mUserAddress_.getRemark().equals(tabTitles[i])) {
                                    mSegmentTabLayout.setCurrentTab(i);
                                    addressType_ = tabTitles[i];
                                }
                            }

                            isUpdate_ = true;
                            btn_add_address.setText("更新信息");
                            // Opening the current default clears defaultIndex, so saving it with
                            // the switch still on does not make case 2 demote this same address.
                            // With defaultIndex 2, opening row 2 sets it to -1, while opening row
                            // 1 leaves it at 2.
                            if (msg.arg1 == defaultIndex) {
                                defaultIndex = -1;
                            }
                        }

                        // Delete acts only on an opened address; in add mode the click does
                        // nothing.
                        ll_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mUserAddress_ != null) {
                                    mMeowDialog_.showMeowAlert("提示", "您确定要删除吗?", "取消", "确定", new MeowDialog.MeowDialogCallback() {
                                        @Override
                                        public void onPositiveButton() {
                                            String params = "id=" + String.valueOf(mUserAddress_.getId());
                                            mMeowHttp_.postHttp(mMeowHttp_.getDeleteUserAddressInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
                                                @Override
                                                public void onSuccess(int statusCode, String responseMsg) {
                                                    try {
                                                        JSONObject json = new JSONObject(responseMsg);
                                                        String status = json.optString("status");
                                                        String msg = json.optString("msg");
                                                        if (status.equals("success")) {
                                                            // Confirm returns to the list with obj null, which
                                                            // fetches it again.
                                                            mMeowDialog_.showMeowAlert("提示", msg, "", "确定", new MeowDialog.MeowDialogCallback() {
                                                                @Override
                                                                public void onPositiveButton() {
                                                                    Message msg = new Message();
                                                                    msg.what = 2;
                                                                    mHandler.sendMessage(msg);
                                                                }

                                                                @Override
                                                                public void onNegativeButton() {
                                                                }
                                                            });
                                                        } else {
                                                            mMeowDialog_.showToast(mContext, msg);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, String responseMsg) {
                                                    mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNegativeButton() {
                                        }
                                    });
                                }
                            }
                        });

                        tv_province.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The keyboard is hidden before the picker appears.
                                hideSoftInput(tv_province);

                                JDCityPicker cityPicker = new JDCityPicker();

                                JDCityConfig cityConfig = new JDCityConfig.Builder().build();
                                // PRO_CITY_DIS asks for province, city and district. The listener
                                // stores them in province_, city_ and area_ and shows them joined
                                // by spaces.
                                cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
                                cityPicker.init(mContext);
                                //配置数据源
                                cityPicker.setConfig(cityConfig);
                                cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                                    @Override
                                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                                        province_ = province.getName();
                                        city_ = city.getName();
                                        area_ = district.getName();

                                        tv_province.setText(province_ + " " + city_ + " " + area_);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                cityPicker.showCityPicker();
                            }
                        });

                        // Builds the parameters with no local checks. An update is keyed by the
                        // address id and an add by the user's uid; default is "0" when the switch
                        // is on and "1" otherwise, and remark is the type tab text.
                        btn_add_address.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String name = edit_name.getText().toString();
                                    String phone = edit_phone.getText().toString();
                                    String address = edit_address.getText().toString();
                                    String params = "";

                                    if (isUpdate_) {
                                        //修改地址
                                        params = "id=" + String.valueOf(mUserAddress_.getId()) + "&name=" + Uri.encode(name) + "&phone=" + Uri.encode(phone) + "&province=" + province_ + "&city=" + city_ + "&area=" + area_ + "&address=" + Uri.encode(address) + "&default=" + (mSwitchButton.isChecked() ? "0" : "1") + "&remark=" + addressType_;
                                    } else {
                                        //新增地址
                                        params = "id=" + mUserInfo_.getUid() + "&name=" + Uri.encode(name) + "&phone=" + Uri.encode(phone) + "&province=" + province_ + "&city=" + city_ + "&area=" + area_ + "&address=" + Uri.encode(address) + "&default=" + (mSwitchButton.isChecked() ? "0" : "1") + "&remark=" + addressType_;
                                    }
                                    // isUpdate_ picks the endpoint that matches the id chosen
                                    // above.
                                    mMeowHttp_.postHttp(isUpdate_ ? mMeowHttp_.getUpdateUserAddressInterfaceName() : mMeowHttp_.getAddUserAddressInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
                                        @Override
                                        public void onSuccess(int statusCode, String responseMsg) {
                                            try {
                                                JSONObject json = new JSONObject(responseMsg);
                                                String status = json.optString("status");
                                                String msg = json.optString("msg");
                                                if (status.equals("success")) {
                                                    mMeowDialog_.showMeowAlert("提示", msg, "", "确定", new MeowDialog.MeowDialogCallback() {
                                                        @Override
                                                        public void onPositiveButton() {
                                                            Message msg = new Message();
                                                            msg.what = 2;

                                                            // With the switch on, obj "true" makes case 2 demote
                                                            // the previous default before fetching again.
                                                            if (mSwitchButton.isChecked()) {
                                                                msg.obj = "true";
                                                            } else {
                                                                msg.obj = null;
                                                            }

                                                            mHandler.sendMessage(msg);
                                                        }

                                                        @Override
                                                        public void onNegativeButton() {
                                                        }
                                                    });
                                                } else {
                                                    // A status other than success only shows a toast,
                                                    // and the form stays.
                                                    mMeowDialog_.showToast(mContext, msg);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String responseMsg) {
                                            mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                        }
                                    });

                                } catch (Exception e) {
                                }
                            }
                        });

                        fullScreenByBangs(topStatusBarColor);
                        break;
                    }
                    case 4: {
                        //获取地址列表
                        String params = "id=" + mUserInfo_.getUid();
                        // Fetches the user's addresses. The reply is read twice: getListData gives
                        // the raw "default" strings per index, and Gson builds UserAddressList.
                        // The flags are copied into the Gson objects by index, which relies on
                        // both coming from the same data array in the same order.
                        mMeowHttp_.postHttp(mMeowHttp_.getGetUserAddressInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
                            @Override
                            public void onSuccess(int statusCode, String responseMsg) {
                                try {
                                    JSONObject json = new JSONObject(responseMsg);
                                    String status = json.optString("status");
                                    String msg = json.optString("msg");
                                    if (status.equals("success")) {
                                        JSONArray userAddressArray = json.optJSONArray("data");
                                        List<Map<String, String>> listdata = getListData(userAddressArray);
                                        Gson mGson = new Gson();
                                        addressList_ = mGson.fromJson(responseMsg, UserAddressList.class);
                                        if (addressList_ != null) {
                                            Map<String, String> map = null;
                                            defaultIndex = -1;
                                            // For flags "1", "0", "1" the loop ends with
                                            // defaultIndex 1. A map without a "default" key leaves
                                            // that address's flag as Gson parsed it.
                                            for (int i = 0; i < listdata.size(); i++) {
                                                map = listdata.get(i);
                                                if (map != null && map.get("default") != null) {
                                                    String defaultStr = map.get("default");
                                                    addressList_.getData().get(i).setDefaultX(defaultStr);
                                                    // defaultIndex takes the last address whose flag is
                                                    // "0". It is reset to -1 before the loop, so with no
                                                    // default present it stays -1.
                                                    if (!TextUtils.isEmpty(defaultStr) && defaultStr.equals("0")) {
                                                        defaultIndex = i;
                                                    }
                                                }
                                            }
                                            // The list goes on to case 5 only when Gson produced
                                            // an object.
                                            Message msg2 = new Message();
                                            msg2.what = 5;
                                            msg2.obj = addressList_;
                                            mHandler.sendMessage(msg2);
                                        }

                                    } else {
                                        mMeowDialog_.showToast(mContext, msg);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String responseMsg) {
                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                            }
                        });

                        break;
                    }
                    // Binds a new adapter each time, over the address list view currently shown.
                    case 5:
                        if (msg.obj != null) {
                            mAddressManagementBaseAdapter_ = new AddressManagementBaseAdapter(mContext, addressList_.getData());
                            addressListView_.setAdapter(mAddressManagementBaseAdapter_);
                        }
                        break;
                    // The friend count also becomes vipCount, the number the add button compares
                    // with 3.
                    case 6:
                        if (msg.obj != null) {
                            List<FriendsInfo> friendsList = (List<FriendsInfo>) msg.obj;
                            if (friendsList != null) {
                                vipCount = friendsList.size();
                                mMBaseAdapter = new MBaseAdapter(mContext, friendsList);
                                mListView.setAdapter(mMBaseAdapter);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * These toolbar and lifecycle overrides only call through to the superclass.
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
     * 返回键返回上一页，其它按键不处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every other key falls to the default branch, which hands it to the base activity, so
        // keys such as volume keep working.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    // Back steps one level down by sending what currentPage - 1 with arg2 1. From
                    // the address edit page (3) it sends 2, the address list. From the profile
                    // edit page or the address list (both 1) it sends 0, the home page, and at 0
                    // the activity finishes.
                    if (currentPage > 0) {
                        Message msg = new Message();
                        msg.what = (currentPage - 1);
                        msg.arg2 = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Back is consumed in both of its branches.
        return true;
    }

    /**
     * Row holder for the friend list, stored in the row's tag so a recycled row skips the
     * findViewById calls.
     */
    class Itemview {
        private TextView tv_userName;

        private TextView tv_friendName;

        private LinearLayout ll_item;

        private View v_title;
    }

    /**
     * Row holder for the address list, cached in the row tag like Itemview.
     */
    class AddressItemview {
        private LinearLayout ll_img;

        private TextView tv_name;

        private TextView tv_phone;

        private TextView tv_remark;

        private TextView tv_province;

        private TextView tv_city;

        private TextView tv_area;

        private TextView tv_address;

    }

    /**
     * Feeds the home page list. It keeps the list it is given, uses the position as item id, and
     * returns FriendsInfo objects so the click listener can pass them to case 1.
     */
    private class MBaseAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<FriendsInfo> listData;

        /**
         * With no list, getCount is 0 and getItem returns null until setListData runs.
         */
        public MBaseAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        public MBaseAdapter(Context context, List<FriendsInfo> listData) {
            this.mInflater = LayoutInflater.from(context);
            this.listData = listData;
        }

        /**
         * Swaps the backing list and asks the view to redraw.
         */
        public void setListData(List<FriendsInfo> listData) {
            this.listData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (listData != null) {
                return listData.size();
            } else {
                return 0;
            }
        }

        /**
         * 得到item的ID
         */
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        /**
         * 得到item
         */
        @Override
        public FriendsInfo getItem(int position) {
            // null only when no list was set.
            if (listData != null) {
                return listData.get(position);
            } else {
                return null;
            }
        }

        /**
         * 创建item
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated with a null parent, and later rows reuse the view together with
            // its cached holder.
            final Itemview itemview;
            if (convertView == null) {
                itemview = new Itemview();
                convertView = mInflater.inflate(com.talvinex.fortunecat.R.layout.data_management_listview_item, null);
                itemview.tv_userName = convertView.findViewById(R.id.tv_userName);
                itemview.tv_friendName = convertView.findViewById(R.id.tv_friendName);
                itemview.ll_item = convertView.findViewById(R.id.ll_item);
                convertView.setTag(itemview);
            } else {
                //当listview存在滚动条，重复调用getView的时候，通过converview将已经加载的View中的组件进行取出
                // 就节约了部分耗时操作
                itemview = (Itemview) convertView.getTag();
            }

            // Any failure in this block is dropped, leaving a recycled row with whatever the
            // previous item set.
            try {
                FriendsInfo mFriendsInfo = listData.get(position);
                if (mFriendsInfo != null) {
                    itemview.tv_userName.setText(mFriendsInfo.getName());

                    // UI控制对象
                    final GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(DisplayUtil.dip2px(mContext, 4f));

                    //1为男，0为女
                    if (mFriendsInfo.getSex().equals("0")) {
                        drawable.setColor(Color.parseColor("#FBC0CC"));
                    } else {
                        drawable.setColor(Color.parseColor("#90CEF5"));
                    }

                    itemview.ll_item.setBackground(drawable);

                    // The badge shows the name's first character. An empty name throws after the
                    // background is already set.
                    itemview.tv_friendName.setText(mFriendsInfo.getName().substring(0, 1));
                }
            } catch (Exception e) {
            }

            return convertView;
        }
    }

    /**
     * Feeds the address list. Its getItem result is what the address page's click listener sends
     * to case 3.
     */
    private class AddressManagementBaseAdapter extends BaseAdapter {

        private List<UserAddress> addressList;

        private LayoutInflater mInflater;

        public AddressManagementBaseAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public AddressManagementBaseAdapter(Context context, List<UserAddress> addressList) {
            this.mInflater = LayoutInflater.from(context);
            this.addressList = addressList;
        }

        public void setListData(List<UserAddress> listData) {
            this.addressList = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (addressList != null) {
                return addressList.size();
            } else {
                return 0;
            }
        }

        /**
         * 得到item的ID
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 得到item
         */
        @Override
        public UserAddress getItem(int position) {
            if (addressList != null) {
                return addressList.get(position);
            } else {
                return null;
            }
        }

        /**
         * 创建item
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Same holder pattern as the friend list: inflate and cache once, then read the holder
            // back from the tag.
            final AddressItemview itemview;
            if (convertView == null) {
                itemview = new AddressItemview();
                convertView = mInflater.inflate(R.layout.receiving_address_management_list_item, null);

                itemview.tv_name = convertView.findViewById(R.id.tv_name);
                itemview.tv_phone = convertView.findViewById(R.id.tv_phone);
                itemview.tv_remark = convertView.findViewById(R.id.tv_remark);
                itemview.tv_province = convertView.findViewById(R.id.tv_province);
                itemview.tv_city = convertView.findViewById(R.id.tv_city);
                itemview.tv_area = convertView.findViewById(R.id.tv_area);
                itemview.tv_address = convertView.findViewById(R.id.tv_address);
                itemview.ll_img = convertView.findViewById(R.id.ll_img);

                convertView.setTag(itemview);
            } else {
                //当listview存在滚动条，重复调用getView的时候，通过converview将已经加载的View中的组件进行取出
                // 就节约了部分耗时操作
                itemview = (AddressItemview) convertView.getTag();
            }

            // Each field is copied straight from the address. A failure is dropped, and the row
            // keeps its earlier content.
            try {
                UserAddress mUserAddress = addressList.get(position);
                if (mUserAddress != null) {
                    itemview.tv_name.setText(mUserAddress.getName());
                    itemview.tv_phone.setText(mUserAddress.getPhone());
                    itemview.tv_remark.setText(mUserAddress.getRemark());
                    itemview.tv_province.setText(mUserAddress.getProvince());
                    itemview.tv_city.setText(mUserAddress.getCity());
                    itemview.tv_area.setText(mUserAddress.getArea());
                    itemview.tv_address.setText(mUserAddress.getAddress());
                }
            } catch (Exception e) {
            }

            return convertView;
        }
    }
}
