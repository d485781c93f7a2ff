/*
 * Shows the agreement text returned by ApiPayUser.checkContractConfirmation in the shared pay
 * contract layout, fetched once when the views are set up.
 */
package com.lorbera.paylib.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPayUser;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.paylib.R;

public class TeacherPayContractActivity extends BaseActivity {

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
        initTitleBar("误餐协议", true);
        tv_content = $(R.id.tv_content);
        loadData();
    }

    private void loadData(){
        // The loading dialog is closed in both callbacks; a failure shows the server message
        // instead of content.
        mDialog.showLoadingDialog();
        ApiPayUser.checkContractConfirmation(mContext, new ApiBase.ResponseMoldel<RoleAgreeModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(RoleAgreeModel agreement) {
                mDialog.closeDialog();
                // A null agreement returns early and leaves the view empty.
                if(agreement == null)
                    return;
                String text = agreement.getText();
                if(text != null){
                    // Literal two-character backslash-n sequences become real line breaks, and
                    // null text is shown as empty.
                    if(text.contains("\\n"))
                        text = text.replace("\\n","\n");
                }else
                    text = "";
                tv_content.setText(text);
            }
        });
    }
}
