/*
 * Runs a sign-in flow inside one activity that swaps among six screens: an intro pager with
 * sign-in choices, phone entry, two register screens, SMS code entry, and a profile form for name,
 * sex and birth time. Screen changes and follow-up actions all go through mHandler on the main
 * looper. A Message's arg1 picks the screen for initView, arg2 picks the animation, and what picks
 * the follow-up: alert, toast, register request, local save or finish. HTTP callbacks only post
 * Messages, so server replies reach the UI by that same route. phoneNumber, finished_ and
 * mUserInfo_ carry state between screens, and an EventBus MessageEvent starts a separate
 * register-then-bind path.
 */
package com.talvinex.meowactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowpicker.MeowPopBirthHelper;
import com.talvinex.model.Basic_Class;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.UserInfo;
import com.talvinex.model.WechatToken;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.InputCodeView;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.MeowSystem;
import com.talvinex.x5.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Members used here but not declared in this class, such as mContext, mInflater,
 * mMeowCutoverFlipper_, mMeowHttp_, mMeowDialog_, ll_statusBar, ll_back, topStatusBarColor and
 * fullScreenByBangs, are inherited from BaseMainActivity.
 */
public class LoginActivity extends BaseMainActivity {
    /**
     * Stays empty until the send-code button on screen 2 sets it to "+86" plus the 11 typed
     * digits. The code check, both register requests and the local UserInfo saves all reuse this
     * value, and a register request adds a phone parameter only when it is non-empty.
     */
    private String phoneNumber = "";
    /**
     * Reassigned each time screen 4 or 5 is built, so it always refers to the code input of the
     * screen currently shown.
     */
    private InputCodeView mInputCodeView;
    /**
     * Sent with latitude_ as the loc parameter "longitude,latitude"; with the starting values this
     * is "0.0,0.0".
     */
    private double longitude_ = 0;
    private double latitude_ = 0;//纬度

    //数据管理-添加
    private List<String> timeList_;
    /**
     * Labels for the two-tab sex selector on screen 6. Tab 0 maps sex_ to 1 and tab 1 maps it to
     * 0.
     */
    private String[] sexTitles = {"男","女"};
    /**
     * The default of 1 matches tab 0, which screen 6 selects when it is built, so saving without
     * touching the tabs sends sex=1.
     */
    private int sex_ = 1;
    /**
     * Set by handler case 3 once registration succeeds. The screen 6 save button does nothing
     * while this is null, because it needs getUid() for the id parameter.
     */
    private UserInfo mUserInfo_;
    /**
     * Holds year, month, day and an index into timeList_, in that order. It starts as four empty
     * strings, so the birth picker is first handed "---". Afterwards it holds whatever array
     * split("-") returns on the picker's result.
     */
    private String[] birthdays_ = {"","","",""};

    /**
     * Null until a register reply handled by mHandler case 2 sets it from the "finished" field.
     * Handler case 3 finishes the activity when it is empty or "1", and opens the profile form for
     * any other value.
     */
    private String finished_ = null;
    /**
     * Passed as the "linkurl" extra to BrowserActivity when the terms label is tapped on screen 1
     * or 2.
     */
    private String terms_url = "https://www.appvendor.example/tos.html";
    /**
     * Passed as the "linkurl" extra to BrowserActivity when the privacy label is tapped on screen
     * 1 or 2.
     */
    private String privacy_clause_url = "https://www.appvendor.example/policy.html";
    /**
     * Reassigned when screen 1 or 2 is built, because each layout has its own copy of the label.
     */
    private TextView tv_terms;
    private TextView tv_privacy_clause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the activity as mContext so the intents, toasts and dialogs below use this
        // activity.
        mContext = this;
        topStatusBarColor = "#FFFFFF";
        // Registers the activity so messageEventBus receives MessageEvent posts. onDestroy
        // unregisters it, which balances this call.
        EventBus.getDefault().register(this);

        //数据管理-添加
        // 初始化数据列表
        timeList_ = new ArrayList<>();
        // Thirteen entries, where an entry's index is the value the picker puts in birthdays_[3].
        // The first and last entries each cover one hour and the others cover two. Save code reads
        // the two-character name with substring(0, 2) and the start time from substring(2).
        timeList_.add("朝时00:00-00:59");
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
        timeList_.add("夜时23:00-23:59");

        // The first screen is built through the handler rather than directly. With arg1 = 1 and
        // arg2 left at 0, initView shows screen 1 using animation 2.
        Message message = new Message();
        message.what = 0;
        message.arg1 = 1;
        mHandler.sendMessage(message);

    }

    /**
     * Builds one of six screens into the activity. screen picks the screen (1 to 6) and animation
     * the transition: 1 selects page animation 1 and any other value selects animation
     * 2. Screens 3 and 4 call setContentView directly and get no flipper animation. Every
     * exception is swallowed, so a failing screen simply leaves the old one in place.
     */
    private void initView(int screen, int animation) {
        try {
            // Resets the colour on every call, so only screen 6, which sets "#F8F8F8", ends up
            // with a different status bar colour.
            topStatusBarColor = "#FFFFFF";
            final View view;
            switch (screen) {
                case 1:
                    // Screen 1 is the intro pager with the login and wechat buttons. It is
                    // inflated as a new page of the shared flipper, which then becomes the content
                    // view.
                    view = mInflater.inflate(R.layout.login_main_layout, null);
                    mMeowCutoverFlipper_.setPageChangeAnimation(animation == 1 ? 1 : 2);
                    mMeowCutoverFlipper_.setNewPage(view);
                    setContentView(mMeowCutoverFlipper_);

                    // Lookups by id search the activity's current content, so they must follow
                    // setContentView; before it they would find the previous screen's views or
                    // none.
                    ll_statusBar = findViewById(R.id.ll_statusBar);
                    ll_back = findViewById(R.id.ll_back);

                    final TextView tv_title = findViewById(R.id.tv_title);
                    tv_terms = findViewById(R.id.tv_terms);
                    tv_privacy_clause = findViewById(R.id.tv_privacy_clause);
                    final LinearLayout ll_dot = findViewById(R.id.ll_dot);
                    final ViewPager viewPager = findViewById(R.id.mViewPager);
                    Button btn_login = findViewById(R.id.btn_login);
                    LinearLayout ll_login_wechat = findViewById(R.id.ll_login_wechat);

                    // Back on screen 1 closes the whole activity, while back on every other screen
                    // returns to an earlier screen.
                    ll_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    //使用条款
                    tv_terms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // 使用自带浏览器
                                Intent intent = new Intent(mContext, BrowserActivity.class);
                                // The "title" extra is the text "terms of use", and the privacy
                                // handler below passes "privacy terms". Any failure to start the
                                // browser is swallowed.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("linkurl", terms_url);
                                intent.putExtra("title", "使用条款");
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });

                    //隐私条款
                    tv_privacy_clause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // 使用自带浏览器
                                Intent intent = new Intent(mContext, BrowserActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("linkurl", privacy_clause_url);
                                intent.putExtra("title", "隐私条款");
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });

                    //登录
                    btn_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens screen 2, phone entry, with animation 2 because arg2 stays 0.
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = 2;
                            mHandler.sendMessage(message);
                        }
                    });

                    //微信登录
                    ll_login_wechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Any exception from wechatLogin is ignored, leaving the user on
                                // this screen.
                                wechatLogin();
                            } catch (Exception e){}
                        }
                    });

                    // Five titles match the five images, so the page position in onPageSelected
                    // indexes both arrays.
                    final String[] viewPageTitles = {"每日运势", "命星解读", "择日选时","求签解挂","八字合宫"};
                    int[] viewPageImageList = {
                            R.drawable.login_viewpage_1,
                            R.drawable.login_viewpage_2,
                            R.drawable.login_viewpage_3,
                            R.drawable.login_viewpage_4,
                            R.drawable.login_viewpage_5};
                    List<View> listViews = new ArrayList<View>();

                    // Each pass builds one page view and one indicator dot, so the pager and the
                    // dot row always have the same count.
                    for (int i = 0; i < viewPageImageList.length; i++) {
                        View vv = mInflater.inflate(R.layout.viewpager_iv_item, null);

                        View pointView = new View(mContext);
                        // The dot size and the gap between dots are both 8dp converted to pixels.
                        int px = DisplayUtil.dip2px(mContext, 8);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
                        // Only the first dot starts enabled, and only dots after the first get a
                        // left margin, so the row starts flush. selector_dot draws the dots
                        // according to their enabled state.
                        if (i == 0) {
                            pointView.setEnabled(true);
                        } else {
                            pointView.setEnabled(false);
                            params.leftMargin = px;
                        }
                        pointView.setLayoutParams(params);
                        pointView.setBackgroundResource(R.drawable.selector_dot);
                        ll_dot.addView(pointView);

                        ((ImageView) vv.findViewById(R.id.iv_item)).setImageResource(viewPageImageList[i]);
                        listViews.add(vv);
                    }

                    tv_title.setText(viewPageTitles[0]);
                    // MPagerAdapter reuses these prebuilt views, so no page is inflated again
                    // while swiping.
                    viewPager.setAdapter(new MPagerAdapter(listViews));
                    viewPager.setCurrentItem(0);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Enables exactly the dot whose index equals the new position and
                            // disables every other dot, then shows the matching title.
                            for (int i = 0; i < ll_dot.getChildCount(); i++) {
                                ll_dot.getChildAt(i).setEnabled(i == position);
                            }
                            tv_title.setText(viewPageTitles[position]);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                        }
                    });

                    try {
                        // The toast shows only when getAff() returns exactly 10 characters, and it
                        // shows the six characters from index 4 on. A null value throws inside the
                        // try block, so no toast appears.
                        if (Basic_Class.getAff().length() == 10) {
                            String aff_tip = Basic_Class.getAff().substring(4);
                            Toast.makeText(mContext,"您正在帮助好友拼猫猫，使用手机登录完成注册\n"+aff_tip, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }

                    break;

                case 2:
                    // Screen 2 is phone entry. It rebinds the terms and privacy labels because
                    // this layout has its own copies of them.
                    view = mInflater.inflate(R.layout.login_layout, null);
                    mMeowCutoverFlipper_.setPageChangeAnimation(animation == 1 ? 1 : 2);
                    mMeowCutoverFlipper_.setNewPage(view);
                    setContentView(mMeowCutoverFlipper_);

                    ll_statusBar = findViewById(R.id.ll_statusBar);
                    ll_back = findViewById(R.id.ll_back);

                    tv_terms = findViewById(R.id.tv_terms);
                    tv_privacy_clause = findViewById(R.id.tv_privacy_clause);

                    final EditText edit_phone = findViewById(R.id.edit_phone);

                    Button btn_login_sendCode = findViewById(R.id.btn_login_sendCode);
                    LinearLayout ll_login_wechat_ = findViewById(R.id.ll_login_wechat);

                    ll_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returns to screen 1 with arg2 = 1, selecting animation 1 instead of
                            // the forward animation 2.
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = 1;
                            message.arg2 = 1;
                            mHandler.sendMessage(message);
                        }
                    });

                    //使用条款
                    tv_terms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // 使用自带浏览器
                                Intent intent = new Intent(mContext, BrowserActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("linkurl", terms_url);
                                intent.putExtra("title", "使用条款");
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });

                    //隐私条款
                    tv_privacy_clause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // 使用自带浏览器
                                Intent intent = new Intent(mContext, BrowserActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("linkurl", privacy_clause_url);
                                intent.putExtra("title", "隐私条款");
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });

                    btn_login_sendCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The input is checked in order: empty text shows the "phone
                                // number cannot be empty" alert, a length other than 11 shows the
                                // "must be 11 digits" alert, and only an 11-character entry is
                                // sent.
                                String phone = edit_phone.getText().toString();
                                if (!TextUtils.isEmpty(phone)) {
                                    if (phone.length() == 11) {
                                        // phoneNumber is stored before the request is sent, so it
                                        // holds this number even if the SMS request fails. The
                                        // value is placed in the form body without encoding.
                                        phoneNumber = "+86" + phone;
                                        String url = mMeowHttp_.getSendsmsInterfaceName();
                                        String params = "phone=" + phoneNumber;

                                        mMeowHttp_.postHttp(url, "POST", params, new MeowHttp.MeowHttpCallback() {
                                            @Override
                                            public void onSuccess(int code, String result) {
                                                // The defaults are empty strings, so a reply that is
                                                // not JSON counts as a failure, and its toast is
                                                // empty.
                                                String status = "";
                                                String msg = "";
                                                try {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    status = jsonObject.optString("status");
                                                    msg = jsonObject.optString("msg");
                                                } catch (Exception e) {
                                                }
                                                Message message = new Message();
                                                message.what = 1;
                                                message.obj = msg;
                                                // On success arg1 = 5 moves to the code screen using
                                                // animation 2, and msg is still shown as a toast
                                                // through what = 1. Otherwise arg1 stays 0, so
                                                // initView matches no screen, the phone screen
                                                // stays, and only the toast appears.
                                                if (status.equals("success")) {
                                                    message.arg1 = 5;
                                                    mHandler.sendMessage(message);
                                                } else {
                                                    mHandler.sendMessage(message);
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String result) {
                                                // Network failure shows the "request failed, try
                                                // later" alert. arg1 is 0, so the current screen
                                                // stays.
                                                Message message = new Message();
                                                message.what = 0;
                                                message.obj = "请求失败，请稍后重试。";
                                                mHandler.sendMessage(message);
                                            }
                                        });
                                    } else {
                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = "手机号长度必须为11位!";
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = "手机号不能为空!";
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    //微信登录
                    ll_login_wechat_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                wechatLogin();
                            } catch (Exception e){}
                        }
                    });

                    break;

                case 3:
                    // Screens 3 and 4 replace the content view directly, which removes the flipper
                    // from the content view until a flipper screen is built again.
                    setContentView(R.layout.register_layout);

                    ll_statusBar = findViewById(R.id.ll_statusBar);
                    ll_back = findViewById(R.id.ll_back);

                    Button btn_sendCode = findViewById(R.id.btn_sendCode);
                    LinearLayout ll_register_wechat = findViewById(R.id.ll_register_wechat);

                    ll_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Back from screen 3 returns to screen 1 with animation 2.
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                        }
                    });

                    btn_sendCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The send button on screen 3 only moves to screen 4; this handler
                            // sends no request.
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = 4;
                            mHandler.sendMessage(message);
                        }
                    });

                    ll_register_wechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    break;

                case 4:
                    // Screen 4 binds mInputCodeView from its own layout, replacing any earlier
                    // reference.
                    setContentView(R.layout.register_verification_layout);

                    ll_statusBar = findViewById(R.id.ll_statusBar);
                    ll_back = findViewById(R.id.ll_back);

                    mInputCodeView = findViewById(R.id.mInputCodeView);
                    Button btn_verification = findViewById(R.id.btn_verification);

                    ll_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Back from screen 4 returns to screen 3.
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = 3;
                            mHandler.sendMessage(message);
                        }
                    });

                    btn_verification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    break;

                case 5:
                    // Screen 5 is code entry for the phone number stored by screen 2.
                    view = mInflater.inflate(R.layout.login_verification_layout, null);
                    mMeowCutoverFlipper_.setPageChangeAnimation(animation == 1 ? 1 : 2);
                    mMeowCutoverFlipper_.setNewPage(view);

                    setContentView(mMeowCutoverFlipper_);

                    ll_statusBar = findViewById(R.id.ll_statusBar);
                    ll_back = findViewById(R.id.ll_back);

                    mInputCodeView = findViewById(R.id.mInputCodeView);
                    Button btn_login_verification = findViewById(R.id.btn_verification);

                    ll_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Back from screen 5 returns to phone entry with animation 1, and
                            // phoneNumber keeps its last value.
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = 2;
                            message.arg2 = 1;
                            mHandler.sendMessage(message);
                        }
                    });

                    btn_login_verification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String smscode = mInputCodeView.getInputText();
                                if (!TextUtils.isEmpty(smscode)) {
                                    // The code must be exactly 6 characters; any other non-empty
                                    // length shows the "verification code is wrong" alert without
                                    // a request.
                                    if (smscode.length() == 6) {
                                        String url = mMeowHttp_.getChecksmsInterfaceName();
                                        // The check sends the same phoneNumber that received the
                                        // code, for example "phone=+86" followed by the 11 digits,
                                        // then "&code=" and the 6 typed characters.
                                        String params = "phone=" + phoneNumber + "&code=" + smscode;

                                        mMeowHttp_.postHttp(url, "POST", params, new MeowHttp.MeowHttpCallback() {
                                            @Override
                                            public void onSuccess(int code, String result) {
                                                String status = "";
                                                String msg = "";
                                                try {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    status = jsonObject.optString("status");
                                                    msg = jsonObject.optString("msg");
                                                } catch (Exception e) {
                                                }
                                                // Starts as a what = 1 toast of msg. On success it
                                                // is rewritten to what = 2 carrying phoneNumber,
                                                // which makes handler case 2 send the register
                                                // request.
                                                Message message = new Message();
                                                message.what = 1;
                                                message.obj = msg;
                                                if (status.equals("success")) {
                                                    message.what = 2;
                                                    message.obj = phoneNumber;
                                                    mHandler.sendMessage(message);
                                                } else {
                                                    mHandler.sendMessage(message);
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String result) {
                                                Message message = new Message();
                                                message.what = 0;
                                                message.obj = "请求失败，请稍后重试。";
                                                mHandler.sendMessage(message);
                                            }
                                        });
                                    } else {
                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = "验证码输入有误!";
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = "验证码不能为空!";
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e){}
                        }
                    });
                    break;

                case 6:
                    // Screen 6 is the only screen with a different status bar colour;
                    // fullScreenByBangs at the end of initView applies it.
                    topStatusBarColor = "#F8F8F8";
                    view = mInflater.inflate(R.layout.data_management_add_layout, null);
                    mMeowCutoverFlipper_.setPageChangeAnimation(animation == 1 ? 1 : 2);
                    mMeowCutoverFlipper_.setNewPage(view);
                    setContentView(mMeowCutoverFlipper_);

                    ll_statusBar = findViewById(R.id.ll_statusBar);
                    ll_back = findViewById(R.id.ll_back);

                    LinearLayout ll_delete = findViewById(R.id.ll_delete);
                    final EditText ed_name = findViewById(R.id.ed_name);
                    Button btn_save = findViewById(R.id.btn_save);
                    TextView tv_back_title = findViewById(R.id.tv_back_title);

                    final SegmentTabLayout mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);
                    final TextView tv_birthday = findViewById(R.id.tv_birthday);

                    // The back label here reads "back", and the delete row is hidden because this
                    // form only adds data.
                    tv_back_title.setText("返回");

                    ll_delete.setVisibility(View.GONE);
                    ll_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Back from the profile form returns to phone entry with animation 1,
                            // even when the form was reached through registration.
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = 2;
                            message.arg2 = 1;
                            mHandler.sendMessage(message);
                        }
                    });

                    //设置Tab标题数据
                    mSegmentTabLayout.setTabData(sexTitles);
                    // Selecting tab 0 at build keeps the display in line with the default sex_ =
                    // 1. An earlier choice is not restored if the screen is rebuilt.
                    mSegmentTabLayout.setCurrentTab(0);
                    mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                        @Override
                        public void onTabSelect(int position) {
                            // Only position 0 gives 1, so any other position gives 0.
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

                    tv_birthday.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The picker starts from the current birthdays_ joined with "-".
                                // On the first open this is "---", and after a pick it is the
                                // previous result.
                                MeowPopBirthHelper mMeowPopBirthHelper = new MeowPopBirthHelper(mContext, "", birthdays_[0] + "-" + birthdays_[1] + "-" + birthdays_[2] + "-" + birthdays_[3], false, "", "");
                                mMeowPopBirthHelper.setOnClickOkListener(new MeowPopBirthHelper.OnClickOkListener() {
                                    @Override
                                    public void onClickOk(String msg_) {
                                        try {
                                            // If the picker result does not split into four parts,
                                            // the index reads below throw and are swallowed,
                                            // leaving the label unchanged.
                                            birthdays_ = msg_.split("-");
                                            String month = birthdays_[1] + "月";
                                            String day = birthdays_[2] + "日";
                                            // birthdays_[3] is parsed as an index into timeList_,
                                            // and substring(0, 2) keeps the two-character period
                                            // name. For example, index 2 gives "寅时".
                                            String time = timeList_.get(Integer.valueOf(birthdays_[3])).substring(0, 2);
                                            // Output has the form year "年", month "月", day "日" and
                                            // period, separated by two spaces. For example, "1990年
                                            // 5月  1日  寅时". The save button later treats any text
                                            // here as a chosen birthday.
                                            tv_birthday.setText(birthdays_[0] + "年  " + month + "  " + day + "  " + time);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                mMeowPopBirthHelper.show(tv_birthday);
                            } catch (Exception e){}
                        }
                    });

                    btn_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // With no mUserInfo_ there is no uid to update, so the tap does
                                // nothing and shows no message.
                                if (mUserInfo_ != null) {
                                    String name = ed_name.getText().toString();
                                    if (TextUtils.isEmpty(name)) {
                                        mMeowDialog_.showMeowAlert("提示", "请您输入姓名", "", "确定", null);
                                    } else if (tv_birthday.getText() != null && tv_birthday.getText().length() > 0) {

                                        String url = mMeowHttp_.getUpdateUserInfoInterfaceName();
                                        // The birth time is taken from the start of the selected
                                        // period. For index 2, "寅时03:00-04:59" becomes "03:00"
                                        // after substring(2) and split, and ":00" is appended,
                                        // giving for example "1990-5-1 03:00:00". The typed name is
                                        // URL-encoded; the other values are concatenated as they are.
                                        String params = "id=" + mUserInfo_.getUid() + "&username=" + Uri.encode(name) + "&sex=" + sex_ + "&birth=" + birthdays_[0] + "-" + birthdays_[1] + "-" + birthdays_[2] + " " + timeList_.get(Integer.valueOf(birthdays_[3])).substring(2).split("-")[0] + ":00";

                                        mMeowHttp_.postHttp(url, "POST", params, new MeowHttp.MeowHttpCallback() {
                                            @Override
                                            public void onSuccess(int code, String result) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    String status = jsonObject.optString("status");
                                                    String msg = jsonObject.optString("msg");
                                                    // On success the server message is shown in an
                                                    // alert, and its confirm button finishes the
                                                    // activity. Any other status shows msg as a toast
                                                    // and keeps the form open.
                                                    if (status.equals("success")) {
                                                        mMeowDialog_.showMeowAlert("提示", msg, "", "确定", new MeowDialog.MeowDialogCallback() {
                                                            @Override
                                                            public void onPositiveButton() {
                                                                ((Activity) mContext).finish();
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
                                            public void onFailure(int code, String result) {
                                                // The failure alert takes its text from
                                                // mMeowHttp_.getErrorMsg() instead of the callback's
                                                // result string.
                                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                            }
                                        });
                                    } else {
                                        mMeowDialog_.showMeowAlert("提示", "请您选择出生日期", "", "确定", null);
                                    }
                                }
                            } catch (Exception e){}
                        }
                    });

                    // This uses the same 10-character check as screen 1, with a toast asking the
                    // user to finish by entering name, sex and birthday.
                    try {
                        if (Basic_Class.getAff().length() == 10) {
                            String aff_tip = Basic_Class.getAff().substring(4);
                            Toast.makeText(mContext,"帮助好友拼猫猫成功，输入您的姓名、性别和生日，就大功告成啦\n"+aff_tip, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }

                    break;

            }

            // Runs after every call, even when screen matches no case. A Message with arg1 = 0
            // therefore only reapplies the status bar colour.
            fullScreenByBangs(topStatusBarColor);

        } catch (Exception e) {
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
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

        try {
            // Removes the subscription made in onCreate so EventBus no longer delivers events to
            // this finished activity. Any exception from unregister is ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a titled message with one confirm button ("确定") that only dismisses the dialog.
     * Handler case 0 uses it for validation and network errors.
     */
    private void showMeowAlert(String title, String message, final int type_) {
        try {
            MeowDialog.Builder builder = new MeowDialog.Builder(this);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
        }
    }

    /**
     * MAIN thread mode runs this handler on the UI thread, so it can post requests and call finish
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event) {
        try {
            if (Basic_Class.getAff().length() == 10) {
                Basic_Class.getAff();
            }
        } catch (Exception e){

        }

        //注册+微信绑定
        try {
            // Register-and-bind runs as a chain: register the device first, then bind with the uid
            // from that reply. The bind request is sent only when register reports success.
            String url_reg = mMeowHttp_.getRegisterInterfaceName();
            // The phone parameter is included only if screen 2 stored a number, so a user who
            // skipped phone entry registers with the device fields alone. For example, the body
            // can be "uuid=...&plat=...&loc=0.0,0.0&v=...&aff=...".
            String params_reg = (TextUtils.isEmpty(phoneNumber) ? "" : "phone=" + phoneNumber + "&") + "uuid=" + MeowSystem.getDeviceId(mContext) + "&plat=" + MeowSystem.getPlatform() + "&loc=" + longitude_ + "," + latitude_ + "&v=" + MeowSystem.getVersion() + "&aff=" + Basic_Class.getAff();

            mMeowHttp_.postHttp(url_reg, "POST", params_reg, new MeowHttp.MeowHttpCallback() {
                @Override
                public void onSuccess(int code, String result) {
                    // The empty defaults make an unparsable reply fall through to the alert
                    // branch.
                    String status = "";
                    String msg = "";
                    String uid = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        status = jsonObject.optString("status");
                        msg = jsonObject.optString("msg");
                        uid = jsonObject.optString("uid");
                        // When the top-level "uid" is empty, the id is read from the "data" field,
                        // which is parsed again as a JSON object. If "data" is missing, parsing ""
                        // throws and uid stays empty, but the status already read still decides
                        // the branch.
                        if (TextUtils.isEmpty(uid)) {
                            uid = new JSONObject(jsonObject.optString("data")).optString("id");
                        }
                    } catch (Exception e) {
                    }
                    if (status.equals("success")) {
                        // The event carries two JSON strings: getResult() is parsed into UserInfo
                        // and getAccess_token() into WechatToken. Their fields fill the bind
                        // request below.
                        String json = event.getResult();
                        Gson gson = new Gson();
                        final WechatToken mWechatToken;
                        mWechatToken = gson.fromJson(event.getAccess_token(), WechatToken.class);

                        final UserInfo mUserInfo;
                        mUserInfo = gson.fromJson(json, UserInfo.class);
                        // The register reply's uid replaces whatever uid the event JSON held, so
                        // the bind targets the newly registered account.
                        mUserInfo.setUid(uid);

                        String url = mMeowHttp_.getUserBindWeChatInterfaceName();
                        // The nickname and head image URL are URL-encoded, so an "&" or "=" in
                        // them stays in its value; the other fields are joined as they are.
                        String params = "uid=" + mUserInfo.getUid() + "&wechat_access_token=" + mWechatToken.getAccess_token() + "&wechat_openid=" + mUserInfo.getWechat_openid() + "&wechat_refresh_token=" + mWechatToken.getRefresh_token() + "&wechat_nickname=" + Uri.encode(mUserInfo.getWechat_nickname())
                                + "&wechat_sex=" + mUserInfo.getSex() + "&wechat_language=" + mUserInfo.getWechat_language() + "&wechat_city=" + mUserInfo.getWechat_city() + "&wechat_province=" + mUserInfo.getWechat_province() + "&wechat_country=" + mUserInfo.getWechat_country() + "&wechat_unionid=" + mUserInfo.getWechat_unionid() + "&wechat_headimgurl=" + Uri.encode(mUserInfo.getWechat_headimgurl());

                        mMeowHttp_.postHttp(url, "POST", params, new MeowHttp.MeowHttpCallback() {
                            @Override
                            public void onSuccess(int code, String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.optString("status");
                                    String msg = jsonObject.optString("msg");
                                    // On success the profile is saved locally through LitePal and
                                    // the activity closes. Any other status shows msg in an alert.
                                    if (status.equals("success")) {
                                        mUserInfo.save();
                                        finish();
                                    } else {
                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = msg;
                                        mHandler.sendMessage(message);
                                    }
                                } catch (Exception e){}
                            }

                            @Override
                            public void onFailure(int code, String result) {
                                // A network failure in either request of the chain shows the same
                                // "request failed, try later" alert.
                                Message message = new Message();
                                message.what = 0;
                                message.obj = "请求失败，请稍后重试。";
                                mHandler.sendMessage(message);
                            }
                        });

                    } else {
                        // A failed register status shows the server message and skips the bind.
                        Message message = new Message();
                        message.what = 0;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(int code, String result) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = "请求失败，请稍后重试。";
                    mHandler.sendMessage(message);
                }
            });

        } catch (Exception e){}

    }

    /**
     * Bound to the main looper so that HTTP callbacks on any thread can post here and have
     * initView, dialogs and toasts run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            try {
                // initView runs before the switch for every Message. A Message can change the
                // screen and also trigger an action, and the action runs on the screen just built.
                initView(message.arg1, message.arg2);
                switch (message.what) {
                    // what = 0 shows an alert only when obj is set. Messages that carry just a
                    // screen change leave obj null and show no dialog.
                    case 0:
                        if (message.obj != null){
                            showMeowAlert("提示", String.valueOf(message.obj), 0);
                        }
                        break;
                    // what = 1 shows obj as a short toast, as used for send-code and code-check
                    // replies.
                    case 1:
                        if (message.obj != null){
                            String eventMessage = message.obj.toString();
                            Toast.makeText(mContext,eventMessage, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // what = 2 arrives after a successful code check and sends the phone register
                    // request.
                    case 2:
                        //注册
                        String params_reg = (TextUtils.isEmpty(phoneNumber) ? "" : "phone=" + phoneNumber + "&") + "uuid=" + MeowSystem.getDeviceId(mContext) + "&plat=" + MeowSystem.getPlatform() + "&loc=" + longitude_ + "," + latitude_ + "&v=" + MeowSystem.getVersion() + "&aff=" + Basic_Class.getAff();

                        mMeowHttp_.postHttp(mMeowHttp_.getRegisterInterfaceName(), "POST", params_reg, new MeowHttp.MeowHttpCallback() {
                            @Override
                            public void onSuccess(int code, String result) {
                                String status = "";
                                String msg = "";
                                String uid = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    status = jsonObject.optString("status");
                                    msg = jsonObject.optString("msg");
                                    uid = jsonObject.optString("uid");
                                    // finished_ is set only here. messageEventBus does not touch
                                    // it, so it controls only what happens after a phone
                                    // registration.
                                    finished_ = jsonObject.optString("finished");
                                    if (TextUtils.isEmpty(uid)) {
                                        uid = new JSONObject(jsonObject.optString("data")).optString("id");
                                    }
                                } catch (Exception e) {
                                }
                                Message message_ = new Message();
                                message_.what = 1;
                                message_.obj = msg;
                                // Success becomes what = 3 carrying the uid, so case 3 saves the
                                // user. Otherwise the server message is shown as a toast.
                                if (status.equals("success")) {
                                    message_.what = 3;
                                    message_.obj = uid;
                                    mHandler.sendMessage(message_);
                                } else {
                                    mHandler.sendMessage(message_);
                                }
                            }

                            @Override
                            public void onFailure(int code, String result) {
                                Message message_ = new Message();
                                message_.what = 0;
                                message_.obj = "请求失败，请稍后重试。";
                                mHandler.sendMessage(message_);
                            }
                        });
                        break;
                    case 3:
                        // obj is the uid from the register reply, and it is empty if the server
                        // sent none.
                        String uid = (String) message.obj;

                        // Looks up the row for the app's local user id. If a row exists it is
                        // updated in place, and if not, a new row is created with the same phone
                        // and uid.
                        UserInfo mUserInfo = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        if(mUserInfo != null) {
                            mUserInfo.setUid(uid);
                            // Both branches set the uid in Basic_Class, so later code can read it
                            // whether the row was updated or created.
                            Basic_Class.setUId(uid);

                            mUserInfo.setPhone(phoneNumber);
                            // update(id) writes the changed uid and phone back to the row found
                            // above.
                            mUserInfo.update(mUserInfo.getId());
                            // mUserInfo_ is set in both branches so the screen 6 save button has a
                            // uid to send.
                            mUserInfo_ = mUserInfo;
                        } else {
                            UserInfo newUserInfo = new UserInfo();
                            newUserInfo.setPhone(phoneNumber);
                            newUserInfo.setUid(uid);
                            Basic_Class.setUId(uid);
                            newUserInfo.save();
                            mUserInfo_ = newUserInfo;
                        }

                        // A missing or empty "finished" field counts the same as "1", so the
                        // activity ends without asking for profile data.
                        if(TextUtils.isEmpty(finished_) || finished_.equals("1")){
                            // Result code 999 is set only on this path, so the caller receives 999
                            // when phone registration needs no profile step.
                            setResult(999);
                            finish();
                        } else {
                            // Any other finished_ value opens the profile form, screen 6, using
                            // animation 2. obj stays null, so no alert appears.
                            Message message_ = new Message();
                            message_.what = 0;
                            message_.arg1 = 6;
                            mHandler.sendMessage(message_);
                        }
                        break;
                    case 4:
                        // what = 4 stores phoneNumber on the local user row, if one exists, and
                        // then closes the activity either way.
                        UserInfo storedUserInfo = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        if(storedUserInfo != null){
                            storedUserInfo.setPhone(phoneNumber);
                            storedUserInfo.update(storedUserInfo.getId());
                        }
                        finish();
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Serves the intro pages from a fixed list of views that are kept for the adapter's whole
     * life.
     */
    class MPagerAdapter extends PagerAdapter {
        private List<View> listViews;
        public MPagerAdapter(List<View> listViews) {
            this.listViews = listViews;
        }
        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return this.listViews != null ? this.listViews.size() : 0;
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so a page matches its key
            // only when they are the same object.
            return view == o;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the stored view without discarding it, so the same view is added back when
            // its page returns.
            container.removeView(this.listViews.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is attached to the container before it is returned, as ViewPager expects
            // from instantiateItem.
            container.addView(this.listViews.get(position));
            return this.listViews.get(position);
        }
    }

}
