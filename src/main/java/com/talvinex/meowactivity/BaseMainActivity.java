/*
 * Shared base for the app's pages. onCreate builds per-page helpers (HTTP client, dialog helper,
 * image loader, page flipper, date formatter) and a WeChat API handle, and reads the member flag
 * from MeowApplication, which onResume refreshes. Subclasses call the helpers here for status bar
 * layout, login-gated navigation, number and time formatting, screenshots and WeChat sharing or
 * login. A screenshot flows from takeViewScreenShot through drawView, and the bitmap is then
 * passed to openShareDialog, whose buttons call shareToWeChat. Many helpers swallow exceptions and
 * return an empty or default value.
 */
package com.talvinex.meowactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.UserInfo;
import com.talvinex.util.MeowDialog;
import com.talvinex.view.MeowCutoverFlipper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 所有页面的基类：公共对象（网络、对话框、图片加载、翻页容器）、状态栏、跳转、截图分享、微信登录等。
 */
public class BaseMainActivity extends AppCompatActivity {

    /** 微信开放平台 AppID（占位值，发布前替换） */
    public static final String WX_APP_ID = "wx0000000000000000";
    /** 支付宝 RSA2 私钥（占位值，发布前替换） */
    protected static final String ALIPAY_PRIVATE = "YOUR_ALIPAY_RSA2_PRIVATE_KEY";
    /** 非会员次数记录用的 SharedPreferences 键 */
    protected static final String VIPTYPEKEY = "vip_type_count";
    /** 十二时辰（与出生时辰选择的顺序一致：朝时 00 点，夜时 23 点） */
    private static final String[] TIME_NAMES = {"朝时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时",
            "未时", "申时", "酉时", "戌时", "亥时", "夜时"};

    /**
     * These fields stay null until onCreate runs, so subclasses must call super.onCreate before
     * using them.
     */
    protected Context mContext;
    protected MeowApplication mMeowApplication;
    protected LayoutInflater mInflater;
    protected MeowHttp mMeowHttp_;
    protected MeowDialog mMeowDialog_;
    protected ImageLoader mImageLoader_;
    protected IWXAPI mIWXAPI_;
    /** 页面切换容器，各页面 setNewPage 后 setContentView 它 */
    protected MeowCutoverFlipper mMeowCutoverFlipper_;
    /** 状态栏占位布局与返回按钮，由各页面 findViewById 赋值 */
    protected LinearLayout ll_statusBar;
    protected LinearLayout ll_back;
    /** 合盘页添加好友按钮 */
    protected View ll_match_add;
    /** 状态栏颜色 */
    protected String topStatusBarColor = "#FFFFFF";
    /** 日期格式，默认 yyyy-MM-dd HH:mm:ss，页面可替换 */
    protected SimpleDateFormat formatter;
    /** 是否会员（来自 MeowApplication） */
    protected boolean isVIP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mMeowApplication = (MeowApplication) getApplication();
        mInflater = LayoutInflater.from(this);
        mMeowHttp_ = new MeowHttp(this);
        mMeowDialog_ = new MeowDialog(this);
        mImageLoader_ = ImageLoader.getInstance();
        mMeowCutoverFlipper_ = new MeowCutoverFlipper(this);
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        isVIP = mMeowApplication.isVIP();
        try {
            // If creation throws, the handle stays null and getWXAPI tries again on first use.
            mIWXAPI_ = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            mIWXAPI_.registerApp(WX_APP_ID);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a membership change made through MeowApplication while this
        // page was hidden is reflected.
        isVIP = mMeowApplication.isVIP();
    }

    /**
     * 内容延伸到状态栏（含刘海区域），状态栏占位布局 ll_statusBar 设为状态栏高度并填充 color。
     */
    public void fullScreenByBangs(String color) {
        try {
            // An unparsable color string throws here and the catch leaves the window unchanged.
            int c = Color.parseColor(color);
            Window window = getWindow();
            // On Android 9 and later, content may also extend into the display cutout along the
            // short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Weighted brightness with 299/587/114: white gives 255 > 160 and gets dark status bar
            // icons, #303030 gives 48 and keeps light icons; any color under half opacity also
            // counts as light.
            boolean light = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 > 160
                    || Color.alpha(c) < 128;
            // LAYOUT_FULLSCREEN draws the page under the transparent status bar, which is why
            // ll_statusBar is sized to fill that strip below.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | (light ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
            if (ll_statusBar != null) {
                ViewGroup.LayoutParams params = ll_statusBar.getLayoutParams();
                if (params != null) {
                    params.height = getStatusBarHeight();
                    ll_statusBar.setLayoutParams(params);
                }
                ll_statusBar.setBackgroundColor(c);
            }
        } catch (Exception e) {
        }
    }

    private int getStatusBarHeight() {
        // Reads the platform dimension by name; if it is missing, falls back to 24 dp, e.g. 72 px
        // at density 3.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return getResources().getDimensionPixelSize(id);
        }
        return (int) (24 * getResources().getDisplayMetrics().density);
    }

    /** 未登录（无用户或无 uid）去登录页，否则打开 cls */
    public void toLoginPage(UserInfo userInfo, Class<?> cls) {
        try {
            // A user counts as logged in only with a non-empty uid.
            boolean loggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getUid());
            Intent intent = new Intent(this, loggedIn ? cls : LoginActivity.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /** 打开会员开通页 cls（UserMemberVipActivity），参数 params: uid、userName；未登录去登录页 */
    public void toVIPPage(UserInfo userInfo, Class<?> cls) {
        try {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            // Prefers the account username, then the WeChat nickname, and sends an empty string
            // rather than null.
            String name = !TextUtils.isEmpty(userInfo.getUsername()) ? userInfo.getUsername() : userInfo.getWechat_nickname();
            Bundle bundle = new Bundle();
            bundle.putString("uid", userInfo.getUid());
            bundle.putString("userName", name == null ? "" : name);
            Intent intent = new Intent(this, cls);
            // Both values travel inside one Bundle under the extra key params, which the target
            // page has to unpack the same way.
            intent.putExtra("params", bundle);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void hideSoftInput(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /** 数字按 scale 位小数四舍五入，出错返回 "" */
    public String getBigDecimal(String value, int scale) {
        try {
            // With HALF_UP, 3.145 at scale 2 gives 3.15; a null or non-numeric value throws and
            // yields an empty string, and toPlainString avoids exponent notation.
            return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 按名称取 drawable 资源 id，不存在时为 0 */
    public int getResource(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /** 商户订单号：yyyyMMddHHmmss + length 位随机数字 */
    public String getRandomOrderNumber(int length) {
        // The result is 14 timestamp digits followed by length random digits, so length 4 gives 18
        // characters and length 0 just the timestamp.
        StringBuilder sb = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** JSON 数组中每个对象转成 key -> 字符串值 的 Map */
    public List<Map<String, String>> getListData(JSONArray jsonArray) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements that are not objects are skipped; every value, including numbers and nested
            // objects, is flattened to its string form.
            JSONObject jb = jsonArray.optJSONObject(i);
            if (jb == null) {
                continue;
            }
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = jb.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jb.optString(key, ""));
            }
            list.add(map);
        }
        return list;
    }

    /** 从现在到 endTime（yyyy-MM-dd HH:mm:ss）的 {天, 时, 分, 秒}；解析失败全为 0 */
    public long[] dateDiff(String endTime) {
        long[] diff = new long[4];
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatting and re-parsing the current time drops its milliseconds, so the difference
            // is in whole seconds.
            long now = sdf.parse(sdf.format(new Date())).getTime();
            long ms = sdf.parse(endTime).getTime() - now;
            long nd = 24L * 60 * 60 * 1000, nh = 60L * 60 * 1000, nm = 60L * 1000;
            // Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute, 1 second; an endTime already
            // past gives zero or negative parts, since Java division and remainder keep the sign.
            diff[0] = ms / nd;
            diff[1] = ms % nd / nh;
            diff[2] = ms % nd % nh / nm;
            diff[3] = ms % nd % nh % nm / 1000;
        } catch (Exception e) {
        }
        return diff;
    }

    /** "HH:mm:ss" 转时辰名，例如 "05:30:00" -> "卯时" */
    public String getTimeInfo(String time) {
        try {
            // Only the text before the first colon is read.
            int hour = Integer.parseInt(time.trim().split(":")[0]);
            if (hour == 0) {
                return TIME_NAMES[0];
            }
            if (hour == 23) {
                return TIME_NAMES[12];
            }
            // Each two-hour slot starting at an odd hour shares one name: hours 13 and 14 both
            // give index 7; hours 0 and 23 are special-cased, and an hour above 24 runs past the
            // array into the catch.
            return TIME_NAMES[(hour + 1) / 2];
        } catch (Exception e) {
            return "";
        }
    }

    /** 截图（页面本身） */
    public Bitmap takeViewScreenShot(View view, String bgColor, String bgDrawableName, Bitmap bg) {
        return drawView(view, bgColor, bgDrawableName, bg);
    }

    /** 截图；withFooter 为 true 时页面下方加 App 名称 */
    public Bitmap takeViewScreenShot(View view, String bgColor, String bgDrawableName, Bitmap bg, boolean withFooter) {
        if (withFooter) {
            // The footer title is the app label from the manifest, with an empty caption.
            return takeViewScreenShot(view, bgColor, bgDrawableName, bg, getApplicationInfo().loadLabel(getPackageManager()).toString(), "");
        }
        return drawView(view, bgColor, bgDrawableName, bg);
    }

    /** 截图，页面下方加一条白底的 title（粗体）与 caption 说明 */
    public Bitmap takeViewScreenShot(View view, String bgColor, String bgDrawableName, Bitmap bg, String title, String caption) {
        Bitmap page = drawView(view, bgColor, bgDrawableName, bg);
        float density = getResources().getDisplayMetrics().density;
        // The footer band is 72 dp tall; at density 2 that is 144 px, with the title baseline 60
        // px and the caption baseline 112 px below the page.
        int footer = (int) (72 * density);
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight() + footer, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // White is painted first so the footer band under the page has a white background.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(page, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#303030"));
        paint.setFakeBoldText(true);
        paint.setTextSize(18 * density);
        float x = page.getWidth() / 2f;
        canvas.drawText(title == null ? "" : title, x, page.getHeight() + 30 * density, paint);
        paint.setFakeBoldText(false);
        paint.setColor(Color.parseColor("#8C8C8C"));
        paint.setTextSize(13 * density);
        canvas.drawText(caption == null ? "" : caption, x, page.getHeight() + 56 * density, paint);
        return shot;
    }

    /** 把 view 画到位图上：背景依次取 bg 位图、bgDrawableName 资源、bgColor 颜色 */
    private Bitmap drawView(View view, String bgColor, String bgDrawableName, Bitmap bg) {
        // A view that has not been laid out is measured at the full screen width with unbounded
        // height and laid out at that size, so off-screen content can be captured whole.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Drawable background;
        // A name with no matching drawable gives id 0 and falls through to the color, which is
        // white when bgColor is empty.
        int resId = TextUtils.isEmpty(bgDrawableName) ? 0 : getResource(bgDrawableName);
        if (bg != null) {
            background = new BitmapDrawable(getResources(), bg);
        } else if (resId != 0) {
            background = ContextCompat.getDrawable(this, resId);
        } else {
            background = new ColorDrawable(TextUtils.isEmpty(bgColor) ? Color.WHITE : Color.parseColor(bgColor));
        }
        // Both sides are at least 1 px because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable old = view.getBackground();
        // The background is swapped only for the draw call and the previous one put back, so the
        // view on screen keeps its look.
        view.setBackground(background);
        view.draw(canvas);
        view.setBackground(old);
        return bitmap;
    }

    /** 分享对话框（微信好友 / 朋友圈） */
    public Dialog openShareDialog(Bitmap bitmap) {
        return openShareDialog(bitmap, false);
    }

    /** 分享对话框；showPreview 为 true 时在按钮上方显示截图预览 */
    public Dialog openShareDialog(final Bitmap bitmap, boolean showPreview) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_layout, null);
        ImageView iv_preview = view.findViewById(R.id.iv_share_preview);
        if (showPreview && bitmap != null) {
            iv_preview.setImageBitmap(bitmap);
            iv_preview.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.ll_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when the request was handed to WeChat; otherwise it stays
                // open so the user can pick again or cancel.
                if (shareToWeChat(bitmap, SendMessageToWX.Req.WXSceneSession)) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.ll_share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareToWeChat(bitmap, SendMessageToWX.Req.WXSceneTimeline)) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Shown as a full-width white sheet pinned to the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /** 发送图片到微信；未安装微信时提示并返回 false */
    private boolean shareToWeChat(Bitmap bitmap, int scene) {
        IWXAPI api = getWXAPI();
        // Checked before the bitmap, so a missing app is reported even when there is nothing to
        // share.
        if (api == null || !api.isWXAppInstalled()) {
            mMeowDialog_.showToast(this, "您还没有安装微信");
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is 150 px wide with the height in proportion, capped at 300: 1080x1920
        // gives 150x266, 1080x2400 would give 333 and becomes 300; Math.max guards against a zero
        // size.
        int w = 150, h = Math.max(1, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(bitmap, w, Math.min(h, 300), true).compress(Bitmap.CompressFormat.JPEG, 80, out);
        msg.thumbData = out.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction only needs to differ between requests; a millisecond timestamp serves.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }

    private IWXAPI getWXAPI() {
        // Lazily creates and registers the handle when onCreate could not, so sharing and login
        // retry instead of staying disabled.
        if (mIWXAPI_ == null) {
            try {
                mIWXAPI_ = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
                mIWXAPI_.registerApp(WX_APP_ID);
            } catch (Exception e) {
            }
        }
        return mIWXAPI_;
    }

    /** 微信授权登录；结果由微信回调（WXEntryActivity）以 MessageEvent 发给登录页 */
    public void wechatLogin() {
        IWXAPI api = getWXAPI();
        if (api == null || !api.isWXAppInstalled()) {
            mMeowDialog_.showMeowAlert("提示", "您还没有安装微信", "", "确定", null);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access; state is a fixed value sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "talvinex_wechat_login";
        api.sendReq(req);
    }

    /** 打开在线客服（七鱼），带上当前用户的名称与来源页 */
    public void consultingService(String title, String originId) {
        try {
            ConsultSource source = new ConsultSource(originId, title, originId);
            // Looks up the current user by the local row id held in MeowApplication; with no match
            // the source keeps the page title and originId.
            UserInfo userInfo = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
                // For a logged-in user the session title becomes the username followed by the uid,
                // and the source uri points at that user's record on the back end.
                source.title = userInfo.getUsername() + userInfo.getUid();
                source.uri = "https://www.shop.example/admin/playeredit.php?id=" + userInfo.getUid();
            }
            Unicorn.openServiceActivity(this, title, source);
        } catch (Exception e) {
        }
    }
}
