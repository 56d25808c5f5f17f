/*
 * Shows a web page whose title and address come from the launching Intent. initBodyControl
 * configures the WebView through onConfigWebBody and loads the address; the Chrome client feeds
 * load progress into the progress bar, and the view client hides the bar when the page finishes or
 * fails. onDestroy releases the WebView.
 */
package com.galtenia.android.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.http.SslError;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galtenia.android.R;

/**
 * 说明：展示Web内容页面
 */
public class ActivityWebView extends ActivityParentFragment {

    /**
     * Starts empty and stays so when the Intent lacks "_nav_title", in which case loadUrl receives
     * this empty string.
     */
    private String mWebLinkUrl = "";
    private WebView mWebLink = null;
    private ProgressBar mProgressBar;

    public ActivityWebView() {}

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent()==null || !getIntent().hasExtra("_nav_title")) {
            return;
        }
        mActivityNavTitle = getIntent().getStringExtra("_nav_title"); // 标题
        mWebLinkUrl = getIntent().getStringExtra("_link_url"); // web连接
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_webview_link);

        mProgressBar = (ProgressBar) this.findViewById(R.id.id_progresss_activity_webview_link);
        // The bar starts at zero and is then moved by onProgressChanged, which reports values from
        // 0 to 100.
        mProgressBar.setProgress(0);

        mWebLink = (WebView) findViewById(R.id.id_web_activity_webview_link);
        onConfigWebBody(mWebLink);
        mWebLink.setVisibility(View.VISIBLE);
        // Clears whatever the view last drew before the new page loads.
        mWebLink.clearView();
        mWebLink.loadUrl(mWebLinkUrl);

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void onConfigWebBody(WebView mWebLink) {
        mWebLink.setBackgroundColor(Color.parseColor("#f6f6f6")); // 设置WebView背景色
        mWebLink.getSettings().setJavaScriptEnabled(true); // 支持JavaScript
        // FAR zoom together with overview mode below zooms wide pages out to fit the screen width.
        mWebLink.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebLink.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 自动打开新窗口
        mWebLink.setHorizontalScrollBarEnabled(false); // 取消水平滚动条
        mWebLink.setVerticalScrollBarEnabled(false); // 取消垂直滚动条

        mWebLink.getSettings().setLoadWithOverviewMode(true);

        mWebLink.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both a finished and a failed load hide the bar.
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mProgressBar.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不加载页面
                handler.cancel();
            }

        });
        mWebLink.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mWebLink is still null when initBodyControl never ran, hence the check.
        if (mWebLink !=null) {
            mWebLink.setVisibility(View.GONE);
            mWebLink.destroy();

        }
    }

    /**
     * No fragment body; the page is set up directly in initBodyControl.
     */
    @Override
    protected Fragment getFragmentContent() {
        return null;
    }

    /**
     * No right-hand icon or text in the navigation bar.
     */
    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    public boolean isNeedNavTextRight() {
        return false;
    }
}
