/*
 * Collects feedback text and an optional contact entry, then submits them through ApiUser together
 * with the logged-in user's real id. Pressing the save button runs save(). A blank suggestion is
 * rejected locally. A server success shows a dialog that closes the screen once it is
 * acknowledged, and a failure shows the server's message while keeping the user's input.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;

public class FeedBackActivity extends BaseActivity {

    private EditText et_content;
    private EditText et_phone;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("意见反馈", true);
        et_content = $(R.id.et_content);
        et_phone = $(R.id.et_phone);
        $(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Both fields are trimmed, so input made only of spaces counts as empty; the contact field
        // is never checked and may be sent as an empty string.
        String suggestion = et_content.getText().toString().trim();
        String addr = et_phone.getText().toString().trim();
        String userId = UserPreferences.getUserInfo().getRealUserId();
        if (TextUtils.isEmpty(suggestion)) {
            mToast.showMessage("请填写意见");
            return;
        }
        ApiUser.appNewAddFeedBack(mContext, userId, 0, 3, suggestion, addr, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                // finish() runs only from the success dialog's callback, so the activity stays
                // open until the user dismisses that dialog.
                mDialog.showMsgDialog(null, "提交成功", new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

}
