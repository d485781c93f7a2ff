/*
 * Shows the help layout under a title bar with a back button. Its one action, the customer service
 * row, opens InformationActivity. The screen reads no extras.
 */
package com.lorbera.user.ui.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.ui.activity.InformationActivity;

/**
 * 帮助中心: from here the user reaches customer service.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help;
    }

    /**
     * The screen takes no extras, so there is nothing to read here.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("帮助中心", true);
        // The row is the screen's only action. It starts InformationActivity without passing any
        // extras.
        $(R.id.rl_customer_service, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, InformationActivity.class));
            }
        });
    }
}
