/*
 * Shows toasts and alert dialogs from any thread: each public method wraps its work in a Runnable
 * that runOnMain either runs at once on the main thread or posts to the shared MAIN handler. The
 * alert is built with AlertDialog.Builder on mOwner rather than shown as this Dialog itself. It is
 * skipped when mOwner is an Activity that is finishing or destroyed. A button press dismisses the
 * alert and then tells the optional MeowDialogCallback. The nested Builder wraps an
 * AlertDialog.Builder for a title, a message and one positive button.
 */
package com.talvinex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示框与 Toast。showToast / showMeowAlert 可在任意线程调用，会自己切到主线程显示。
 */
public class MeowDialog extends Dialog {

    /**
     * One handler on the main looper, shared by every instance and used only when a caller is off
     * the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Context for toasts when none is passed and for building every alert; ownerGone inspects it
     * only when it is an Activity.
     */
    private final Context mOwner;

    public MeowDialog(Activity activity) {
        super(activity);
        mOwner = activity;
    }

    public MeowDialog(Context context, int themeResId) {
        super(context, themeResId);
        mOwner = context;
    }

    /**
     * On the main thread r runs synchronously, in call order; from any other thread it is queued
     * behind pending main-thread work.
     */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * A non-Activity owner never counts as gone, so alerts built on it are always attempted.
     */
    private boolean ownerGone() {
        return mOwner instanceof Activity && (((Activity) mOwner).isFinishing() || ((Activity) mOwner).isDestroyed());
    }

    public void showToast(final Context context, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null context falls back to mOwner, and the toast is made on the application
                // context rather than on an Activity.
                Context c = context != null ? context : mOwner;
                Toast.makeText(c.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param negativeText 为空时只显示一个按钮
     * @param callback 可为 null
     */
    public void showMeowAlert(final String title, final String message, final String negativeText,
                              final String positiveText, final MeowDialogCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable actually runs, because the activity may have finished
                // while the Runnable waited in the queue.
                if (ownerGone()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mOwner);
                builder.setTitle(title);
                builder.setMessage(message);
                // Back presses and outside taps cannot close the alert, so it ends only through
                // one of its buttons.
                builder.setCancelable(false);
                // A null or empty positiveText shows "确定" instead, so the positive button is
                // always present.
                builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? "确定" : positiveText, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onPositiveButton();
                        }
                    }
                });
                // With no negative text the alert has a single button, and onNegativeButton is
                // never called.
                if (!TextUtils.isEmpty(negativeText)) {
                    builder.setNegativeButton(negativeText, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onNegativeButton();
                            }
                        }
                    });
                }
                builder.create().show();
            }
        });
    }

    /**
     * Both methods are called on the main thread, after the alert has been dismissed.
     */
    public interface MeowDialogCallback {
        void onPositiveButton();

        void onNegativeButton();
    }

    /** 简单提示框的构建器 */
    public static class Builder {
        /**
         * The wrapped builder; create returns its dialog without showing it.
         */
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Dialog create() {
            return mBuilder.create();
        }
    }
}
