/*
 * Shows a sign-in success dialog from dialog_sign_layout, closed by its OK button or by a tap
 * outside. show re-posts itself to the main thread when called from elsewhere, then shows the
 * dialog only while the activity is alive and the dialog is not already showing.
 */
package com.talvinex.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talvinex.fortunecat.R;

/**
 * 每日签到成功对话框。show() 可在任意线程调用。
 */
public class MeowdialogSign extends Dialog {

    private final Activity mActivity;

    public MeowdialogSign(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
        setContentView(R.layout.dialog_sign_layout);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_sign_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        // The isShowing check makes repeated show calls harmless.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed() && !isShowing()) {
            super.show();
        }
    }
}
