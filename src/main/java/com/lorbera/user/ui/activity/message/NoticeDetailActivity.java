/*
 * Shows the notice passed in at once, so the screen is not empty. It then requests the same notice
 * by id, and on success redraws it from the server's copy. Both copies go through showNotice.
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
 * 通知详情: the notice of extra noticeModel, shown at once and then read from the server, which
 * marks it read.
 */
public class NoticeDetailActivity extends BaseActivity {

    private NoticeAndMsgModel noticeModel;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extra must be present. The model is used below without a null check.
        noticeModel = (NoticeAndMsgModel) extras.getSerializable("noticeModel");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.notice_detail, true);
        showNotice(noticeModel);
        // The notice's id is turned into text for the request, which takes a string id.
        ApiMessage.getMessageDetail(mContext, String.valueOf(noticeModel.getId()), new ApiBase.ResponseMoldel<NoticeAndMsgModel>() {
            @Override
            public void onSuccess(NoticeAndMsgModel model) {
                showNotice(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only a toast is shown, and the copy from the extras stays on screen.
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Fills the title, the info line (sender and time joined by two spaces) and the content from
     * one model.
     */
    private void showNotice(NoticeAndMsgModel model) {
        ((TextView) $(R.id.tv_title)).setText(model.getTitle());
        ((TextView) $(R.id.tv_info)).setText(model.getSendName() + "  " + model.getCreateTime());
        ((TextView) $(R.id.tv_content)).setText(model.getContent());
    }
}
