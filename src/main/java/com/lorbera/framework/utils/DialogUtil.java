/*
 * Keeps one reusable loading dialog for an activity and builds a fresh message dialog for each
 * call. Nothing is shown once the activity is finishing.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The loading and message dialogs of one screen.
 */
public class DialogUtil {

    private final Activity mActivity;
    /**
     * Created on first use and then reused. The user can't cancel it, so closeDialog() must end
     * it.
     */
    private ProgressDialog mLoadingDialog;

    public DialogUtil(Activity activity) {
        mActivity = activity;
    }

    public void showLoadingDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mActivity);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void closeDialog() {
        // Does nothing when no loading dialog was shown or it is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showMsgDialog(String title, String msg) {
        showMsgDialog(title, msg, null);
    }

    /**
     * onDismiss runs once the dialog is closed.
     */
    public void showMsgDialog(String title, String msg, final Runnable onDismiss) {
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton("确定", null);
        // An empty or null title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        if (onDismiss != null) {
            // Runs on any dismissal, whether by the button or by cancelling.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDismiss.run();
                }
            });
        }
        dialog.show();
    }
}
