package com.lorbera.user.ui;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.PayManagerRelated;

/**
 * A screen of the meal ordering flow; it stays on the flow's list while open.
 */
public abstract class BaseActivityPayRelated extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManagerRelated.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManagerRelated.getInstance().popActivity(this);
    }
}
