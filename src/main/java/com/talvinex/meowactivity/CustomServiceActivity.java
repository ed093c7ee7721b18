/*
 * Shows one custom-service offer and walks the user through paying for it, with a main-thread
 * Handler acting as a small page state machine. Message 0 builds the offer detail page and message
 * 1 builds the payment page. Each replaces the whole content view through a MeowCutoverFlipper and
 * rebinds the shared header views. Booking first posts a new service to the server; the serviceid
 * it returns feeds the payment page, where payment goes either to the Alipay SDK on a worker
 * thread or to a WeChat PayReq. Results come back as handler messages or EventBus events, and
 * message 11 closes the activity.
 */
package com.talvinex.meowactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvinex.alipay.AuthResult;
import com.talvinex.alipay.PayResult;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.UserInfo;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.OrderInfoUtil2_0;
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

public class CustomServiceActivity extends BaseMainActivity {

    /**
     * Handler message codes for SDK results. They are kept apart from the page codes 0 and 1 and
     * the close code 11 so that one switch can route all of them.
     */
    private static final int SDK_AUTH_FLAG = 13;
    private static final int SDK_PAY_FLAG = 12;
    /**
     * The offer passed in the starting intent's "params" bundle, read for id, name, price,
     * headImg, content and describe by both pages and by the payment request.
     */
    private LinearLayout ll_head;
    private LinearLayout ll_tab;
    private ImageView iv_head;
    private List<Map<String, String>> listData;
    private Bundle mBundle_;
    private View newPage_, oldPage_;
    /**
     * currentPage is 0 on the detail page and 1 on the payment page; the back key uses it to pick
     * the previous page. payType is 1 for Alipay and 2 for WeChat, and is reset to 1 each time the
     * payment page is built.
     */
    private int selectionIndex=0, currentPage = 0, timeIndex = 1, payType = 1;
    /**
     * serviceid_ comes from the server's booking reply. orderNumber_ is regenerated on every build
     * of the payment page, so leaving it and coming back yields a new number for the same
     * serviceid_.
     */
    private String currentDate = "", serviceid_, orderNumber_;
    private UserInfo mUserInfo_;

    /**
     * Every case runs on the main looper, so UI rebuilds requested from network callbacks or
     * worker threads are serialized here. Any exception inside a case is swallowed and also skips
     * the status-bar update at the end.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    // Detail page. arg2 == 1 marks a backward move (back key or back arrow) and
                    // selects flipper animation 1; a plain message, whose arg2 defaults to 0, gets
                    // animation 2.
                    case 0: {
                        try {
                            currentPage = 0;
                            topStatusBarColor = "#F1F0F5";
                            View pageView = mInflater.inflate(R.layout.custom_service_layout, null);
                            MeowCutoverFlipper tempView = new MeowCutoverFlipper(mContext);
                            tempView.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                            tempView.setNewPage(pageView);
                            // The new content view discards the previous page, so the inherited
                            // ll_statusBar and ll_back fields must be looked up again after this
                            // call. Otherwise they would point at detached views.
                            setContentView(tempView);
                            ll_statusBar = findViewById(R.id.ll_statusBar);
                            ll_back = findViewById(R.id.ll_back);
                            ZqImageViewRoundOval iv_img = findViewById(R.id.iv_img);
                            TextView tv_name = findViewById(R.id.tv_name);
                            TextView tv_describe = findViewById(R.id.tv_describe);
                            TextView tv_content = findViewById(R.id.tv_content);
                            TextView tv_price = findViewById(R.id.tv_price);
                            Button btn_consulting = findViewById(R.id.btn_consulting);
                            ll_back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                            // Confirming the alert books the service before any payment. Only a
                            // reply whose status is "success" moves on to page 1, carrying the
                            // price as allMoney and the server's serviceid. Any other status
                            // toasts the server's msg, and unparseable JSON is ignored.
                            btn_consulting.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // If mBundle_ is null, building the alert text throws inside
                                    // this try, so no dialog appears.
                                    try {
                                        mMeowDialog_.showMeowAlert("提示", "您当前预定：【" + mBundle_.getString("name") + "】 服务，" + "确定后将进入订单支付页面，支付成功后即可享受定制服务。", "取消", "确定", new MeowDialog.MeowDialogCallback() {
                                            @Override
                                            public void onPositiveButton() {
                                                Date date = new Date(System.currentTimeMillis());
                                                String bookDate = formatter.format(date);
                                                // The booking always sends type=2 and duration=20.
                                                // bookdate is the current time run through the
                                                // inherited formatter, and masterid and price come
                                                // straight from the offer bundle.
                                                String addNewServiceInterfaceParams = "uid=" + mUserInfo_.getUid() + "&type=2&masterid=" + mBundle_.getString("id") + "&platform=Android&duration=20&price=" + mBundle_.getString("price") + "&bookdate=" + bookDate;
                                                mMeowHttp_.postHttp(mMeowHttp_.getAddNewServiceInterfaceName(), "POST", addNewServiceInterfaceParams, new MeowHttp.MeowHttpCallback() {
                                                    @Override
                                                    public void onSuccess(int code, String data) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(data);
                                                            String status = jsonObject.optString("status");
                                                            String msg = jsonObject.optString("msg");
                                                            if (status.equals("success")) {
                                                                String serviceid = jsonObject.optString("serviceid");
                                                                Message message = new Message();
                                                                message.what = 1;
                                                                Bundle b = new Bundle();
                                                                b.putCharSequence("allMoney", mBundle_.getString("price"));
                                                                b.putCharSequence("serviceid", serviceid);
                                                                message.setData(b);
                                                                mHandler.sendMessage(message);
                                                            } else {
                                                                mMeowDialog_.showToast(mContext, msg);
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String data) {
                                                        // A transport failure shows the HTTP helper's stored
                                                        // error message and stays on the detail page.
                                                        mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onNegativeButton() {
                                            }
                                        });
                                    } catch (Exception e) {

                                    }
                                }
                            });
                            // Without an offer bundle the layout's default texts remain. A missing
                            // headImg leaves the image view untouched, and a failed load falls
                            // back to auspiciousday_entry_bg.
                            if (mBundle_ != null) {
                                String img_url = mBundle_.getString("headImg");
                                iv_img.setRoundRadius(0);
                                if (!TextUtils.isEmpty(img_url)) {
                                    DisplayImageOptions option = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.auspiciousday_entry_bg).bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true).build();
                                    mImageLoader_.displayImage(img_url, iv_img, option);
                                }
                                tv_name.setText(mBundle_.getString("name"));
                                tv_content.setText(mBundle_.getString("content"));
                                tv_describe.setText(mBundle_.getString("describe"));
                                String price = mBundle_.getString("price");
                                if (!TextUtils.isEmpty(price)) {
                                    tv_price.setText("￥" + price);
                                }
                            }
                            // The code extra is only present when messageEventBus rebuilt this
                            // page. Code "0" shows success and its OK closes the activity, "-1"
                            // reports a service failure, and "-2" reports cancellation. Any other
                            // value, or the first build with no extras, shows nothing.
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String code = (String) bundle.get("code");
                                String orderNumber = (String) bundle.get("orderNumber");
                                if (!TextUtils.isEmpty(code)) {
                                    switch (code) {
                                        case "0":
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
                        } catch (Exception e) {
                        }
                        break;
                    }
                    // Payment page. It expects allMoney and serviceid in the message data from a
                    // successful booking.
                    case 1: {
                        currentPage = 1;
                        payType = 1;
                        topStatusBarColor = "#FDE1C9";
                        View pageView = mInflater.inflate(R.layout.blessing_order_confirm_select_pay_layout, null);
                        newPage_ = pageView;
                        MeowCutoverFlipper tempView = new MeowCutoverFlipper(mContext);
                        tempView.setPageChangeAnimation(2);
                        tempView.setNewPage(pageView);
                        setContentView(tempView);
                        ll_statusBar = findViewById(R.id.ll_statusBar);
                        ll_back = findViewById(R.id.ll_back);
                        final TextView tv_all_money = findViewById(R.id.tv_all_money);
                        final LinearLayout ll_pay_alipay = findViewById(R.id.ll_pay_alipay);
                        final LinearLayout ll_pay_wechat = findViewById(R.id.ll_pay_wechat);
                        final TextView tv_order_number = findViewById(R.id.tv_order_number);
                        final Button btn_confirm = findViewById(R.id.btn_confirm);
                        // The price shown here is the raw string, without the currency sign the
                        // detail page adds.
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String allMoney = (String) bundle.get("allMoney");
                            serviceid_ = (String) bundle.get("serviceid");
                            orderNumber_ = getRandomOrderNumber(10);
                            tv_all_money.setText(allMoney);
                            tv_order_number.setText(orderNumber_);
                        }
                        // The back arrow sends message 0 with arg2 = 1, so the detail page comes
                        // back with the backward animation, the same result as the back key.
                        ll_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Message message = new Message();
                                message.what = 0;
                                message.arg2 = 1;
                                mHandler.sendMessage(message);
                            }
                        });
                        // The two options only switch payType and swap the selected and normal
                        // backgrounds. Nothing is sent until the confirm button is pressed.
                        ll_pay_alipay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                payType = 1;
                                ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
                                ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
                            }
                        });
                        ll_pay_wechat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                payType = 2;
                                ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
                                ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
                            }
                        });
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Disabling the button blocks a second payment request for this
                                // page instance. Only a rebuild of page 1 brings back an enabled
                                // button.
                                btn_confirm.setEnabled(false);
                                btn_confirm.setText("已发起支付");
                                btn_confirm.setBackgroundResource(R.drawable.btn_unpay_bg);
                                try {
                                    String typename = "";
                                    switch (payType) {
                                        case 1:
                                            typename = "alipay";
                                            break;
                                        case 2:
                                            typename = "wechat";
                                            break;
                                    }
                                    // GET request to the server's pay endpoint, carrying the
                                    // chosen channel name, the user id, the local order number,
                                    // the booked serviceid and the offer price. It runs
                                    // asynchronously on OkHttp's threads.
                                    StringBuffer postSign = new StringBuffer();
                                    postSign.append(MeowHttp.SERVER + "pay/pay.php?");
                                    postSign.append("payType=" + typename);
                                    postSign.append("&uid=" + mUserInfo_.getUid());
                                    postSign.append("&ordernum=" + orderNumber_);
                                    postSign.append("&serviceid=" + serviceid_);
                                    postSign.append("&amount=" + mBundle_.getString("price"));
                                    OkHttpClient client = new OkHttpClient();
                                    Request request = new Request.Builder().url(postSign.toString()).get().build();
                                    Call call = client.newCall(request);
                                    call.enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            mMeowDialog_.showToast(mContext, "服务器异常，请稍后再试");
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            try {
                                                String result = response.body().string();
                                                // payType is read again here when the response
                                                // arrives. For Alipay the body only has to be
                                                // non-empty; for WeChat its query part holds the
                                                // payment fields. An empty body toasts a server
                                                // error.
                                                if (!TextUtils.isEmpty(result)) {
                                                    switch (payType) {
                                                        case 1:
                                                            // Alipay payment blocks, so it runs off the main thread
                                                            Runnable payRunnable = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The Alipay order string is built locally from
                                                                    // orderNumber_ and the offer price, then signed with
                                                                    // ALIPAY_PRIVATE. payV2 waits for the SDK's result,
                                                                    // and that result map is posted back as SDK_PAY_FLAG
                                                                    // for main-thread handling.
                                                                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(orderNumber_, mBundle_.getString("price"), true);
                                                                    String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&" + OrderInfoUtil2_0.getSign(params, ALIPAY_PRIVATE, true);
                                                                    Map<String, String> payResultMap = new PayTask(CustomServiceActivity.this).payV2(orderInfo, true);
                                                                    Message message = new Message();
                                                                    message.what = SDK_PAY_FLAG;
                                                                    message.obj = payResultMap;
                                                                    mHandler.sendMessage(message);
                                                                }
                                                            };
                                                            new Thread(payRunnable).start();
                                                            break;
                                                        case 2:
                                                            // The WeChat parameters are taken from the text
                                                            // after the first "?", or from the whole body if
                                                            // there is none. For example,
                                                            // "x?prepayId=a&sign=b=c" gives prepayId=a and
                                                            // sign=b=c, because the split limit of 2 keeps later
                                                            // "=" characters in the value. A repeated key keeps
                                                            // its last value. A pair without "=" throws at
                                                            // pp[1], which the outer catch absorbs, so no
                                                            // request is sent.
                                                            String postStr = result.substring(result.indexOf("?") + 1);
                                                            Map<String, String> postMap = new HashMap<String, String>();
                                                            String[] p = postStr.split("&");
                                                            for (int i = 0; i < p.length; i++) {
                                                                String[] pp = p[i].split("=", 2);
                                                                postMap.put(pp[0], pp[1]);
                                                            }
                                                            // Each field maps from the parsed key of the same
                                                            // meaning; packageValue reads the key "package". The
                                                            // request is handed to the shared mIWXAPI_ instance.
                                                            PayReq request1 = new PayReq();
                                                            request1.appId = "YOUR_WECHAT_APP_ID";
                                                            request1.partnerId = (String) postMap.get("partnerId");
                                                            request1.prepayId = (String) postMap.get("prepayId");
                                                            request1.nonceStr = (String) postMap.get("nonceStr");
                                                            request1.timeStamp = (String) postMap.get("timeStamp");
                                                            request1.packageValue = (String) postMap.get("package");
                                                            request1.sign = (String) postMap.get("sign");
                                                            request1.signType = (String) postMap.get("signType");
                                                            request1.extData = "app data";
                                                            mIWXAPI_.sendReq(request1);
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
                                    // Only exceptions raised while building or enqueuing the
                                    // request reach this toast. Failures inside the response
                                    // callback are caught there and dropped.
                                    mMeowDialog_.showToast(mContext, "异常：" + e.getMessage());
                                }
                            }
                        });
                        break;
                    }
                    case 2: {
                        Object mapResult = msg.obj;
                        break;
                    }
                    case 3: {
                        Object authResult = msg.obj;
                        break;
                    }
                    // Shared close step, reached after the user acknowledges a successful payment
                    // or authorization.
                    case 11:
                        finish();
                        break;
                    // Alipay result from the worker thread. Only resultStatus "9000" counts as
                    // success, and acknowledging it closes the activity. Any other status returns
                    // to the detail page with the forward animation and shows the SDK memo.
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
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
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                            mMeowDialog_.showMeowAlert("提示", payResult.getMemo(), "", "确定", null);
                        }
                        break;
                    }
                    // Authorization result. Success needs both resultStatus "9000" and resultCode
                    // "200"; otherwise the detail page is rebuilt and the memo shown, as in the
                    // payment branch.
                    case SDK_AUTH_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();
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
                            mMeowDialog_.showMeowAlert("提示", authResult.getMemo(), "", "确定", null);
                        }
                        break;
                    }
                }
                // Applies the status-bar colour chosen by the page case just run. For messages
                // that build no page, the colour from the last page is applied again.
                fullScreenByBangs(topStatusBarColor);
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and topStatusBarColor are inherited fields that the page cases and dialogs
        // read, so they are set before the first page is built.
        mContext = this;
        topStatusBarColor = "#FFFFFF";
        Intent intent = getIntent();
        if (intent != null) {
            mBundle_ = intent.getBundleExtra("params");
        }
        // The current user is loaded from the local LitePal database by the application's stored
        // user id. Its uid is read later by the booking and payment requests.
        mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
        //注册EventBus
        EventBus.getDefault().register(CustomServiceActivity.this);
        // The first page is built through the handler, like every later page change. Its default
        // arg2 of 0 gives the forward animation.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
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
        // Unregistering balances the register call in onCreate. A failure here is ignored so that
        // destruction still completes.
        try {
            //反注册EventBus
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. On the payment page it sends message currentPage - 1 with arg2
        // = 1, so 1 becomes 0 with the backward animation; on the detail page it finishes the
        // activity. Other keys fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    if (currentPage > 0) {
                        Message message = new Message();
                        message.what = currentPage - 1;
                        message.arg2 = 1;
                        mHandler.sendMessage(message);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * EventBus接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event) {
        // Each event rebuilds the detail page with the event's result as "code", which the page 0
        // case turns into a success, failure or cancellation alert. The current orderNumber_ is
        // attached alongside the code.
        try {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putCharSequence("code", event.getResult());
            bundle.putCharSequence("orderNumber", orderNumber_);
            message.setData(bundle);
            mHandler.sendMessage(message);
        } catch (Exception e) {
        }
    }
}
