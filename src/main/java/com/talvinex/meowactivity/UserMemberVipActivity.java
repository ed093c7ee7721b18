/*
 * Lets the user pick one of three membership plans fetched from the server, creates a membership
 * order for it, then pays through Alipay or WeChat Pay. All screen changes run through one
 * main-thread Handler keyed by msg.what: 0 builds the plan page and fetches plans, 1 fills in the
 * plans, 3 swaps in the payment page, 11 closes the activity, and SDK_PAY_FLAG / SDK_AUTH_FLAG
 * handle Alipay results. The plan page, payment page, network callbacks and pay thread share state
 * through fields: vipType, allMoney_, orderNumber_, orderid_, payType and currentPage. A WeChat
 * Pay result comes back as an EventBus event and is turned into message 0 carrying a result code.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.alipay.AuthResult;
import com.talvinex.alipay.PayResult;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.UserInfo;
import com.talvinex.model.VipInfo;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.OrderInfoUtil2_0;
import com.talvinex.util.SharedPreferencesUtil;
import com.talvinex.util.ZqImageViewRoundOval;
import com.talvinex.view.MeowCutoverFlipper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.util.Date;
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
import org.json.JSONObject;
import org.litepal.LitePal;

// 会员开通界面

public class UserMemberVipActivity extends BaseMainActivity {

    /**
     * Handler message codes for Alipay results; they are kept apart from the page codes 0, 1, 3
     * and 11 used in the same switch.
     */
    private static final int SDK_AUTH_FLAG = 13;  // 支付宝登录验证返回
    private static final int SDK_PAY_FLAG = 12;  // 支付宝支付返回
    /**
     * Bundle from the launching intent's "params" extra; the code reads "userName" for the
     * nickname and "uid" for both the order request and the pay URL.
     */
    private Bundle mBundle_;
    private UserInfo mUserInfo_;
    /**
     * Filled by the plan-list response; the buy click indexes its data list with vipType - 1, so
     * it has to be loaded before an order can be made.
     */
    private VipInfo mVipInfo_;
    /**
     * Read by the adapter's getView to decide which item gets the selected background.
     */
    private int selectionIndex = 0; // 默认选中的指针
    /**
     * Index of the page on screen; the back key sends currentPage - 1 as the next handler message,
     * so page 1 goes back to message 0.
     */
    private int currentPage = 0; //当前消息弹出页index 【0:原生界面布局页,1:支付页】
    /**
     * Read when the confirm button builds the pay URL and again when the pay response arrives, so
     * the later value decides which SDK branch runs.
     */
    private int payType = 1; //1是支付宝支付 2是微信支付
    /**
     * newPage_ records the payment view inflated for message 3.
     */
    private View oldPage_, newPage_;
    private String currentDate = ""; //当前日期

    /**
     * Takes the value 1, 2 or 3 and picks both the price view and the list entry vipType - 1 for
     * the order.
     */
    private int vipType = 1; //选择的vip类型 默认月份
    private TextView tv_vip_title1;
    private TextView tv_vip_title2;
    private TextView tv_vip_title3;
    private TextView tv_vip_price1;
    private TextView tv_vip_price2;
    private TextView tv_vip_price3;
    /**
     * Holds the selected price view's text, unit included; the confirm click strips "元" before the
     * amount goes into the pay URL and the Alipay order.
     */
    private String allMoney_ = ""; // 总的金额

    /**
     * Filled from the bundle of message 3 and sent as "morderid" in the pay URL.
     */
    private String orderid_; // 服务端返回的会员订单号
    /**
     * Made fresh on each buy click; it is sent as "tid" when the order is created, shown on the
     * payment page, sent as "ordernum" and used as the Alipay out-trade number.
     */
    private String orderNumber_; // 生成的商户订单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is not set here; message 0 builds it, so a first launch and a later return to
        // the plan page share one path.
        super.onCreate(savedInstanceState);
        mContext = this;
        topStatusBarColor = "#FFFFFF";
        //获取传来的参数
        Intent intent = getIntent();
        if (intent != null) {
            mBundle_ = intent.getBundleExtra("params");
        }

        // Registered before the first page is built so WeChat Pay result events can reach
        // messageEventBus while the activity is alive.
        EventBus.getDefault().register(this);
        // Message 0 with no data: the payment-result block in case 0 finds no "code" and shows no
        // dialog on first launch.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Wrapped in try so an unregister failure cannot escape onDestroy.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Bound to the main Looper, so work posted from OkHttp callbacks, the Alipay thread or
     * EventBus always runs on the UI thread in posting order.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Any exception in any case is swallowed here, and the rest of that case's steps are
            // skipped without a message.
            try {
                switch (msg.what) {
                    // Rebuilds the whole plan page from its layout each time, so listeners are
                    // attached again, the plan list is fetched again and the first plan's styling
                    // comes back from the layout.
                    case 0:
                        currentPage = 0; //页面索引
                        // This colour overrides the white set in onCreate and is what
                        // fullScreenByBangs receives at the end of this case.
                        topStatusBarColor = "#61616B"; //状态栏颜色
                        //加载原生界面布局文件
                        setContentView(R.layout.user_member_vip_layout);
                        ll_statusBar = findViewById(R.id.ll_statusBar); // 状态栏布局
                        ll_back = findViewById(R.id.ll_back); //返回
                        ZqImageViewRoundOval iv_head = findViewById(R.id.iv_head); //用户头像
                        TextView tv_userName = findViewById(R.id.tv_userName); //用户昵称
                        tv_vip_title1 = findViewById(R.id.tv_vip_title1); //套餐标题1
                        tv_vip_title2 = findViewById(R.id.tv_vip_title2); //套餐标题2
                        tv_vip_title3 = findViewById(R.id.tv_vip_title3); //套餐标题3
                        tv_vip_price1 = findViewById(R.id.tv_vip_price1); //套餐价格1
                        tv_vip_price2 = findViewById(R.id.tv_vip_price2); //套餐价格2
                        tv_vip_price3 = findViewById(R.id.tv_vip_price3); //套餐价格3
                        LinearLayout ll_vip1 = findViewById(R.id.ll_vip1); //套餐1
                        LinearLayout ll_vip2 = findViewById(R.id.ll_vip2); //套餐2
                        LinearLayout ll_vip3 = findViewById(R.id.ll_vip3); //套餐3
                        Button btn_buy = findViewById(R.id.btn_buy); //确认开通

                        // Loads the local user record by the id held by the application; its
                        // WeChat head image URL drives the avatar below.
                        mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
                        // 设置昵称
                        tv_userName.setText(mBundle_.getString("userName"));
                        // 设置头像形状
                        iv_head.setType(0);

                        // 返回
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                        // Each plan tap stores its type and displayed price, then sets the
                        // selected background on that plan and the unselected one on the other
                        // two, so one plan is styled as chosen.
                        ll_vip1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vipType = 1;
                                allMoney_ = tv_vip_price1.getText().toString();
                                ll_vip1.setBackgroundResource(R.drawable.member_vip_selected_bg);
                                ll_vip2.setBackgroundResource(R.drawable.member_vip_un_selected_bg);
                                ll_vip3.setBackgroundResource(R.drawable.member_vip_un_selected_bg);
                            }
                        });

                        ll_vip2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vipType = 2;
                                allMoney_ = tv_vip_price2.getText().toString();
                                ll_vip1.setBackgroundResource(R.drawable.member_vip_un_selected_bg);
                                ll_vip2.setBackgroundResource(R.drawable.member_vip_selected_bg);
                                ll_vip3.setBackgroundResource(R.drawable.member_vip_un_selected_bg);
                            }
                        });

                        ll_vip3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vipType = 3;
                                allMoney_ = tv_vip_price3.getText().toString();
                                ll_vip1.setBackgroundResource(R.drawable.member_vip_un_selected_bg);
                                ll_vip2.setBackgroundResource(R.drawable.member_vip_un_selected_bg);
                                ll_vip3.setBackgroundResource(R.drawable.member_vip_selected_bg);
                            }
                        });

                        // The avatar is only requested when a URL is stored; on a load failure the
                        // image loader shows img_avatar, and the listener callbacks do nothing.
                        if (!TextUtils.isEmpty(mUserInfo_.getWechat_headimgurl())) {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnFail(R.drawable.img_avatar)
                                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();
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

                        //确认开通 弹出支付界面
                        btn_buy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 设置开通警告时间为0 就是不开通
                                SharedPreferencesUtil.putString(UserMemberVipActivity.this.mContext, "vip_warn_time", "0");

                                try {
                                    // 随机生成订单号
                                    orderNumber_ = getRandomOrderNumber(10);

                                    // vipType 1 maps to data index 0; if the plan list has not
                                    // arrived, the exception is caught below and the tap does
                                    // nothing.
                                    VipInfo.Info vipInfo = mVipInfo_.getData().get(vipType-1);
                                    // 默认月份开通
                                    String cycle = "30";
                                    // Plan id to days: "A_vip_quarterly" gives "90",
                                    // "A_vip_annually" gives "365", and any id not listed keeps
                                    // the default "30".
                                    switch (vipInfo.getVip_id_android()) {
                                        case "A_vip_monthly": // 月份
                                            cycle = "30";
                                            break;
                                        case "A_vip_quarterly": // 季度
                                            cycle = "90";
                                            break;
                                        case "A_vip_annually": // 年度
                                            cycle = "365";
                                            break;
                                    }
                                    // 传给后端的post字符串
                                    String postStr = "uid=" + mBundle_.getString("uid")
                                            + "&member_type=" + vipInfo.getVip_id_android() // 会员类型
                                            + "&tid=" + orderNumber_ // 订单号
                                            + "&cycle=" + cycle // 开通天数
                                            + "&plat=android" // 所属平台
                                            + "&price=" + vipInfo.getPrice(); // 价格
                                    // Only a "success" status moves on, by posting message 3 with
                                    // the displayed price and the server's order id; any other
                                    // status shows the server's msg as a toast, and a response
                                    // that is not JSON is ignored.
                                    mMeowHttp_.postHttp(mMeowHttp_.getAddMemberOrderAInterfaceName(), "POST", postStr, new MeowHttp.MeowHttpCallback() {
                                        @Override
                                        public void onSuccess(int code, String jsonStr) {
                                            try {
                                                JSONObject obj = new JSONObject(jsonStr);
                                                String status = obj.optString("status");
                                                String msg = obj.optString("msg");
                                                if (status.equals("success")) {
                                                    String orderid = obj.optString("orderid");

                                                    // 订单生成成功 跳转选择支付方式页面
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    Bundle data = new Bundle();
                                                    data.putCharSequence("allMoney", allMoney_);
                                                    data.putCharSequence("orderid", orderid);
                                                    message.setData(data);
                                                    mHandler.sendMessage(message);

                                                } else {
                                                    mMeowDialog_.showToast(mContext, msg);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        @Override
                                        public void onFailure(int code, String str) {
                                            // Transport failures show MeowHttp's current error
                                            // text in an alert instead of the callback's own
                                            // string.
                                            mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                        }
                                    });
                                } catch (Exception e) {

                                }
                            }
                        });

                        // Plans are fetched on every build of the plan page; a "success" response
                        // is parsed whole by Gson, and its data list goes to message 1.
                        try {
                            //获取VIP列表
                            mMeowHttp_.postHttp(mMeowHttp_.getGetVipInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {
                                @Override
                                public void onSuccess(int code, String jsonStr) {
                                    try {
                                        JSONObject obj = new JSONObject(jsonStr);
                                        String status = obj.optString("status");
                                        String msg = obj.optString("msg");
                                        if (status.equals("success")) {
                                            Gson gson = new Gson();
                                            mVipInfo_ = gson.fromJson(jsonStr, VipInfo.class);
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = mVipInfo_.getData();
                                            mHandler.sendMessage(message);
                                        } else {
                                            mMeowDialog_.showToast(mContext, msg);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                @Override
                                public void onFailure(int code, String str) {
                                    mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                }
                            });
                        } catch (Exception e) {

                        }

                        // Only message 0 coming from messageEventBus carries a "code"; 0 marks the
                        // user as VIP and closes the activity through message 11 once the dialog
                        // is confirmed, -1 and -2 show alerts, and any other code shows nothing.
                        if (mBundle_ != null) {
                            Bundle data_ = msg.getData();
                            if (data_ != null) {
                                String code = (String) data_.get("code");
                                if (!TextUtils.isEmpty(code)) {
                                    // 支付结果 0为成功 -1为失败 -2为取消支付
                                    switch (code) {
                                        case "0":
                                            isVIP = true;
                                            mMeowApplication.setVIP(true);
                                            mMeowDialog_.showMeowAlert("提示", "支付成功", "", "确定", new MeowDialog.MeowDialogCallback() {
                                                @Override
                                                public void onPositiveButton() {
                                                    Message message = new Message();
                                                    message.what = 11;
                                                    mHandler.sendMessage(message);
                                                }

                                                @Override
                                                public void onNegativeButton() {

                                                }
                                            });
                                            break;
                                        case "-1":
                                            mMeowDialog_.showMeowAlert("提示", "支付失败，服务异常", "", "确定", null);
                                            break;
                                        case "-2":
                                            mMeowDialog_.showMeowAlert("提示", "您取消了支付", "", "确定", null);
                                            break;
                                    }
                                }
                            }
                        }

                        fullScreenByBangs(topStatusBarColor);
                        break;
                    // Expects at least three plans in server order; with fewer, get throws, the
                    // outer catch stops the update, and the remaining views keep their layout
                    // text.
                    case 1:
                        if (msg.obj != null) {
                            List<VipInfo.Info> list = (List<VipInfo.Info>)msg.obj;
                            tv_vip_title1.setText(list.get(0).getName());
                            tv_vip_price1.setText(getBigDecimal(list.get(0).getPrice(),2) + "元");

                            tv_vip_title2.setText(list.get(1).getName());
                            tv_vip_price2.setText(getBigDecimal(list.get(1).getPrice(),2) + "元");

                            tv_vip_title3.setText(list.get(2).getName());
                            tv_vip_price3.setText(getBigDecimal(list.get(2).getPrice(),2) + "元");

                            // Starts the chosen amount at plan 1's price, so buying without
                            // tapping a plan pays for plan 1.
                            allMoney_ = tv_vip_price1.getText().toString();
                            vipType = 1; // 与重建后默认选中的套餐1一致
                        }
                        break;
                    // Builds the payment page inside a MeowCutoverFlipper using page animation
                    // type 2; the findViewById calls after setContentView find views inside the
                    // inflated payment layout.
                    case 3:
                        currentPage = 1; //页面索引
                        // payType goes back to Alipay each time this page is built, which matches
                        // the layout's default highlight.
                        payType = 1; //默认支付宝支付
                        topStatusBarColor = "#FDE1C9"; //状态栏颜色
                        View newView = mInflater.inflate(R.layout.blessing_order_confirm_select_pay_layout, null);
                        newPage_ = newView; //记录View

                        MeowCutoverFlipper pageView = new MeowCutoverFlipper(mContext);
                        pageView.setPageChangeAnimation(2); //设置页面变化的动画类型
                        pageView.setNewPage(newView);
                        setContentView(pageView);

                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        TextView tv_all_money = findViewById(R.id.tv_all_money); //总价格
                        LinearLayout ll_pay_alipay = findViewById(R.id.ll_pay_alipay); //支付宝支付
                        LinearLayout ll_pay_wechat = findViewById(R.id.ll_pay_wechat); //微信支付
                        TextView tv_order_number = findViewById(R.id.tv_order_number); //订单编号
                        Button btn_confirm = findViewById(R.id.btn_confirm); //确认支付

                        // The amount is shown with its unit; the order number comes from the field
                        // set by the buy click, not from this bundle.
                        Bundle data2_ = msg.getData();
                        if (data2_ != null) {
                            String allMoney = (String) data2_.get("allMoney");
                            orderid_ = (String) data2_.get("orderid"); // 拿到会员订单号

                            // 赋值
                            tv_all_money.setText(allMoney);
                            tv_order_number.setText(orderNumber_);
                        }

                        // Back sends message 0, which rebuilds the plan page and fetches the plans
                        // again rather than restoring the earlier view.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message message = new Message();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }
                        });

                        // 支付宝支付点击
                        ll_pay_alipay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 1;
                                ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
                                ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
                            }
                        });
                        // 微信支付点击
                        ll_pay_wechat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 2;
                                ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
                                ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
                            }
                        });

                        // 确认支付 拉起微信或支付宝支付
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button is disabled so a tap starts a single pay request; it
                                // only becomes usable again when a new payment page is built.
                                btn_confirm.setEnabled(false); // 按钮禁止
                                btn_confirm.setText("已发起支付"); //置灰支付按钮，文字改成“已发起支付”
                                btn_confirm.setBackgroundResource(R.drawable.btn_unpay_bg);
                                try {
                                    String payTypeStr = "";
                                    // payType 1 becomes "alipay" and 2 becomes "wechat"; no other
                                    // value is set anywhere in this class.
                                    switch (payType) {
                                        case 1:
                                            payTypeStr = "alipay";
                                            break;
                                        case 2:
                                            payTypeStr = "wechat";
                                            break;
                                    }

                                    StringBuffer buffers = new StringBuffer();
                                    Date data_1 = new Date(System.currentTimeMillis());
                                    // Current time, formatted by the inherited formatter, sent as
                                    // the timestamp parameter.
                                    String now = formatter.format(data_1); // 获取当前时间格式化后的字符串

                                    // 去掉金额单位
                                    allMoney_ = allMoney_.replaceAll("元", "");

                                    // GET URL on the app server: pay type, uid, both order
                                    // numbers, a fixed order name, the timestamp and the amount,
                                    // each appended without encoding.
                                    buffers.append(MeowHttp.SERVER);
                                    buffers.append("pay/pay.php?");
                                    buffers.append("payType=" + payTypeStr);
                                    buffers.append("&uid=" + mBundle_.getString("uid")); //用户id
                                    buffers.append("&ordernum=" + orderNumber_); //商户订单号
                                    buffers.append("&morderid=" + orderid_); //会员订单编号
                                    buffers.append("&ordername=开通会员");
                                    buffers.append("&timestamp=" + now);
                                    buffers.append("&amount=" + allMoney_);

                                    String fullUrl = buffers.toString();
                                    //http请求
                                    OkHttpClient okHttpClient = new OkHttpClient();
                                    Request.Builder builder = new Request.Builder().url(fullUrl).get();
                                    Request request = builder.build();
                                    // OkHttp calls back on its own worker thread; the results
                                    // below reach the UI through mHandler messages or dialog
                                    // helpers.
                                    okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            mMeowDialog_.showToast(mContext, "服务器异常，请稍后再试");
                                        }

                                        @Override
                                        public void onResponse(Call call, final Response response) throws IOException {
                                            try {
                                                // The body can be read only once, so it is kept in a
                                                // string for both branches.
                                                String responseStr = response.body().string();

                                                // For Alipay the response text only decides whether
                                                // to go on; the order string is built and signed on
                                                // the device from orderNumber_ and allMoney_.
                                                if (!TextUtils.isEmpty(responseStr)) {
                                                    switch (payType) {
                                                        case 1: //支付宝支付
                                                            // payV2 blocks until the Alipay flow ends, so it
                                                            // runs on a new thread, and its result map is handed
                                                            // to the Handler as SDK_PAY_FLAG.
                                                            Runnable payRunnable = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(orderNumber_, allMoney_, true);
                                                                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

                                                                    String sign = OrderInfoUtil2_0.getSign(params, ALIPAY_PRIVATE, true);

                                                                    final String orderInfo = orderParam + "&" + sign;
                                                                    PayTask alipay = new PayTask(UserMemberVipActivity.this);
                                                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                                                    Message message = new Message();
                                                                    message.what = SDK_PAY_FLAG;
                                                                    message.obj = result;
                                                                    mHandler.sendMessage(message);
                                                                }
                                                            };

                                                            // 必须异步调用
                                                            Thread payThread = new Thread(payRunnable);
                                                            payThread.start();
                                                            break;
                                                        case 2: //微信支付
                                                            // Treats everything after the first "?" as a query
                                                            // string; with no "?", indexOf gives -1 and the
                                                            // whole body is parsed.
                                                            int indexStr = responseStr.indexOf("?");
                                                            String responseStr_ = responseStr.substring(indexStr + 1); // 分割参数

                                                            Map<String, String> map = new HashMap<>();

                                                            // Each pair is split at its first "=" only, so
                                                            // "sign=ab=" gives "ab="; a pair without "=" throws
                                                            // and the catch ends the payment silently, and a
                                                            // repeated key keeps its last value.
                                                            String[] arrStr = responseStr_.split("&");
                                                            for (int i = 0; i < arrStr.length; i++) {
                                                                String[] arrStr_ = arrStr[i].split("=", 2);
                                                                map.put(arrStr_[0], arrStr_[1]);
                                                            }

                                                            // Request fields come from the parsed keys
                                                            // partnerId, prepayId, nonceStr, timeStamp, package,
                                                            // sign and signType; a key that is absent leaves its
                                                            // field null.
                                                            PayReq request = new PayReq();
                                                            request.appId = "YOUR_WECHAT_APP_ID";
                                                            request.partnerId = map.get("partnerId");
                                                            request.prepayId = map.get("prepayId");
                                                            request.nonceStr = map.get("nonceStr");
                                                            request.timeStamp = map.get("timeStamp");
                                                            request.packageValue = map.get("package");
                                                            request.sign = map.get("sign");
                                                            request.signType = map.get("signType");
                                                            request.extData = "app data"; // optional
                                                            // The WeChat result does not come back here; it
                                                            // arrives later as a MessageEvent handled by
                                                            // messageEventBus.
                                                            mIWXAPI_.sendReq(request);
                                                            break;
                                                    }
                                                } else {
                                                    mMeowDialog_.showToast(mContext, "服务器异常，请稍后再试");
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // Only catches errors thrown while the request is being built
                                    // and queued, not errors inside the async callbacks.
                                    mMeowDialog_.showToast(mContext, "异常：" + e.getMessage());
                                }
                            }
                        });

                        fullScreenByBangs(topStatusBarColor);
                        break;
                    case 11: //结束当前页面
                        finish();
                        break;
                    // Status "9000" is treated as success: the user is marked VIP and confirming
                    // the dialog sends message 11 to close the activity; any other status rebuilds
                    // the plan page and shows Alipay's memo.
                    case SDK_PAY_FLAG: {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            isVIP = true;
                            mMeowApplication.setVIP(true);
                            mMeowDialog_.showMeowAlert("提示", "支付成功", "", "确定", new MeowDialog.MeowDialogCallback() {
                                @Override
                                public void onPositiveButton() {
                                    Message message = new Message();
                                    message.what = 11;
                                    mHandler.sendMessage(message);
                                }

                                @Override
                                public void onNegativeButton() {

                                }
                            });
                        } else {
                            // 返回会员开通页
                            Message message = new Message();
                            // The rebuild is queued and runs after this handleMessage returns.
                            message.what = 0;
                            mHandler.sendMessage(message);
                            mMeowDialog_.showMeowAlert("提示", payResult.getMemo(), "", "确定", null);
                        }
                        break;
                    }
                    // Success needs both status "9000" and result code "200"; on success
                    // confirming the memo dialog closes the activity, and anything else goes back
                    // to the plan page and shows the memo.
                    case SDK_AUTH_FLAG: {
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            mMeowDialog_.showMeowAlert("提示", authResult.getMemo(), "", "确定", new MeowDialog.MeowDialogCallback() {
                                @Override
                                public void onPositiveButton() {
                                    Message message = new Message();
                                    message.what = 11;
                                    mHandler.sendMessage(message);
                                }

                                @Override
                                public void onNegativeButton() {

                                }
                            });
                        } else {
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                            // 其他状态值则为授权失败
                            mMeowDialog_.showMeowAlert("提示", authResult.getMemo(), "", "确定", null);

                        }
                        break;
                    }
                }
            } catch (Exception e) {

            }

        }
    };

    /**
     * List adapter over strings that reuses row views through a GroupItem holder stored as the
     * view's tag.
     */
    class HorizontalListViewAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<String> listData;
        /**
         * Stored by setSelectIndex; getView decides the highlight from the activity's
         * selectionIndex.
         */
        private int selectIndex = -1;

        public HorizontalListViewAdapter(Context c, List<String> list) {
            this.mContext = c;
            this.listData = list;
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Swaps the backing list and asks the attached view to redraw.
         */
        public void setList(List<String> list) {
            this.listData = list;
            notifyDataSetChanged();
        }

        public String getSelectItem(int position) {
            return listData.get(position);
        }

        /**
         * Row holder; getView fills only tv_time.
         */
        class GroupItem {
            private int position; //索引
            private TextView tv_time;
            private LinearLayout ll_item;
        }

        @Override
        public int getCount() {
            // The list given to the constructor or setList must not be null.
            return listData.size(); //返回数组的长度
        }

        @Override
        public View getItem(int position) {
            // Rows are read through getSelectItem instead, which returns the string at a position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectIndex(int i) {
            selectIndex = i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GroupItem node = null;
            View view = convertView;

            // Inflates and tags a holder only for new rows; recycled rows get their holder back
            // from the tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.horizontal_time_listview_item, null);
                node = new GroupItem();
                node.tv_time = view.findViewById(R.id.tv_time);
                view.setTag(node);
            } else {
                node = (GroupItem) view.getTag();
            }

            String item = listData.get(position);
            // An empty or null item leaves the recycled row's earlier text and background in
            // place.
            if (!TextUtils.isEmpty(item)) {
                //赋值
                node.tv_time.setText(item);

                if (selectionIndex == position) {
                    node.tv_time.setBackgroundResource(R.drawable.time_select_item_bg);
                } else {
                    node.tv_time.setBackgroundResource(R.drawable.time_un_select_item_bg);
                }
            }
            return view;
        }
    }

    // 发生与微信的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event) {
        try {
            Message message = new Message();
            message.what = 0;
            Bundle data = new Bundle();
            data.putCharSequence("code", event.getResult()); // 0:成功 -1:错误 -2：用户取消
            data.putCharSequence("orderNumber", orderNumber_);
            message.setData(data);
            mHandler.sendMessage(message);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the payment page (1) sends message 0 to rebuild the plan page; back from the
        // plan page closes the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //返回
                try {
                    if (currentPage > 0) {
                        Message message = new Message();
                        message.what = currentPage - 1;
                        mHandler.sendMessage(message);
                    } else {
                        finish();
                    }
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
        // Returns true for every key code, so the base class never handles any key press.
        return true;
    }
}
