/*
 * Reads the message id and type from the extras and titles the screen by that type. It then asks
 * the server for the message behind a loading dialog. On success it fills the title,
 * sender-and-time and content views. On failure it shows the server's message in a dialog.
 */
package com.lorbera.user.ui.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.NoticeAndMsgModel;

/**
 * A message opened from its push: extras common_message_id and common_message_type_system (a
 * system message); read from the server, which marks it read.
 */
public class MessageCommonDetailActivity extends BaseActivity {

    private String messageId;
    private boolean isSystemType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // This is null when the extra is missing, and it is passed to the request unchanged.
        messageId = extras.getString("common_message_id");
        // A missing extra defaults to false, which gives the plain message-detail title.
        isSystemType = extras.getBoolean("common_message_type_system", false);
    }

    @Override
    protected void initViewsAndEvents() {
        // The title is chosen before loading, so it shows while the request runs.
        initTitleBar(isSystemType ? R.string.message_system : R.string.message_detail, true);
        mDialog.showLoadingDialog();
        ApiMessage.getMessageDetail(mContext, messageId, new ApiBase.ResponseMoldel<NoticeAndMsgModel>() {
            @Override
            public void onSuccess(NoticeAndMsgModel model) {
                mDialog.closeDialog();
                ((TextView) $(R.id.tv_title)).setText(model.getTitle());
                ((TextView) $(R.id.tv_info)).setText(model.getSendName() + "  " + model.getCreateTime());
                ((TextView) $(R.id.tv_content)).setText(model.getContent());
            }

            @Override
            public void onFailure(int code, String msg) {
                // The text views keep the layout's own text, because nothing is filled on failure.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
