/*
 * Runs a two-page sign-up flow for an activity. Page 0 shows the event passed in the launching
 * intent's "params" bundle and collects up to five participants; page 1 picks a payment channel
 * and starts the payment. Both pages are built inside mHandler, keyed by message.what, and swapped
 * into mMeowCutoverFlipper_, so every page change, SDK result and finish runs through that one
 * handler on the main looper. Submitting page 0 posts an order to the server, and the returned
 * order id and amount reach page 1 in the message bundle. Payment outcomes return as Alipay result
 * messages (what 12 or 13) or as a MessageEvent from EventBus, which rebuilds page 0 and shows the
 * outcome.
 */
package com.talvinex.meowactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alipay.sdk.app.PayTask;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.alipay.AuthResult;
import com.talvinex.alipay.PayResult;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowpicker.MeowPopBirthHelper;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.UserInfo;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.OrderInfoUtil2_0;
import com.talvinex.util.ZqImageViewRoundOval;
import com.talvinex.x5.BrowserActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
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
 * 活动报名及订单支付界面
 */
public class ActivitiesMainActivity extends BaseMainActivity {
    /**
     * Message code for an Alipay auth result. mHandler matches the literal values 13 and 12 rather
     * than these constants, so changing either constant without changing its case leaves that
     * result unhandled.
     */
    private static final int SDK_AUTH_FLAG = 13;
    /**
     * Set as msg.what by the payment worker thread on page 1, so the PayTask result map reaches
     * case 12 on the main thread.
     */
    private static final int SDK_PAY_FLAG = 12;
    /**
     * 0 while the sign-up form is shown and 1 while the payment page is shown. The back key uses
     * it to choose between stepping back one page and finishing.
     */
    private int currentPage = 0;

    //活动入口界面
    private TextView tv_title, tv_activities_title, tv_activities_location, tv_desc, tv_desc_1, tv_desc_2, tv_desc_3, tv_desc_4
            , tv_desc_5, tv_desc_6, tv_price, tv_birthday_1, tv_birthday_2, tv_birthday_3, tv_birthday_4, tv_birthday_5;
    private EditText et_userName_1, et_userName_2, et_userName_3, et_userName_4, et_userName_5, edit_address;
    /**
     * ll_info_2 to ll_info_5 wrap participant rows 2 to 5. They are hidden for the individual tab
     * and shown for the family tab, while row 1 has no wrapper here and stays visible.
     */
    private LinearLayout ll_details, ll_info_2, ll_info_3, ll_info_4, ll_info_5;
    private TextView tv_tips;
    /**
     * Tab labels for the participation type, in tab order. Case 0 of the handler may replace this
     * with a shorter array, and the tab listener reads it by position to tell whether the tapped
     * tab is the company tab.
     */
    private String[] tabTitles = {"个人", "家庭", "团体", "公司"};
    /**
     * Gender tab labels. When the order is built, position 0 is sent as 男 and any other position
     * as 女.
     */
    private String[] tabSexTitles = {"男", "女"};
    /**
     * Participation type sent to the server: 0 person, 1 family, 2 group, 3 company. It follows
     * the tab position except for the company tab, which is mapped to 3 by its label because its
     * position shifts when the group tab is absent.
     */
    private int selectedType = 0;
    /**
     * Selected gender tab position for participant rows 1 to 5, each written by the matching
     * st_gender listener. Participant 1's value is also sent as the top-level sex field of the
     * order.
     */
    private int selectedGender1 = 0, selectedGender2 = 0, selectedGender3 = 0, selectedGender4 = 0, selectedGender5 = 0;
    /**
     * Each birthdays_N array holds year, month, day and an index into timeList_ for participant N,
     * in that order, as split from the picker's value. Until a birthday is picked, building the
     * birth field for a named participant fails at Integer.valueOf, and the buy handler turns that
     * failure into its fill-in-correctly alert.
     */
    private String[] birthdays_1 = {"", "", "", ""};
    private String[] birthdays_2 = {"", "", "", ""};
    private String[] birthdays_3 = {"", "", "", ""};
    private String[] birthdays_4 = {"", "", "", ""};
    private String[] birthdays_5 = {"", "", "", ""};
    /**
     * Gender selectors for rows 1 to 5. Each is given tabSexTitles and set to tab 0 whenever page
     * 0 is built.
     */
    private SegmentTabLayout st_gender_1, st_gender_2, st_gender_3, st_gender_4, st_gender_5;
    private ZqImageViewRoundOval iv_activities_img;
    /**
     * Extras from the launching intent, read by string keys. "0" is the activity id, "1" the
     * title, "2" the image URI and "4" the location. "6" to "10" are description lines, "11" the
     * per-person price and "12" the per-family price. "13" and "14" decide whether the group and
     * company tabs exist, and "15" is the details link.
     */
    private Bundle mBundle_;
    /**
     * Loaded from LitePal by the local user id each time page 0 is built. Its uid, username and
     * birthday (in seconds, multiplied by 1000 before formatting) go into the order and payment
     * requests.
     */
    private UserInfo mUserInfo_;

    //订单支付界面
    private int payType = 1; //1-支付宝 2-微信
    /**
     * Order id returned by the add-order call. It is set from the server response, set again from
     * the message bundle on page 1, and sent as orderid to the pay endpoint.
     */
    private String actorderid_;
    /**
     * Generated on page 1 by getRandomOrderNumber(10), shown to the user, and sent both to the pay
     * endpoint and into the Alipay order parameters. Each build of page 1 makes a fresh value.
     */
    private String orderNumber_;
    /**
     * Amount kept as text and never parsed here. It is taken from bundle key "11" or "12"
     * depending on the tab, sent as amount with the order, and passed through page 1 to both
     * payment channels.
     */
    private String allMoneyValue_;
    /**
     * Thirteen two-hour period labels, indexed by the fourth birthday part; only the first two
     * characters, the period name, are ever shown or sent. Entries 0 and 12 both cover the
     * midnight period split at 00:00, so the list order must match the index that arrives as the
     * fourth part of the picker's value.
     */
    private List<String> timeList_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and topStatusBarColor belong to the base activity. This colour holds only until
        // a page sets its own: page 0 sets #FFFFFF and page 1 sets #FDE1C9 before calling
        // fullScreenByBangs.
        this.mContext = ActivitiesMainActivity.this;
        this.topStatusBarColor = "#F8F8F8";
        Intent intent = this.getIntent();
        if (null != intent) {
            // The bundle is read once here and reused each time page 0 is rebuilt, so back
            // navigation and payment results redraw the same event.
            this.mBundle_ = intent.getBundleExtra("params");
        }
        // Registration lets messageEventBus receive payment results delivered as MessageEvent. It
        // is undone in onDestroy, so a finished activity does not stay subscribed.
        EventBus.getDefault().register(this);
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
        // The first page is built by the handler rather than inline, so it appears only after
        // onCreate returns and the main looper runs. This message carries no result code, so no
        // payment dialog is shown.
        Message message = new Message();
        message.what = 0;
        this.mHandler.sendMessage(message);
    }

    /**
     * This override and the lifecycle overrides that follow, except onDestroy, only call through
     * to the base class.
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
        // Any exception from unregistering is swallowed, so onDestroy always completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Only the back key is handled here; every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    // On page 1 the back key posts what 0 with arg2 1, which rebuilds the form
                    // page using animation mode 1; on page 0 the activity finishes. For example,
                    // currentPage 1 gives msg.what 0.
                    if (this.currentPage > 0) {
                        Message msg = new Message();
                        msg.what = this.currentPage - 1;
                        msg.arg2 = 1;
                        this.mHandler.sendMessage(msg);
                    } else {
                        this.finish();
                    }
                } catch (Exception e) {
                }
                // The key is reported as handled even if posting failed, so the default back
                // behaviour never runs for this activity.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page switches and SDK results are funnelled through this main-looper handler: what 0 builds
     * the form, 1 the payment page, 11 finishes, 12 handles an Alipay payment result and 13 an
     * Alipay auth result. Any exception inside a case is caught at the bottom and dropped, so a
     * failing step leaves the screen as far as it got.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // The user record is reloaded on every rebuild, so changes saved elsewhere
                        // show up after returning from the payment page.
                        ActivitiesMainActivity.this.mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        ActivitiesMainActivity.this.currentPage = 0;
                        // The form layout is inflated fresh each time, so every view field below
                        // is reassigned to the new instance and every listener is attached again.
                        View mainView = ActivitiesMainActivity.this.mInflater.inflate(R.layout.activities_main_layout, null);
                        final ActivitiesMainActivity activityMainActivity = ActivitiesMainActivity.this;
                        // arg2 1, set by back navigation, selects animation mode 1; any other
                        // value selects mode 2. The flipper itself becomes the content view, so
                        // the lookups below run after the new page is attached.
                        activityMainActivity.mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        activityMainActivity.mMeowCutoverFlipper_.setNewPage(mainView);
                        activityMainActivity.setContentView(activityMainActivity.mMeowCutoverFlipper_);
                        activityMainActivity.ll_statusBar = activityMainActivity.findViewById(R.id.ll_statusBar);
                        activityMainActivity.ll_back = activityMainActivity.findViewById(R.id.ll_back);
                        activityMainActivity.tv_title = activityMainActivity.findViewById(R.id.tv_title);
                        activityMainActivity.tv_activities_title = activityMainActivity.findViewById(R.id.tv_activities_title);
                        activityMainActivity.tv_activities_location = activityMainActivity.findViewById(R.id.tv_activities_location);
                        activityMainActivity.tv_desc = activityMainActivity.findViewById(R.id.tv_desc);
                        activityMainActivity.tv_desc_1 = activityMainActivity.findViewById(R.id.tv_desc_1);
                        activityMainActivity.tv_desc_2 = activityMainActivity.findViewById(R.id.tv_desc_2);
                        activityMainActivity.tv_desc_3 = activityMainActivity.findViewById(R.id.tv_desc_3);
                        activityMainActivity.tv_desc_4 = activityMainActivity.findViewById(R.id.tv_desc_4);
                        activityMainActivity.tv_desc_5 = activityMainActivity.findViewById(R.id.tv_desc_5);
                        activityMainActivity.tv_desc_6 = activityMainActivity.findViewById(R.id.tv_desc_6);
                        activityMainActivity.tv_price = activityMainActivity.findViewById(R.id.tv_price);
                        activityMainActivity.tv_tips = activityMainActivity.findViewById(R.id.tv_tips);
                        activityMainActivity.ll_info_2 = activityMainActivity.findViewById(R.id.ll_info_2);
                        activityMainActivity.ll_info_3 = activityMainActivity.findViewById(R.id.ll_info_3);
                        activityMainActivity.ll_info_4 = activityMainActivity.findViewById(R.id.ll_info_4);
                        activityMainActivity.ll_info_5 = activityMainActivity.findViewById(R.id.ll_info_5);
                        activityMainActivity.et_userName_1 = activityMainActivity.findViewById(R.id.et_userName_1);
                        activityMainActivity.et_userName_2 = activityMainActivity.findViewById(R.id.et_userName_2);
                        activityMainActivity.et_userName_3 = activityMainActivity.findViewById(R.id.et_userName_3);
                        activityMainActivity.et_userName_4 = activityMainActivity.findViewById(R.id.et_userName_4);
                        activityMainActivity.et_userName_5 = activityMainActivity.findViewById(R.id.et_userName_5);
                        activityMainActivity.edit_address = activityMainActivity.findViewById(R.id.edit_address);
                        activityMainActivity.tv_birthday_1 = activityMainActivity.findViewById(R.id.tv_birthday_1);
                        activityMainActivity.tv_birthday_2 = activityMainActivity.findViewById(R.id.tv_birthday_2);
                        activityMainActivity.tv_birthday_3 = activityMainActivity.findViewById(R.id.tv_birthday_3);
                        activityMainActivity.tv_birthday_4 = activityMainActivity.findViewById(R.id.tv_birthday_4);
                        activityMainActivity.tv_birthday_5 = activityMainActivity.findViewById(R.id.tv_birthday_5);
                        // The type tabs and the buy button are kept as locals because only this
                        // builder uses them.
                        SegmentTabLayout mSegmentTabLayout = activityMainActivity.findViewById(R.id.mSegmentTabLayout);
                        activityMainActivity.st_gender_1 = activityMainActivity.findViewById(R.id.st_gender_1);
                        activityMainActivity.st_gender_2 = activityMainActivity.findViewById(R.id.st_gender_2);
                        activityMainActivity.st_gender_3 = activityMainActivity.findViewById(R.id.st_gender_3);
                        activityMainActivity.st_gender_4 = activityMainActivity.findViewById(R.id.st_gender_4);
                        activityMainActivity.st_gender_5 = activityMainActivity.findViewById(R.id.st_gender_5);
                        activityMainActivity.iv_activities_img = activityMainActivity.findViewById(R.id.iv_activities_img);
                        activityMainActivity.ll_details = activityMainActivity.findViewById(R.id.ll_details);
                        Button btn_buy = activityMainActivity.findViewById(R.id.btn_buy);
                        // On page 0 the back arrow closes the activity outright, unlike page 1,
                        // where it returns here.
                        activityMainActivity.ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activityMainActivity.finish();
                            }
                        });
                        // Opens the details link from key "15" in BrowserActivity, titled with key
                        // "1". Any failure, such as a null bundle, is ignored.
                        activityMainActivity.ll_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(activityMainActivity.mContext, BrowserActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("linkurl", activityMainActivity.mBundle_.getString("15"));
                                    intent.putExtra("title", activityMainActivity.mBundle_.getString("1"));
                                    activityMainActivity.mContext.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                        // A tab counts as unavailable when its key is missing, empty or "-1".
                        boolean noGroup = TextUtils.isEmpty(activityMainActivity.mBundle_.getString("13")) ||
                                activityMainActivity.mBundle_.getString("13").equals("-1");
                        boolean noCompany = TextUtils.isEmpty(activityMainActivity.mBundle_.getString("14")) ||
                                activityMainActivity.mBundle_.getString("14").equals("-1");
                        // For example, group "-1" and company "5" give {个人, 家庭, 公司}, so the
                        // company tab sits at position 2. When both are present no branch runs,
                        // and the array keeps its current value, which starts as the four labels
                        // from the field initializer.
                        if (noGroup && noCompany) {
                            activityMainActivity.tabTitles = new String[]{"个人", "家庭"};
                        } else if (noGroup && !noCompany) {
                            activityMainActivity.tabTitles = new String[]{"个人", "家庭", "公司"};
                        } else if (!noGroup && noCompany) {
                            activityMainActivity.tabTitles = new String[]{"个人", "家庭", "团体"};
                        }
                        mSegmentTabLayout.setTabData(activityMainActivity.tabTitles);
                        // The first tab is selected and selectedType set to 0 without calling the
                        // listener, so the price shown comes from the bundle block further down,
                        // not from case 0 of the listener.
                        mSegmentTabLayout.setCurrentTab(0);
                        activityMainActivity.selectedType = 0;
                        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                try {
                                    // The company tab is detected by its label because it sits at
                                    // position 2 when there is no group tab and at 3 when there
                                    // is. For example, tabs {个人, 家庭, 公司} at position 2 give
                                    // selectedType 3, while all four tabs at position 2 give 2.
                                    activityMainActivity.selectedType = activityMainActivity.tabTitles[position].equals("公司") ? 3 : position;
                                    // Only the individual and family tabs change the tip text,
                                    // price and visible rows. Positions 2 and 3 keep whatever the
                                    // previously selected tab set.
                                    switch (position) {
                                        case 0:
                                            activityMainActivity.tv_tips.setText("请输入参与活动人的信息");
                                            // The price and allMoneyValue_ change only when the
                                            // bundle has a value for this tab, so a missing family
                                            // price leaves the individual price in place.
                                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("11"))) {
                                                activityMainActivity.tv_price.setText("￥" + activityMainActivity.mBundle_.getString("11"));
                                                activityMainActivity.allMoneyValue_ = activityMainActivity.mBundle_.getString("11");
                                            }
                                            // Hiding rows 2 to 5 does not clear them. Names typed
                                            // there before switching back to the individual tab
                                            // are still read and sent when the order is built.
                                            activityMainActivity.ll_info_2.setVisibility(View.GONE);
                                            activityMainActivity.ll_info_3.setVisibility(View.GONE);
                                            activityMainActivity.ll_info_4.setVisibility(View.GONE);
                                            activityMainActivity.ll_info_5.setVisibility(View.GONE);
                                            break;
                                        case 1:
                                            activityMainActivity.tv_tips.setText("请输入参与活动的家人的信息(最多5人)");
                                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("12"))) {
                                                activityMainActivity.tv_price.setText("￥" + activityMainActivity.mBundle_.getString("12"));
                                                activityMainActivity.allMoneyValue_ = activityMainActivity.mBundle_.getString("12");
                                            }
                                            activityMainActivity.ll_info_2.setVisibility(View.VISIBLE);
                                            activityMainActivity.ll_info_3.setVisibility(View.VISIBLE);
                                            activityMainActivity.ll_info_4.setVisibility(View.VISIBLE);
                                            activityMainActivity.ll_info_5.setVisibility(View.VISIBLE);
                                            break;
                                        case 2:
                                            break;
                                        case 3:
                                            break;
                                    }

                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });
                        // The five gender selectors are wired the same way. Each only records its
                        // tab position in the matching selectedGender field, which is read later
                        // when the order is built.
                        activityMainActivity.st_gender_1.setTabData(activityMainActivity.tabSexTitles);
                        activityMainActivity.st_gender_1.setCurrentTab(0);
                        activityMainActivity.st_gender_1.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                try {
                                    activityMainActivity.selectedGender1 = position;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });

                        activityMainActivity.st_gender_2.setTabData(activityMainActivity.tabSexTitles);
                        activityMainActivity.st_gender_2.setCurrentTab(0);
                        activityMainActivity.st_gender_2.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                try {
                                    activityMainActivity.selectedGender2 = position;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });

                        activityMainActivity.st_gender_3.setTabData(activityMainActivity.tabSexTitles);
                        activityMainActivity.st_gender_3.setCurrentTab(0);
                        activityMainActivity.st_gender_3.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                try {
                                    activityMainActivity.selectedGender3 = position;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });

                        activityMainActivity.st_gender_4.setTabData(activityMainActivity.tabSexTitles);
                        activityMainActivity.st_gender_4.setCurrentTab(0);
                        activityMainActivity.st_gender_4.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                try {
                                    activityMainActivity.selectedGender4 = position;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });

                        activityMainActivity.st_gender_5.setTabData(activityMainActivity.tabSexTitles);
                        activityMainActivity.st_gender_5.setCurrentTab(0);
                        activityMainActivity.st_gender_5.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                try {
                                    activityMainActivity.selectedGender5 = position;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });

                        // Each birthday label opens the birth picker seeded with that
                        // participant's four stored parts joined by "-". Rows 2 to 5 repeat this
                        // pattern with their own arrays and labels.
                        activityMainActivity.tv_birthday_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    MeowPopBirthHelper birthHelper = new MeowPopBirthHelper(activityMainActivity.mContext,
                                            "",
                                            birthdays_1[0] + "-" + birthdays_1[1] + "-" + birthdays_1[2] + "-" + birthdays_1[3],
                                            false, "", "");
                                    birthHelper.setOnClickOkListener(new MeowPopBirthHelper.OnClickOkListener() {
                                        @Override
                                        public void onClickOk(String value) {
                                            try {
                                                // The picked value is split on "-" and replaces the
                                                // stored array before the label is formatted. For
                                                // example, "1990-5-12-3" shows "1990年  5月  12日  卯时",
                                                // because index 3 is "卯时05:00-06:59" and only its
                                                // first two characters are kept.
                                                birthdays_1 = value.split("-");
                                                activityMainActivity.tv_birthday_1.setText(birthdays_1[0] + "年  " + birthdays_1[1] + "月  " + birthdays_1[2] + "日  " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_1[3])).substring(0, 2));
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    birthHelper.show(activityMainActivity.tv_birthday_1);
                                } catch (Exception e) {
                                }
                            }
                        });

                        activityMainActivity.tv_birthday_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    MeowPopBirthHelper birthHelper = new MeowPopBirthHelper(activityMainActivity.mContext,
                                            "",
                                            birthdays_2[0] + "-" + birthdays_2[1] + "-" + birthdays_2[2] + "-" + birthdays_2[3],
                                            false, "", "");
                                    birthHelper.setOnClickOkListener(new MeowPopBirthHelper.OnClickOkListener() {
                                        @Override
                                        public void onClickOk(String value) {
                                            try {
                                                birthdays_2 = value.split("-");
                                                activityMainActivity.tv_birthday_2.setText(birthdays_2[0] + "年  " + birthdays_2[1] + "月  " + birthdays_2[2] + "日  " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_2[3])).substring(0, 2));
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    birthHelper.show(activityMainActivity.tv_birthday_2);
                                } catch (Exception e) {
                                }
                            }
                        });

                        activityMainActivity.tv_birthday_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    MeowPopBirthHelper birthHelper = new MeowPopBirthHelper(activityMainActivity.mContext,
                                            "",
                                            birthdays_3[0] + "-" + birthdays_3[1] + "-" + birthdays_3[2] + "-" + birthdays_3[3],
                                            false, "", "");
                                    birthHelper.setOnClickOkListener(new MeowPopBirthHelper.OnClickOkListener() {
                                        @Override
                                        public void onClickOk(String value) {
                                            try {
                                                birthdays_3 = value.split("-");
                                                activityMainActivity.tv_birthday_3.setText(birthdays_3[0] + "年  " + birthdays_3[1] + "月  " + birthdays_3[2] + "日  " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_3[3])).substring(0, 2));
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    birthHelper.show(activityMainActivity.tv_birthday_3);
                                } catch (Exception e) {
                                }

                            }
                        });

                        activityMainActivity.tv_birthday_4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    MeowPopBirthHelper birthHelper = new MeowPopBirthHelper(activityMainActivity.mContext,
                                            "",
                                            birthdays_4[0] + "-" + birthdays_4[1] + "-" + birthdays_4[2] + "-" + birthdays_4[3],
                                            false, "", "");
                                    birthHelper.setOnClickOkListener(new MeowPopBirthHelper.OnClickOkListener() {
                                        @Override
                                        public void onClickOk(String value) {
                                            try {
                                                birthdays_4 = value.split("-");
                                                activityMainActivity.tv_birthday_4.setText(birthdays_4[0] + "年  " + birthdays_4[1] + "月  " + birthdays_4[2] + "日  " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_4[3])).substring(0, 2));
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    birthHelper.show(activityMainActivity.tv_birthday_4);
                                } catch (Exception e) {
                                }
                            }
                        });

                        activityMainActivity.tv_birthday_5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    MeowPopBirthHelper birthHelper = new MeowPopBirthHelper(activityMainActivity.mContext,
                                            "",
                                            birthdays_5[0] + "-" + birthdays_5[1] + "-" + birthdays_5[2] + "-" + birthdays_5[3],
                                            false, "", "");
                                    birthHelper.setOnClickOkListener(new MeowPopBirthHelper.OnClickOkListener() {
                                        @Override
                                        public void onClickOk(String value) {
                                            try {
                                                birthdays_5 = value.split("-");
                                                activityMainActivity.tv_birthday_5.setText(birthdays_5[0] + "年  " + birthdays_5[1] + "月  " + birthdays_5[2] + "日  " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_5[3])).substring(0, 2));
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    birthHelper.show(activityMainActivity.tv_birthday_5);
                                } catch (Exception e) {
                                }
                            }
                        });
                        // Validates the first participant and the address, builds the participant
                        // list and posts a new activity order. On success it moves to the payment
                        // page through message what 1.
                        btn_buy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String userName1 = activityMainActivity.et_userName_1.getText().toString();//真实姓名
                                    String address = activityMainActivity.edit_address.getText().toString();
                                    String birthday1 = activityMainActivity.tv_birthday_1.getText().toString();
                                    // Only row 1's name, the address and row 1's birthday label
                                    // text are checked. Rows 2 to 5 are optional and are included
                                    // only when a name is typed in them.
                                    if (TextUtils.isEmpty(userName1) ||  TextUtils.isEmpty(address) || TextUtils.isEmpty(birthday1)) {
                                        activityMainActivity.mMeowDialog_.showMeowAlert("提示", "请正确填写参与人的真实姓名、真实生日和收货地址", "", "好的", null);
                                        return;
                                    }
                                    // The account birthday is stored in seconds and multiplied by
                                    // 1000 for Date, then formatted with the base class formatter;
                                    // for example, "86400" becomes 86400000 ms. A non-numeric
                                    // value throws NumberFormatException, which ends in the catch
                                    // alert below.
                                    long birthdayMillis = Long.valueOf(activityMainActivity.mUserInfo_.getBirthday()) * 1000;
                                    String birthday = activityMainActivity.formatter.format(new Date(birthdayMillis));
                                    JSONArray array_ = new JSONArray();
                                    JSONObject jsonObject = null;
                                    JSONObject jsonObject2 = null;
                                    JSONObject jsonObject3 = null;
                                    JSONObject jsonObject4 = null;
                                    JSONObject jsonObject5 = null;
                                    String userName2 = activityMainActivity.et_userName_2.getText().toString();//真实姓名
                                    String userName3 = activityMainActivity.et_userName_3.getText().toString();//真实姓名
                                    String userName4 = activityMainActivity.et_userName_4.getText().toString();//真实姓名
                                    String userName5 = activityMainActivity.et_userName_5.getText().toString();//真实姓名
                                    // An entry is built for each non-empty name, with a fixed id
                                    // from "1" to "5" by row rather than by count. birth is
                                    // year-month-day, a space and the period name, e.g. "1990-5-12
                                    // 卯时". A named row with no birthday picked fails at
                                    // Integer.valueOf, and the whole submission stops in the
                                    // catch.
                                    if (!TextUtils.isEmpty(userName1)) {
                                        jsonObject = new JSONObject();
                                        jsonObject.put("id", "1");
                                        jsonObject.put("name", userName1);
                                        jsonObject.put("birth", activityMainActivity.birthdays_1[0] + "-" + activityMainActivity.birthdays_1[1] + "-" + activityMainActivity.birthdays_1[2] + " " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_1[3])).substring(0, 2));
                                        jsonObject.put("sex", activityMainActivity.selectedGender1 == 0 ? "男" : "女");
                                    }
                                    if (!TextUtils.isEmpty(userName2)) {
                                        jsonObject2 = new JSONObject();
                                        jsonObject2.put("id", "2");
                                        jsonObject2.put("name", userName2);
                                        jsonObject2.put("birth", activityMainActivity.birthdays_2[0] + "-" + activityMainActivity.birthdays_2[1] + "-" + activityMainActivity.birthdays_2[2] + " " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_2[3])).substring(0, 2));
                                        jsonObject2.put("sex", activityMainActivity.selectedGender2 == 0 ? "男" : "女");
                                    }
                                    if (!TextUtils.isEmpty(userName3)) {
                                        jsonObject3 = new JSONObject();
                                        jsonObject3.put("id", "3");
                                        jsonObject3.put("name", userName3);
                                        jsonObject3.put("birth", activityMainActivity.birthdays_3[0] + "-" + activityMainActivity.birthdays_3[1] + "-" + activityMainActivity.birthdays_3[2] + " " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_3[3])).substring(0, 2));
                                        jsonObject3.put("sex", activityMainActivity.selectedGender3 == 0 ? "男" : "女");
                                    }
                                    if (!TextUtils.isEmpty(userName4)) {
                                        jsonObject4 = new JSONObject();
                                        jsonObject4.put("id", "4");
                                        jsonObject4.put("name", userName4);
                                        jsonObject4.put("birth", activityMainActivity.birthdays_4[0] + "-" + activityMainActivity.birthdays_4[1] + "-" + activityMainActivity.birthdays_4[2] + " " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_4[3])).substring(0, 2));
                                        jsonObject4.put("sex", activityMainActivity.selectedGender4 == 0 ? "男" : "女");
                                    }
                                    if (!TextUtils.isEmpty(userName5)) {
                                        jsonObject5 = new JSONObject();
                                        jsonObject5.put("id", "5");
                                        jsonObject5.put("name", userName5);
                                        jsonObject5.put("birth", activityMainActivity.birthdays_5[0] + "-" + activityMainActivity.birthdays_5[1] + "-" + activityMainActivity.birthdays_5[2] + " " + activityMainActivity.timeList_.get(Integer.valueOf(birthdays_5[3])).substring(0, 2));
                                        jsonObject5.put("sex", activityMainActivity.selectedGender5 == 0 ? "男" : "女");
                                    }
                                    // Entries are appended in row order and blank rows are
                                    // skipped, so array positions and ids differ when a middle row
                                    // is empty; for example, rows 1 and 3 give ids "1" and "3" at
                                    // positions 0 and 1.
                                    if (jsonObject != null) {
                                        array_.put(jsonObject);
                                    }
                                    if (jsonObject2 != null) {
                                        array_.put(jsonObject2);
                                    }
                                    if (jsonObject3 != null) {
                                        array_.put(jsonObject3);
                                    }
                                    if (jsonObject4 != null) {
                                        array_.put(jsonObject4);
                                    }
                                    if (jsonObject5 != null) {
                                        array_.put(jsonObject5);
                                    }
                                    // The list is wrapped as {"data":[...]} and sent as one
                                    // URL-encoded form value.
                                    JSONObject jsonObjectAll = new JSONObject();
                                    jsonObjectAll.put("data", array_);
                                    String personlist = jsonObjectAll.toString();
                                    String type = "";
                                    // Maps selectedType 0 to 3 onto person, family, group and
                                    // company.
                                    switch (activityMainActivity.selectedType) {
                                        case 0:
                                            type = "person";
                                            break;
                                        case 1:
                                            type = "family";
                                            break;
                                        case 2:
                                            type = "group";
                                            break;
                                        case 3:
                                            type = "company";
                                            break;
                                    }

                                    // Form body for the order call. Only address, the account
                                    // username and personlist go through Uri.encode; uid, amount,
                                    // actid and the formatted birth are inserted as they are. The
                                    // sex field repeats participant 1's gender, while birth and
                                    // name come from the logged-in account rather than from the
                                    // form.
                                    String data = "uid=" + activityMainActivity.mUserInfo_.getUid() + "&type=" + type + "&amount=" + activityMainActivity.allMoneyValue_
                                            + "&platform=Android&sex=" + (activityMainActivity.selectedGender1 == 0 ? "男" : "女") + "&actid=" + activityMainActivity.mBundle_.getString("0")
                                            + "&address=" + Uri.encode(address) + "&birth=" + birthday + "&name=" + Uri.encode(activityMainActivity.mUserInfo_.getUsername()) + "&personlist=" + Uri.encode(personlist);
                                    // Sends the body to the add-order interface; the callback
                                    // reports back through mMeowDialog_ and mHandler.
                                    activityMainActivity.mMeowHttp_.postHttp(activityMainActivity.mMeowHttp_.getAddNewActOrderInterfaceName(),
                                            "POST", data, new MeowHttp.MeowHttpCallback() {
                                                @Override
                                                public void onSuccess(int statusCode, String response) {
                                                    JSONObject jsonObject = null;
                                                    String status = "", msg = "";
                                                    try {
                                                        jsonObject = new JSONObject(response);
                                                        status = jsonObject.optString("status");
                                                        msg = jsonObject.optString("msg");
                                                    } catch (Exception e) {
                                                    }
                                                    // status stays empty when the response is not JSON
                                                    // or lacks the field, so only an explicit "success"
                                                    // moves on. The new order id is stored and, together
                                                    // with the current amount, placed in the bundle of
                                                    // message what 1, which builds the payment page.
                                                    if (status.equals("success")) {
                                                        activityMainActivity.actorderid_ = jsonObject.optString("actorderid");
                                                        Message msg2Request = new Message();
                                                        msg2Request.what = 1;
                                                        Bundle b = new Bundle();
                                                        b.putCharSequence("allMoney", activityMainActivity.allMoneyValue_);
                                                        b.putCharSequence("actorderid", activityMainActivity.actorderid_);
                                                        msg2Request.setData(b);
                                                        activityMainActivity.mHandler.sendMessage(msg2Request);
                                                    } else {
                                                        // Any other status shows the server's msg text as
                                                        // the alert body.
                                                        activityMainActivity.mMeowDialog_.showMeowAlert("提示", msg, "", "好的", null);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, String response) {
                                                    // Transport failures show MeowHttp's own error
                                                    // message rather than the response body.
                                                    activityMainActivity.mMeowDialog_.showMeowAlert("提示", activityMainActivity.mMeowHttp_.getErrorMsg(), "", "好的", null);
                                                }

                                            });
                                } catch (Exception e) {
                                    // Any exception while reading fields or building the JSON ends
                                    // here with the fill-in prompt instead of a crash. This
                                    // includes a named participant without a birthday and a
                                    // missing user record.
                                    activityMainActivity.mMeowDialog_.showMeowAlert("提示", "请正确填写参与人的真实姓名、真实生日和收货地址", "", "好的", null);
                                }
                            }
                        });
                        // Fills the header, description lines and per-person and per-family prices
                        // from the bundle. Each text is set only when its key is non-empty;
                        // otherwise the layout's own text remains.
                        if (null != activityMainActivity.mBundle_) {
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("1"))) {
                                activityMainActivity.tv_title.setText(activityMainActivity.mBundle_.getString("1"));
                                activityMainActivity.tv_activities_title.setText(activityMainActivity.mBundle_.getString("1"));
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("4"))) {
                                activityMainActivity.tv_activities_location.setText(activityMainActivity.mBundle_.getString("4"));
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("6"))) {
                                activityMainActivity.tv_desc.setText(activityMainActivity.mBundle_.getString("6"));
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("7"))) {
                                activityMainActivity.tv_desc_1.setText(activityMainActivity.mBundle_.getString("7"));
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("8"))) {
                                activityMainActivity.tv_desc_2.setText(activityMainActivity.mBundle_.getString("8"));
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("9"))) {
                                activityMainActivity.tv_desc_3.setText(activityMainActivity.mBundle_.getString("9"));
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("10"))) {
                                activityMainActivity.tv_desc_4.setText(activityMainActivity.mBundle_.getString("10"));
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("11"))) {
                                activityMainActivity.tv_desc_5.setText(activityMainActivity.mBundle_.getString("11") + " / 人");
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("12"))) {
                                activityMainActivity.tv_desc_6.setText(activityMainActivity.mBundle_.getString("12") + " / 家");
                            }
                            // The individual price is the default amount because tab 0 is selected
                            // without firing the listener. allMoneyValue_ is reset to it on every
                            // rebuild, including on return from the payment page.
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("11"))) {
                                activityMainActivity.tv_price.setText("￥" + activityMainActivity.mBundle_.getString("11"));
                                activityMainActivity.allMoneyValue_ = activityMainActivity.mBundle_.getString("11");
                            }
                            if (!TextUtils.isEmpty(activityMainActivity.mBundle_.getString("2"))) {
                                // The event image from key "2" is loaded with empty listener
                                // callbacks, so a failed load leaves the view as the layout
                                // defines it.
                                activityMainActivity.mImageLoader_.displayImage(activityMainActivity.mBundle_.getString("2"), activityMainActivity.iv_activities_img, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }
                        }
                        // A result code arrives only in the bundle built by messageEventBus. The
                        // first build, back navigation and failed SDK results carry no code, so no
                        // dialog appears for them.
                        Bundle data = msg.getData();
                        if (data != null) {
                            String code_ = (String) data.get("code");
                            String orderNumber = (String) data.get("orderNumber");
                            if (!TextUtils.isEmpty(code_)) {
                                switch (code_) {
                                    case "0":
                                        // Code "0" shows a success alert whose confirm button
                                        // posts what 11 to finish the activity. "-1" and "-2" only
                                        // show a message, and any other code shows nothing.
                                        activityMainActivity.mMeowDialog_.showMeowAlert("提示", "支付成功", "", "确定", new MeowDialog.MeowDialogCallback() {
                                            @Override
                                            public void onPositiveButton() {
                                                Message msg = new Message();
                                                msg.what = 11;
                                                activityMainActivity.mHandler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onNegativeButton() {

                                            }
                                        });
                                        break;
                                    case "-1":
                                        activityMainActivity.mMeowDialog_.showMeowAlert("提示", "支付失败，服务异常", "", "确定", null);
                                        break;
                                    case "-2":
                                        activityMainActivity.mMeowDialog_.showMeowAlert("提示", "您取消了支付", "", "确定", null);
                                        break;
                                }
                            }
                        }
                        // The status bar colour is applied after the page is in place, through the
                        // base class's fullScreenByBangs.
                        activityMainActivity.topStatusBarColor = "#FFFFFF";
                        activityMainActivity.fullScreenByBangs(activityMainActivity.topStatusBarColor);
                        break;
                    // Builds the payment page, reached from a successful order call with allMoney
                    // and actorderid in the bundle. payType is reset to 1 each time, so the Alipay
                    // row is the default choice whatever was picked on an earlier visit.
                    case 1:
                        ActivitiesMainActivity.this.currentPage = 1;
                        ActivitiesMainActivity.this.payType = 1;
                        ActivitiesMainActivity.this.topStatusBarColor = "#FDE1C9";
                        View paySelectView = ActivitiesMainActivity.this.mInflater.inflate(R.layout.blessing_order_confirm_select_pay_layout, null);
                        final LinearLayout ll_pay_alipay, ll_pay_wechat;
                        final Button btn_confirm1;
                        final ActivitiesMainActivity activityMainActivity1 = ActivitiesMainActivity.this;
                        activityMainActivity1.mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                        activityMainActivity1.mMeowCutoverFlipper_.setNewPage(paySelectView);
                        activityMainActivity1.setContentView(activityMainActivity1.mMeowCutoverFlipper_);
                        activityMainActivity1.ll_statusBar = activityMainActivity1.findViewById(R.id.ll_statusBar);
                        activityMainActivity1.ll_back = activityMainActivity1.findViewById(R.id.ll_back);
                        // tv_all_money and tv_order_number show the amount and the generated order
                        // number; they are locals because only this build uses them.
                        TextView tv_all_money = activityMainActivity1.findViewById(R.id.tv_all_money);
                        ll_pay_alipay = activityMainActivity1.findViewById(R.id.ll_pay_alipay);
                        ll_pay_wechat = activityMainActivity1.findViewById(R.id.ll_pay_wechat);
                        TextView tv_order_number = activityMainActivity1.findViewById(R.id.tv_order_number);
                        btn_confirm1 = activityMainActivity1.findViewById(R.id.btn_confirm);
                        // The bundle from the order call supplies the amount and order id.
                        // allMoneyValue_ and actorderid_ are overwritten from it, so the confirm
                        // handler sends the same values the page shows.
                        Bundle payData = msg.getData();
                        if (payData != null) {
                            String allMoney = (String) payData.get("allMoney");
                            activityMainActivity1.actorderid_ = (String) payData.get("actorderid");
                            // A new local order number is made on each entry to this page, so
                            // going back and submitting again produces a different one.
                            activityMainActivity1.orderNumber_ = activityMainActivity1.getRandomOrderNumber(10);
                            activityMainActivity1.allMoneyValue_ = allMoney;
                            tv_all_money.setText(allMoney);
                            tv_order_number.setText(activityMainActivity1.orderNumber_);
                        }
                        // Back on this page returns to the form with arg2 1. The form is rebuilt
                        // from the bundle, so typed names and the address are not carried over.
                        activityMainActivity1.ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.arg2 = 1;
                                activityMainActivity1.mHandler.sendMessage(msg);
                            }
                        });

                        // The two channel rows act as a radio pair: each sets payType and swaps
                        // the selected and normal backgrounds on both rows.
                        ll_pay_alipay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activityMainActivity1.payType = 1;
                                ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
                                ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
                            }
                        });
                        ll_pay_wechat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activityMainActivity1.payType = 2;
                                ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
                                ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
                            }
                        });
                        // The button is disabled and relabelled before the request, and nothing on
                        // this page enables it again, so one payment attempt is made per visit to
                        // the page.
                        btn_confirm1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //调服务器支付接口，然后启动支付
                                btn_confirm1.setEnabled(false);
                                btn_confirm1.setText("已发起支付");
                                btn_confirm1.setBackgroundResource(R.drawable.btn_unpay_bg);
                                try {
                                    // payType 1 is sent as alipay and 2 as wechat.
                                    String payType_ = "";
                                    switch (activityMainActivity1.payType) {
                                        case 1:
                                            payType_ = "alipay";
                                            break;
                                        case 2:
                                            payType_ = "wechat";
                                            break;
                                    }
                                    // Query values are appended without encoding; amount is the
                                    // same string that was sent with the order.
                                    StringBuffer url = new StringBuffer()
                                            .append(MeowHttp.SERVER + "pay/pay.php?")
                                            .append("payType=").append(payType_)
                                            .append("&uid=").append(activityMainActivity1.mUserInfo_.getUid())
                                            .append("&ordernum=").append(activityMainActivity1.orderNumber_)
                                            .append("&orderid=").append(activityMainActivity1.actorderid_)
                                            .append("&amount=").append(activityMainActivity1.allMoneyValue_);
                                    OkHttpClient httpClient = new OkHttpClient();
                                    Request buildRequest = new Request.Builder()
                                            .url(url.toString())
                                            .get().build();
                                    // The pay endpoint is called asynchronously with OkHttp, whose
                                    // callbacks run on its worker threads, not on the main looper.
                                    httpClient.newCall(buildRequest).enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            activityMainActivity1.mMeowDialog_.showToast(activityMainActivity1.mContext, "服务器异常，请稍后再试");
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            try {
                                                String responseBody = response.body().string();
                                                // Only the presence of the body is checked here. Its
                                                // content is used only by the WeChat branch; the
                                                // Alipay branch builds its own order from
                                                // orderNumber_ and allMoneyValue_.
                                                if (!TextUtils.isEmpty(responseBody)) {
                                                    switch (activityMainActivity1.payType) {
                                                        case 1:
                                                            //开始支付
                                                            Runnable payRunnable = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The order parameters are built and signed locally.
                                                                    // PayTask.payV2 then runs on this separate thread,
                                                                    // and the result map it returns is posted to
                                                                    // mHandler as SDK_PAY_FLAG for case 12.
                                                                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(activityMainActivity1.orderNumber_, activityMainActivity1.allMoneyValue_, true);
                                                                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                                                                    String sign = OrderInfoUtil2_0.getSign(params, activityMainActivity1.ALIPAY_PRIVATE, true);
                                                                    final String orderInfo = orderParam + "&" + sign;
                                                                    PayTask alipay = new PayTask(activityMainActivity1);
                                                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                                                    Message msg = new Message();
                                                                    msg.what = SDK_PAY_FLAG;
                                                                    msg.obj = result;
                                                                    activityMainActivity1.mHandler.sendMessage(msg);
                                                                }
                                                            };
                                                            Thread payThread = new Thread(payRunnable);
                                                            payThread.start();
                                                            break;
                                                        case 2:
                                                            // The body is treated as a URL whose query holds the
                                                            // prepay fields. Everything after the first "?" is
                                                            // split into pairs on "&", then on the first "="
                                                            // only, so values may contain "="; for example,
                                                            // "x?sign=ab=&package=P" gives sign "ab=" and
                                                            // package "P". Without a "?", indexOf is -1 and the
                                                            // whole body is parsed.
                                                            String paramsValue = responseBody.substring(responseBody.indexOf("?") + 1);
                                                            Map<String, String> paramsMap = new HashMap<>();
                                                            String[] values = paramsValue.split("&");
                                                            String[] value;
                                                            // A pair with no "=" makes value[1] throw. The
                                                            // surrounding catch swallows it, so no payment
                                                            // request is sent.
                                                            for (int i = 0; i < values.length; i++) {
                                                                value = values[i].split("=", 2);
                                                                paramsMap.put(value[0], value[1]);
                                                            }
                                                            //统筹下单后获取到的信息填充于  PayReq  内，重新复制给APP侧
                                                            final PayReq req = new PayReq();
                                                            //===此  appId  要与统筹后台appId一致===
                                                            req.appId = "YOUR_WECHAT_APP_ID";
                                                            // Each PayReq field is read from the parsed map by
                                                            // name and is null if its key is absent. The request
                                                            // then goes to the base class's mIWXAPI_ to open the
                                                            // payment.
                                                            req.partnerId = paramsMap.get("partnerId");
                                                            req.prepayId = paramsMap.get("prepayId");
                                                            req.nonceStr = paramsMap.get("nonceStr");
                                                            req.timeStamp = paramsMap.get("timeStamp");
                                                            req.packageValue = paramsMap.get("package");
                                                            req.sign = paramsMap.get("sign");
                                                            req.signType = paramsMap.get("signType");
                                                            req.extData = "app data"; // optional
                                                            //拉起微信支付
                                                            activityMainActivity1.mIWXAPI_.sendReq(req);
                                                            break;
                                                    }
                                                } else {
                                                    // An empty body shows a server-error toast and
                                                    // starts no payment.
                                                    activityMainActivity1.mMeowDialog_.showToast(activityMainActivity1.mContext, "服务器异常，请稍后再试");
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                } catch (Exception e1) {
                                    activityMainActivity1.mMeowDialog_.showToast(activityMainActivity1.mContext, "异常：" + e1.getMessage());
                                }
                            }
                        });
                        activityMainActivity1.fullScreenByBangs(activityMainActivity1.topStatusBarColor);
                        break;
                    // Posted by the confirm buttons of the success dialogs; finishing here ends
                    // both pages.
                    case 11:
                        ActivitiesMainActivity.this.finish();
                        break;
                    // Handles the result of the worker-thread PayTask call, wrapped in PayResult.
                    // Only resultStatus "9000" counts as success and leads to the
                    // confirm-then-finish dialog.
                    case 12:
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ActivitiesMainActivity.this.mMeowDialog_.showMeowAlert("提示", "支付成功", "", "确定", new MeowDialog.MeowDialogCallback() {
                                @Override
                                public void onPositiveButton() {
                                    Message msg = new Message();
                                    msg.what = 11;
                                    ActivitiesMainActivity.this.mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onNegativeButton() {

                                }
                            });
                        } else {
                            // 其他值就可以判断为支付失败
                            Message message = new Message();
                            // Any other status queues a rebuild of the form page and shows the
                            // SDK's memo text. The payment page is left behind, so another attempt
                            // needs a new order submission.
                            message.what = 0;
                            ActivitiesMainActivity.this.mHandler.sendMessage(message);
                            ActivitiesMainActivity.this.mMeowDialog_.showMeowAlert("提示", payResult.getMemo(), "", "确定", null);
                        }
                        break;

                    // Handles an auth result map wrapped in AuthResult. Success needs both
                    // resultStatus "9000" and result code "200", and the memo is shown either way.
                    case 13:
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus_ = authResult.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus_, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            ActivitiesMainActivity.this.mMeowDialog_.showMeowAlert("提示", authResult.getMemo(), "", "确定", null);
                        } else {
                            // On failure the form page is rebuilt, as after a failed payment.
                            Message message = new Message();
                            message.what = 0;
                            ActivitiesMainActivity.this.mHandler.sendMessage(message);
                            // 其他状态值则为授权失败
                            ActivitiesMainActivity.this.mMeowDialog_.showMeowAlert("提示", authResult.getMemo(), "", "确定", null);
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Receives payment results posted to EventBus on the main thread and turns them into a page-0
     * rebuild whose bundle carries the result code and the current order number; case 0 then shows
     * the matching dialog. Because it always rebuilds page 0, a result that arrives while the
     * payment page is showing replaces that page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event) {
        try {
            Message msg = new Message();
            msg.what = 0;
            Bundle payData = new Bundle();
            payData.putCharSequence("code", event.getResult());
            payData.putCharSequence("orderNumber", this.orderNumber_);
            msg.setData(payData);
            this.mHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}
