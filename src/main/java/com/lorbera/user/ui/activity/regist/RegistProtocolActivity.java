/*
 * Shows the service agreement in a WebView, and lets links in the agreement open the privacy
 * policy. initViewsAndEvents configures the view, registers this activity as the JavaScript object
 * "android", and calls loadData. On success, loadData loads the register-agreement HTML with a
 * script added to the end. Calling jumpPrivacyPolicy() from the page reaches this activity's
 * jumpPrivacyPolicy method, which starts PrivatePolicyActivity.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class RegistProtocolActivity extends BaseActivity {

    private WebView wv_webview;

    /**
     * Defines jumpPrivacyPolicy() for the page. It uses a WebKit messageHandlers bridge when
     * present, otherwise window.android. If neither exists, the call has no effect.
     */
    private String addHtml =
            "<script>function jumpPrivacyPolicy()" +
                    "{if(window['webkit']&&window['webkit']['messageHandlers'])" +
                    "{window['webkit']['messageHandlers']['jumpPrivacyPolicy'].postMessage('')}" +
                    "else if(window['android'])" +
                    "{window['android']['jumpPrivacyPolicy']('')}}</script>";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_protocol;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("服务协议",true);
        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The name "android" must match the window['android'] lookup in addHtml.
        wv_webview.addJavascriptInterface(this,"android");
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                mDialog.closeDialog();
                String content = data.getRegisterAgreement();
                // Uses the HOST_SERVER constant as the base URL for relative references. The
                // script is added after the agreement content, so it is defined at the end of the
                // document.
                wv_webview.loadDataWithBaseURL(
                        BaseRequestConst.HOST_SERVER,
                        content+addHtml,"text/html","UTF-8",null);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,errMsg);
            }
        });
    }

    /**
     * Reached only through the page script. The string argument is not used.
     */
    @JavascriptInterface
    public void jumpPrivacyPolicy(String value){
        startActivity(new Intent(mContext,PrivatePolicyActivity.class));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

}
