package com.lorbera.user.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.ActivityManagerLoginRelated;

/**
 * A screen of the sign-in and registration flow; it stays on the flow's list while open.
 */
public abstract class BaseActivityLoginRelated extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerLoginRelated.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerLoginRelated.getInstance().popActivity(this);
    }
}
