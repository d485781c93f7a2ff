/*
 * Shows the url extra in a WebView with JavaScript and DOM storage enabled. The title bar starts
 * empty and takes each page's title when it arrives.
 */
package com.lorbera.framework.ui.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;

/**
 * A web page inside the app (extra "url"); the title bar shows the page's title, back goes back
 * in the page's history first.
 */
public class WebActivity extends BaseActivity {

    private String mUrl;
    private WebView mWebView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read before initViewsAndEvents, which passes it to loadUrl.
        mUrl = extras.getString("url");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("", true);
        mWebView = $(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps links loading inside this view instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Fires on each page load, so the bar follows the page shown after links and back
                // steps.
                mTitleBarView.setTitleText(title);
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
