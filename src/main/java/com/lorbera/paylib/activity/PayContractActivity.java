/*
 * Shows the ordering notice from the server's text template. initViewsAndEvents sets the title,
 * binds the text view and calls loadData. loadData shows a loading dialog, fetches the template
 * through ApiTextTemplate, and puts getNoticeForOrdering into the view.
 */
package com.lorbera.paylib.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.paylib.R;

public class PayContractActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_contract;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("供餐契约条款", true);
        tv_content = $(R.id.tv_content);
        loadData();
    }

    private void loadData() {
        // The loading dialog is closed in both callbacks; on failure the server message is shown
        // and the content stays empty.
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                mDialog.closeDialog();
                String content = appTextTemplateModel.getNoticeForOrdering();
                // A null notice is shown as empty text. Literal two-character backslash-n
                // sequences in the stored text become real line breaks.
                if (content != null) {
                    if (content.contains("\\n"))
                        content = content.replace("\\n", "\n");
                } else
                    content = "";
                tv_content.setText(content);
            }
        });
    }

    //隐私政策
    @JavascriptInterface
    public void jumpPrivacyPolicy(String id) {
    }
}
