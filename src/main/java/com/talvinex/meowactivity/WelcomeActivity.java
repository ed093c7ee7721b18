/*
 * Shows a splash screen that fetches app settings from the server, then either forces an update or
 * moves on to MainActivity after a short animation. onCreate reads the installed versionName and
 * posts the app-info request. Its success path stores a decrypted token and image settings,
 * compares versions with compareVersion, and then either shows the non-cancelable dialog from
 * forceUpdate or sends message 1 to mHandler. mHandler runs on the main looper: it fills the date
 * labels, loads the background image, and 3.5 seconds after loading starts it sends message 0 to
 * open MainActivity. A failed or unparsable response shows a dialog whose retry sends message 4,
 * which repeats the same request, and whose exit ends the process.
 */
package com.talvinex.meowactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.APPInfo;
import com.talvinex.model.Basic_Class;
import com.talvinex.util.AESUtils;
import com.talvinex.util.MeowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseMainActivity {

    /** 页面根布局 */
    private LinearLayout ll_page;
    /** 当前页面 上下文指引 */
    private Context mContext;
    /** 页面背景图片 */
    private ImageView iv_img;
    /** 标记当前版本号 */
    private String version_;
    /** 日期（日） */
    private TextView tv_day;
    /** 日期（月） */
    private TextView tv_month;
    /** 本地月份转换字符数组 */
    private Map<Integer, String> dateMaps;
    /** App信息 */
    private APPInfo mAPPInfo_;
    /** 版本安装升级权限申请 */
    private static final int INSTALL_PERMISSION_CODE = 1;
    /** 状态栏 */
    protected LinearLayout ll_statusBar;

    /**
     * handleMessage 处理返回UI线程根据不同返回标识进行页面控件更新以及业务逻辑修改使用
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Dispatches on msg.what: 0 opens the main screen, 1 renders the app info, 3 sets a
        // decoded background, 4 repeats the app-info request and 5 opens a store or download link
        // and exits; any other value passes through the switch with no effect.
        public void handleMessage(Message msg) {
            // The catch at the end drops every exception from any case, so a failing step just
            // leaves the screen as it is and the handler keeps serving later messages.
            try {

                switch (msg.what) {

                    // 引导页结束，转入主页面
                    case 0:

                        Intent intent = new Intent(mContext, MainActivity.class);
                        // finish() right after starting MainActivity removes the splash from the
                        // back stack, so Back from the main screen does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                        finish();

                        break;

                    // 后台加载完成后，返回主线程
                    case 1:
                        // Both success paths send message 1 with mAPPInfo_ as obj, and only after
                        // the version check passes; a null obj skips rendering and therefore also
                        // skips the delayed move to the main screen.
                        if (msg.obj != null) {

                            APPInfo.Info info = ((APPInfo) msg.obj).getData();
                            formatter = new SimpleDateFormat("yyyy-MM-dd");
                            // getDate() is treated as seconds since the epoch and multiplied by
                            // 1000 to get milliseconds; the L suffix makes the multiplication
                            // happen in long, so large second counts do not overflow int.
                            long time = info.getDate()*1000L;
                            Date curDate = new Date(time);
                            String str = formatter.format(curDate);
                            // Splitting the yyyy-MM-dd text gives year, month and day in that
                            // order. For a month of "03", Integer.valueOf yields 3, dateMaps gives
                            // its numeral and "月" is appended, while the day text keeps its
                            // leading zero, e.g. "05".
                            String date[] = str.split("-");

                            tv_day.setText(date[2]);
                            tv_month.setText(dateMaps.get(Integer.valueOf(date[1]))+"月");

                            // 异步加载网络图片
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnFail(R.drawable.bg_blue).bitmapConfig(Bitmap.Config.ARGB_8888)
                                    .cacheInMemory(true).cacheOnDisk(true) // 开启内存缓存和磁盘缓存
                                    .build();
                            // The image URL comes from the server. On failure bg_blue is shown
                            // instead, and with memory and disk caching enabled a later launch can
                            // reuse the stored bitmap.
                            mImageLoader_.displayImage(info.getBg(), iv_img, options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // 首页动画
                                    view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.splash_iv));
                                    // This is the only place that schedules message 0, so
                                    // MainActivity opens 3500 ms after loading starts, whether the
                                    // image then loads or fails; the other listener callbacks do
                                    // nothing.
                                    mHandler.sendEmptyMessageDelayed(0, 3500);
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
                        break;

                    // 将图片数据设置为页面背景
                    case 3:
                        // obj must be a byte[] of encoded image data; it is decoded in full and
                        // set as the background of the page root.
                        byte[] bytes = (byte[]) msg.obj;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        ll_page.setBackground(new BitmapDrawable(bitmap));
                        break;

                    // 获取App信息异步请求网络
                    case 4:

                        // Sent by the retry button of the failure dialog. It repeats the request
                        // made in onCreate with the same parsing, token handling and version
                        // check. Its own failure path can send message 4 again, so retries can
                        // repeat for as long as the user keeps pressing retry.
                        mMeowHttp_.postHttp(mMeowHttp_.getGetAppInfoInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {

                            @Override
                            public void onSuccess(int backValue, String backStr) {
                                try {
                                    JSONObject mJSONObject = new JSONObject(backStr);
                                    String status = mJSONObject.optString("status");
                                    String msg = mJSONObject.optString("msg");

                                    if (status.equals("success")) {

                                        Gson gson = new Gson();

                                        mAPPInfo_ = gson.fromJson(backStr, APPInfo.class);

                                        String encrypted = mAPPInfo_.getData().getEncrypted();

                                        if (!TextUtils.isEmpty(encrypted)) {
                                            String decryptKey = "YOUR_AES128_KEY_";
                                            encrypted = AESUtils.decrypt128(encrypted, decryptKey);

                                            if (!TextUtils.isEmpty(encrypted)) {
                                                mMeowHttp_.setToken(encrypted);
                                                Basic_Class.setToken(encrypted);
                                                MeowHttp.token = encrypted;
                                                mMeowApplication.setAppToken(encrypted);
                                            }
                                        }
                                        mMeowApplication.setProduct_img(mAPPInfo_.getData().getProduct_img());
                                        mMeowApplication.setShare_img(mAPPInfo_.getData().getShare_img());

                                        // 当前app版本与服务器返回版本对比；如当前app版本低于服务器返回版本，强制升级
                                        final String ver = mAPPInfo_.getData().getAndroid_version();
                                        if (!TextUtils.isEmpty(ver) && WelcomeActivity.compareVersion(ver, version_) == 1) {
                                            runOnUiThread(new Runnable() { public void run() {
                                            ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, INSTALL_PERMISSION_CODE);
                                            forceUpdate(WelcomeActivity.this, "TALVINEX_" + ver, mAPPInfo_.getData().getAndroid_link(), "检测到有新版本更新，点击右下方的按钮进行自动更新哦" + ver);
                                            }});
                                            // Returning here skips message 1, so the splash never
                                            // moves on to MainActivity while an update is
                                            // required; the user can only act through the update
                                            // dialog.
                                            return;
                                        }

                                        Message m = new Message();
                                        m.what = 1;
                                        m.obj = mAPPInfo_;
                                        mHandler.sendMessage(m);

                                    } else {
                                        // A non-success status shows the server's msg as a toast
                                        // and sends no message, so no timer is started to leave
                                        // the splash.
                                        mMeowDialog_.showToast(mContext, msg);
                                    }

                                } catch (Exception e) { onFailure(backValue, backStr); }
                            }

                            @Override
                            public void onFailure(int backValue, String backStr) {

                                // 首次进入app初始化过程中或重新获取初始化数据过程中，连接不到服务器会退出app
                                mMeowDialog_.showMeowAlert("网络请求数据错误", "网络请求失败，请检查网络状态后重试。", "退出", "重试", new MeowDialog.MeowDialogCallback() {

                                    @Override
                                    public void onPositiveButton() {
                                        Message message = new Message();
                                        message.what = 4;
                                        mHandler.sendMessageDelayed(message, 0);
                                    }

                                    @Override
                                    public void onNegativeButton() {
                                        finish();
                                        System.exit(0);
                                    }
                                });
                            }
                        });


                        break;

                    // Reads mAPPInfo_, so this message only works after a successful app-info
                    // response; before one, getData() is called on null and the handler's catch
                    // drops the exception.
                    case 5:
                        //获取手机品牌
                        String phone_brand = Build.BRAND;
                        // The generic link is the default. Build.BRAND is matched exactly against
                        // three brand strings to pick a brand-specific store link, and an empty
                        // result falls back to the generic link at the check below.
                        String android_link = mAPPInfo_.getData().getAndroid_link();
                        if(!TextUtils.isEmpty(phone_brand)){
                            switch (phone_brand){
                                case "huawei":
                                    android_link = mAPPInfo_.getData().getAndroid_huawei_link();
                                    break;
                                case "xiaomi":
                                    android_link = mAPPInfo_.getData().getAndroid_xiaomi_link();
                                    break;

                                case "oppo":
                                    android_link = mAPPInfo_.getData().getAndroid_oppo_link();
                                    break;
                                default:
                                    android_link = mAPPInfo_.getData().getAndroid_link();
                            }

                        }
                        if(TextUtils.isEmpty(android_link)){
                            android_link = mAPPInfo_.getData().getAndroid_link();
                        }
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);
                        // The link is opened with ACTION_VIEW, so any installed app that handles
                        // the URI can take it; the process then ends through finish() and
                        // System.exit(0).
                        Uri content_url = Uri.parse(android_link);
                        intent2.setData(content_url);
                        mContext.startActivity(intent2);
                        finish();
                        System.exit(0);
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext is the activity itself; the handler and dialog code use it, so it must be set
        // before the request below can call back.
        mContext = this;
        setContentView(R.layout.activity_welcome);

        // White is passed to the base class's full-screen setup as the status bar color.
        topStatusBarColor = "#FFFFFF";
        fullScreenByBangs(topStatusBarColor);

        ll_page = findViewById(R.id.ll_page);
        iv_img = findViewById(R.id.iv_img);
        tv_day = findViewById(R.id.tv_day);
        tv_month = findViewById(R.id.tv_month);
        // Maps month numbers 1 to 12 to numerals for tv_month. The keys are Integers, so the
        // Integer.valueOf result of the parsed month looks them up directly.
        dateMaps=new HashMap<Integer, String>();
        dateMaps.put(1,"一");
        dateMaps.put(2,"二");
        dateMaps.put(3,"三");
        dateMaps.put(4,"四");
        dateMaps.put(5,"五");
        dateMaps.put(6,"六");
        dateMaps.put(7,"七");
        dateMaps.put(8,"八");
        dateMaps.put(9,"九");
        dateMaps.put(10,"十");
        dateMaps.put(11,"十一");
        dateMaps.put(12,"十二");

        try {
            // versionName is read before the request so the success callback can compare against
            // it; if this lookup throws, the outer catch skips the request entirely and the splash
            // goes no further.
            version_ = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
            // The callbacks hand their results to the main thread through mHandler or
            // runOnUiThread before touching any view.
            mMeowHttp_.postHttp(mMeowHttp_.getGetAppInfoInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {

                @Override
                public void onSuccess(int backValue, String backStr) {
                    // Any exception from here on, whether in JSON parsing, Gson mapping,
                    // decryption or the version comparison, is caught below and treated like a
                    // network failure, which shows the retry/exit dialog.
                    try {
                        JSONObject mJSONObject = new JSONObject(backStr);
                        String status = mJSONObject.optString("status");
                        String msg = mJSONObject.optString("msg");

                        // status must be exactly "success"; optString returns an empty string when
                        // the key is missing, so that case also falls to the toast branch.
                        if (status.equals("success")) {

                            Gson gson = new Gson();

                            mAPPInfo_ = gson.fromJson(backStr, APPInfo.class);

                            String encrypted = mAPPInfo_.getData().getEncrypted();

                            // Only a non-empty encrypted field is decrypted, and only a non-empty
                            // result becomes the token. The token is written to the HTTP helper,
                            // two static holders and the application so that later requests and
                            // screens share it.
                            if (!TextUtils.isEmpty(encrypted)) {
                                String decryptKey = "YOUR_AES128_KEY_";
                                encrypted = AESUtils.decrypt128(encrypted, decryptKey);

                                if (!TextUtils.isEmpty(encrypted)) {
                                    mMeowHttp_.setToken(encrypted);
                                    Basic_Class.setToken(encrypted);
                                    MeowHttp.token = encrypted;
                                    mMeowApplication.setAppToken(encrypted);
                                }
                            }

                            mMeowApplication.setProduct_img(mAPPInfo_.getData().getProduct_img());
                            mMeowApplication.setShare_img(mAPPInfo_.getData().getShare_img());

                            // serVersion_ stays null when the server sends no version, which skips
                            // the update check and continues to message 1.
                            String serVersion_ = null;
                            if (mAPPInfo_.getData() != null && !TextUtils.isEmpty(mAPPInfo_.getData().getAndroid_version())) {
                                serVersion_ = mAPPInfo_.getData().getAndroid_version();
                            }
                            // 当前app版本与服务器返回版本对比；如当前app版本低于服务器返回版本，强制升级
                            if (!TextUtils.isEmpty(serVersion_) && WelcomeActivity.compareVersion(serVersion_, version_) == 1) {
                                final String ver = serVersion_; runOnUiThread(new Runnable() { public void run() {

                                // Storage permission is requested at the same time the dialog is
                                // shown; onRequestPermissionsResult only calls super, so the
                                // dialog does not wait for the user's answer.
                                ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, INSTALL_PERMISSION_CODE);
                                forceUpdate(WelcomeActivity.this, "TALVINEX_" + ver, mAPPInfo_.getData().getAndroid_link(), "检测到有新版本更新，点击右下方的按钮进行自动更新哦" + ver);
                                }});

                            } else {
                                Message m = new Message();
                                m.what = 1;
                                m.obj = mAPPInfo_;
                                mHandler.sendMessage(m);
                            }

                        } else {
                            mMeowDialog_.showToast(mContext, msg);
                        }

                    } catch (Exception e) { onFailure(backValue, backStr); }
                }

                @Override
                public void onFailure(int backValue, String backStr) {

                    // 首次进入app初始化过程中或重新获取初始化数据过程中，连接不到服务器会退出app
                    mMeowDialog_.showMeowAlert("网络请求数据错误", "网络请求失败，请检查网络状态后重试。", "退出", "重试", new MeowDialog.MeowDialogCallback() {

                        @Override
                        public void onPositiveButton() {
                            // Retry goes through message 4 rather than running onCreate again;
                            // even with a zero delay, the message is queued behind whatever the
                            // main thread is already handling.
                            Message message = new Message();
                            message.what = 4;
                            mHandler.sendMessageDelayed(message, 0);
                        }

                        @Override
                        public void onNegativeButton() {
                            // Exit finishes the activity and then ends the whole process with
                            // System.exit(0).
                            finish();
                            System.exit(0);
                        }
                    });
                }
            });
        } catch (Exception e) {
        }



    }
    /**
     * Compares dotted version strings segment by segment and returns 1 when serVersion is higher,
     * -1 when lower and 0 when equal. Segments that match as text are skipped without parsing. The
     * first pair that differs is parsed as integers, so "1.10.0" against "1.9" compares 10 with 9
     * and returns 1. If all shared segments match, the longer string wins, so "1.2" against
     * "1.2.0" returns -1. A non-numeric differing segment throws NumberFormatException, and a null
     * argument throws NullPointerException.
     */
    public static int compareVersion(String serVersion, String chkVersion) {
        if (serVersion.equals(chkVersion)) {
            return 0;
        }
        String[] serVersionArr = serVersion.split("\\.");
        String[] chkVersionArr = chkVersion.split("\\.");
        int index = 0;
        int minLen = serVersionArr.length < chkVersionArr.length ? serVersionArr.length : chkVersionArr.length;
        // 逐段比较，只有文本不同的段才按数字比较
        while (index < minLen) {
            if (!serVersionArr[index].equals(chkVersionArr[index])) {
                return Integer.parseInt(serVersionArr[index]) > Integer.parseInt(chkVersionArr[index]) ? 1 : -1;
            }
            index++;
        }
        if (serVersionArr.length != chkVersionArr.length) {
            return serVersionArr.length > chkVersionArr.length ? 1 : -1;
        }
        return 0;
    }
    /**
     * These lifecycle overrides only delegate to the base class; no state is kept or released in
     * them.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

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
     * Receives the result for INSTALL_PERMISSION_CODE but only delegates, so granting or denying
     * storage access changes nothing on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Builds an alert dialog that wraps this activity in an AppCompat dialog theme.
     * setCancelable(false) blocks Back and taps outside the dialog, and its single button starts
     * AppInnerDownloader.downloadApk with downurl and appname.
     */
    private void forceUpdate(final Context context, final String appname, final String downurl,
                             String updateinfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, androidx.appcompat.R.style.Base_Theme_AppCompat_Dialog_Alert));
        builder.setTitle("有可用的更新");
        builder.setMessage(updateinfo);
        //设置确定按钮
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppInnerDownloader.downloadApk(WelcomeActivity.this, downurl, appname);
            }

        }).setCancelable(false)
                .create().show();//必须要show，否则不显示。
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on the splash, so the user cannot leave while the request or the update
        // dialog is pending; all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
