/*
 * Shows the privacy policy text in a WebView. initViewsAndEvents sets up the view and calls
 * loadData, which fetches the text templates from the server. On success it loads only the
 * privacy-policy HTML; on failure it shows the server's error message. No JavaScript object is
 * registered here, so this page cannot call back into the app the way the payment-rules and
 * service-agreement pages can.
 */
package com.lorbera.user.ui.activity.regist;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class PrivatePolicyActivity extends BaseActivity {

    private WebView wv_webview;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_private_policy;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("隐私政策",true);
        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is enabled, but no bridge object is added, so scripts in the policy can only
        // act inside the page.
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                mDialog.closeDialog();
                String content = data.getPrivacyPolicy();
                // The base URL is the HOST_SERVER constant, which relative links in the policy
                // resolve against. The content is loaded without the jumpPrivacyPolicy script used
                // on the other pages.
                wv_webview.loadDataWithBaseURL(
                        BaseRequestConst.HOST_SERVER,
                        content,"text/html","UTF-8",null);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,errMsg);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

}
