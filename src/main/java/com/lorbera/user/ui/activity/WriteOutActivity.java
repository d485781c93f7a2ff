/*
 * The user presses the button and a dialog asks for confirmation. Only the positive button calls
 * writeOff. That call ends in one of two ways: on success the library listener's tokenOut gets the
 * "account deleted" message, and on failure the server's message is shown.
 */
package com.lorbera.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;

/**
 * 注销账号: after the user confirms, the server deletes the account and the app signs out as if the
 * login had ended.
 */
public class WriteOutActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_write_out;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("注销账号", true);
        // The button only opens the confirmation dialog. Nothing is sent until the user picks the
        // positive button.
        $(R.id.btn_write_out, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("注销后账号信息将被清除且无法恢复，确定注销吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                writeOff();
                            }
                        })
                        .show();
            }
        });
    }

    private void writeOff() {
        // The loading dialog covers the request. Each callback closes it before doing anything
        // else, so it never stays open.
        mDialog.showLoadingDialog();
        ApiUser.writeOff(mContext, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                // Sign-out is handed to the framework's listener with the text to show, instead of
                // this screen only finishing itself.
                FrameworkLibManager.getLibListener().tokenOut(mContext, "账号已注销");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                // The account stays signed in and the screen stays open, so the user can try
                // again.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
