// Small replacement for the Qiyu customer-service SDK's Unicorn (com.qiyukf.unicorn.api), written from the app's calls.
// A plain stand-in: no chat service is rebuilt; opening the chat shows a notice and records what was asked for.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Unicorn {

    /** The title and source of the last chat opened (null before the first), for tests and logs. */
    public static volatile String lastTitle;
    public static volatile ConsultSource lastSource;

    /** Stands in for opening the chat screen: shows a dialog (or a toast outside an activity) naming the chat. */
    public static void openServiceActivity(final Context context, final String title, final ConsultSource source) {
        lastTitle = title;
        lastSource = source;
        final String text = "客服会话（演示替身，未连接客服）\n" + (source != null && source.title != null ? source.title : "");
        Runnable show = () -> {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton("确定", null).show();
            } else {
                Toast.makeText(context, title + "：" + text, Toast.LENGTH_LONG).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
