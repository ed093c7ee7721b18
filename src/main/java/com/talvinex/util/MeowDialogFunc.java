/*
 * Shows a promotion dialog with an image and a title, laid out from dialog_func_layout in the
 * constructor. showMeowAlert returns at once unless show is "1". Otherwise it posts to the main
 * thread, which fills in the title, loads bg through ImageLoader when it is not empty, and shows
 * the dialog unless the activity is finishing or destroyed. Tapping the image runs openScheme and
 * then dismisses the dialog; the close view and outside taps only dismiss it. openScheme appends
 * the id parameter, sends http and https links to BrowserActivity and hands any other link to the
 * system.
 */
package com.talvinex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvinex.fortunecat.R;
import com.talvinex.x5.BrowserActivity;

/**
 * 首页活动推广对话框：图片 + 标题，点击图片打开活动链接。showMeowAlert 可在任意线程调用。
 */
public class MeowDialogFunc extends Dialog {

    private final Activity mActivity;

    public MeowDialogFunc(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
        setContentView(R.layout.dialog_func_layout);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_func_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param bg 图片地址
     * @param show "1" 时显示
     * @param scheme 点击后打开的链接（http/https 用内置浏览器，其它交给系统）
     * @param schemeId 链接参数，scheme 为空时不用
     * @param title 标题
     */
    public void showMeowAlert(final String bg, final String show, final String scheme, final String schemeId, final String title) {
        // Comparing from the constant means a null show simply returns.
        if (!"1".equals(show)) {
            return;
        }
        // The work is always posted, even from the main thread, so the dialog appears on a later
        // pass of the main loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                    return;
                }
                ImageView iv_func_bg = findViewById(R.id.iv_func_bg);
                ((TextView) findViewById(R.id.tv_func_title)).setText(title);
                if (!TextUtils.isEmpty(bg)) {
                    ImageLoader.getInstance().displayImage(bg, iv_func_bg);
                }
                // The listener is replaced on every call, so a tap uses the scheme, id and title
                // of the latest call.
                iv_func_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openScheme(scheme, schemeId, title);
                        dismiss();
                    }
                });
                // Qualified super reaches Dialog.show from inside the anonymous Runnable.
                MeowDialogFunc.super.show();
            }
        });
    }

    private void openScheme(String scheme, String schemeId, String title) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        // Any exception while building or starting the intent is swallowed, and the tap then only
        // dismisses the dialog.
        try {
            String link = scheme;
            if (!TextUtils.isEmpty(schemeId)) {
                link = link + (link.contains("?") ? "&" : "?") + "id=" + schemeId;
            }
            Intent intent;
            if (link.startsWith("http://") || link.startsWith("https://")) {
                intent = new Intent(mActivity, BrowserActivity.class);
                // "linkurl" and "title" are the extra keys BrowserActivity reads.
                intent.putExtra("linkurl", link);
                intent.putExtra("title", title);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // When no app can handle the link, nothing is started and no
                // ActivityNotFoundException is raised.
                if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
                    return;
                }
            }
            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
