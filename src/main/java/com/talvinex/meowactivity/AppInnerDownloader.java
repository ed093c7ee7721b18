/*
 * Downloads an APK over HTTP into app storage and then hands it to the system installer.
 * downloadApk shows a non-cancelable horizontal progress dialog on the calling thread and runs
 * download on a new thread. Each progress change and the final result are posted back through a
 * Handler bound to the caller's looper. download writes the body to appName plus .apk and reports
 * whole percents through ProgressListener; any exception there becomes a null file, which shows a
 * failure toast instead of calling installApk.
 */
package com.talvinex.meowactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用内升级：带进度框下载新版本 apk，完成后调起安装。
 */
public class AppInnerDownloader {

    /**
     * @param url apk 下载地址
     * @param appName 保存的文件名（不含 .apk）
     */
    public static void downloadApk(final Context context, final String url, final String appName) {
        // 进度框属于调用线程（升级提示框可能在带 Looper 的工作线程上弹出），界面更新都回到这个线程
        final Handler main = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        // The dialog is shown before the worker starts, so posted progress updates find it on
        // screen; its 0 to 100 range matches the percents that download reports.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.setMax(100);
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    file = download(context, url, appName, new ProgressListener() {
                        @Override
                        public void onProgress(final int percent) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    pd.setProgress(percent);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Any failure, such as a non-200 status, a timeout or an IO error
                    // mid-transfer, collapses to null here; a partly written file is truncated by
                    // the next download with the same appName.
                    file = null;
                }
                final File apk = file;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // For an Activity context the dialog is dismissed only while the activity
                        // still exists; any other context always dismisses it.
                        if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                            pd.dismiss();
                        }
                        if (apk == null) {
                            Toast.makeText(context.getApplicationContext(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            installApk(context, apk);
                        }
                    }
                });
            }
        }).start();
    }

    private interface ProgressListener {
        void onProgress(int percent);
    }

    private static File download(Context context, String url, String appName, ProgressListener listener) throws Exception {
        // Prefers the app-specific external Downloads folder and falls back to the internal cache
        // when that folder is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, appName + ".apk");
        // Connecting waits up to 15 s and each read up to 30 s; a longer stall throws and ends as
        // a download failure.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length; every percent below is then
            // 0, so the bar stays at the start until the install step.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                // last starts at -1 so the first chunk always reports; afterwards a callback fires
                // only when the whole percent changes, so at most about 101 posts reach the
                // handler.
                int last = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: total 2,000,000 and done 1,000,000 give 100,000,000 / 2,000,000 =
                    // 50; done is a long, so done * 100 does not overflow past 21 MB.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        listener.onProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        return file;
    }

    private static void installApk(Context context, File apk) {
        try {
            // file:// 地址在 Android 7 以上默认被 StrictMode 拦截，这里放开后直接交给系统安装器
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file goes out as a file Uri with the APK MIME type so the package installer
            // claims the intent; NEW_TASK lets a non-Activity context start it, and a missing
            // handler lands in the catch.
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context.getApplicationContext(), "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }
}
