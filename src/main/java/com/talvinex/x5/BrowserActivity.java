/*
 * Activity that shows a web page in a WebView: the URL comes from the "linkurl" extra, with
 * about:blank when it is empty, and the title bar text comes from "title". JavaScript and DOM
 * storage are on. http and https links load inside the WebView, and any other scheme is handed to
 * the system as ACTION_VIEW. The progress bar appears when a page starts, follows the chrome
 * client's progress and hides when the page finishes. The back key and the back view step back
 * through the WebView history and finish the activity when there is none; onDestroy stops and
 * destroys the WebView.
 */
package com.talvinex.x5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvinex.fortunecat.R;
import com.talvinex.meowactivity.BaseMainActivity;

/**
 * 内置浏览器：加载 extra "linkurl"，标题栏显示 extra "title"。
 */
public class BrowserActivity extends BaseMainActivity {

    private WebView mWebView;
    private ProgressBar pb_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // ll_statusBar and ll_back are not declared here, so they are inherited fields of
        // BaseMainActivity, filled in from this layout.
        ll_statusBar = findViewById(R.id.ll_statusBar);
        ll_back = findViewById(R.id.ll_back);
        TextView tv_title = findViewById(R.id.tv_title);
        pb_progress = findViewById(R.id.pb_progress);
        mWebView = findViewById(R.id.wv_browser);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("linkurl");
        // A null title shows as empty text.
        tv_title.setText(title == null ? "" : title);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    // Returning false lets the WebView load http and https links itself.
                    return false;
                }
                // tel:、weixin:// 等链接交给系统处理
                try {
                    // A failure such as no app for the scheme is ignored; returning true in either
                    // case keeps the WebView from loading the link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                pb_progress.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_progress.setProgress(newProgress);
            }
        });
        // A missing or empty url loads about:blank, so the WebView never receives a null URL.
        mWebView.loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);

        // Sets the inherited colour field to white, then passes it to fullScreenByBangs.
        topStatusBarColor = "#FFFFFF";
        fullScreenByBangs(topStatusBarColor);
    }

    private void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true consumes the key, so the default back handling never finishes the
            // activity behind goBack.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading is stopped and the WebView destroyed before super.onDestroy runs.
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
