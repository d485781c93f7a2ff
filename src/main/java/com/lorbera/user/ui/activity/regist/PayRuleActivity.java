/*
 * Shows the payment rules in a WebView and lets that page open the privacy policy screen.
 * initViewsAndEvents sets up the WebView, registers this activity as the JavaScript object
 * "android", and then calls loadData. loadData fetches the text templates from the server and, on
 * success, loads the payment-rules HTML with a small script added to the end. That script's
 * jumpPrivacyPolicy() calls back into this activity's jumpPrivacyPolicy method, which starts
 * PrivatePolicyActivity.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class PayRuleActivity extends BaseActivity {

    private WebView wv_webview;

    /**
     * Script added after the server HTML so the page can call jumpPrivacyPolicy(). It uses a
     * WebKit messageHandlers bridge when one exists, and otherwise the window.android object
     * registered in initViewsAndEvents. If neither exists, the call does nothing.
     */
    private String addHtml =
            "<script>function jumpPrivacyPolicy()" +
            "{if(window['webkit']&&window['webkit']['messageHandlers'])" +
            "{window['webkit']['messageHandlers']['jumpPrivacyPolicy'].postMessage('')}" +
            "else if(window['android'])" +
            "{window['android']['jumpPrivacyPolicy']('')}}</script>";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_rule;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("缴费规则",true);
        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The name "android" must match the window['android'] lookup in addHtml, or the Android
        // branch of the script finds no object.
        wv_webview.addJavascriptInterface(this,"android");
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                mDialog.closeDialog();
                String content = data.getPaymentRules();
                // Relative links and resources in the template resolve against the host server
                // address. addHtml is added after the content, so the function is defined at the
                // end of the document.
                wv_webview.loadDataWithBaseURL(
                        FrameworkLibManager.getLibListener().getHostServerAddr(),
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
     * Called from page JavaScript rather than from Android UI code. The value argument is ignored.
     */
    @JavascriptInterface
    public void jumpPrivacyPolicy(String value){
        startActivity(new Intent(mContext,PrivatePolicyActivity.class));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

}
