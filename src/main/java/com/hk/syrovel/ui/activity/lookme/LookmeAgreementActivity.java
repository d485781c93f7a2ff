/*
 * Shows the product service agreement. The screen sets up a WebView, requests the agreement as an
 * HTML string and renders it directly. A loading dialog covers the request and is closed in both
 * callbacks. On failure the server message is shown in a dialog and the WebView stays blank.
 */
package com.hk.syrovel.ui.activity.lookme;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiVip;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;

/**
 * @description: 产品服务协议
 */
public class LookmeAgreementActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("《示例家长端“看我”产品服务协议》", true);
        webView = $(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled, and pinch zoom is allowed without the on-screen zoom buttons.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        getAgreement();
    }

    /**
     * @description 获取产品服务协议内容
     */
    private void getAgreement() {
        mDialog.showLoadingDialog();
        ApiVip.productServiceAgreement(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String html) {
                mDialog.closeDialog();
                bindView(html);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void bindView(String html) {
        // The server's HTML is rendered as-is, with UTF-8 encoding and no base or history URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_rules;
    }

}
