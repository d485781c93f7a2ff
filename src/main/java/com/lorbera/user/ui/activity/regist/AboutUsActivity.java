/*
 * Shows the app's version name under a title bar. It then fetches the text template and loads its
 * about-us HTML into the WebView, or shows the error in a dialog if the fetch fails.
 */
package com.lorbera.user.ui.activity.regist;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.user.R;

/**
 * 关于我们: the app's version and the "about us" text of the text template.
 */
public class AboutUsActivity extends BaseActivity {

    private WebView wv_webview;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("关于我们", true);
        ((TextView) $(R.id.tv_version)).setText("版本 " + AppUtil.getAppVersionName(mContext));
        wv_webview = $(R.id.wv_webview);
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                mDialog.closeDialog();
                // HOST_SERVER is the base URL, so relative links and images in the HTML resolve
                // against the server. The content is read as UTF-8 text/html.
                wv_webview.loadDataWithBaseURL(BaseRequestConst.HOST_SERVER, data.getAboutOurself(), "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // The WebView stays blank, and only the version line is filled.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }
}
