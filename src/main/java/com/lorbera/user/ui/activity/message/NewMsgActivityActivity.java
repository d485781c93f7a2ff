/*
 * Shows the message centre's title bar and puts a TabNoticeFragment into the fl_notice container.
 * It reads no extras.
 */
package com.lorbera.user.ui.activity.message;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.ui.fragment.TabNoticeFragment;

/**
 * 消息中心: the user's messages, the notices' list (TabNoticeFragment).
 */
public class NewMsgActivityActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_msg;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("消息中心", true);
        // After recreation, the fragment manager puts back the fragment it had. Adding another
        // here would stack a second TabNoticeFragment in the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_notice) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_notice, new TabNoticeFragment()).commit();
        }
    }
}
