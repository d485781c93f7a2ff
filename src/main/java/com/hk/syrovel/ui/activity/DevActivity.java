/*
 * Lets a developer switch the app among the online, test and dev servers with three radio buttons,
 * and shows the address in use. The group starts on the App's current type. Each change goes
 * through App.setServerType, which stores the choice and rewrites BaseRequestConst.HOST_SERVER,
 * and only then does the label read the address again.
 */
package com.hk.syrovel.ui.activity;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hk.syrovel.App;
import com.hk.syrovel.R;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.ui.BaseActivity;

/**
 * The developer page (from the settings' hidden entry): picks the server the app talks to.
 */
public class DevActivity extends BaseActivity {

    private TextView tv_host;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dev;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("开发者选项", true);
        tv_host = $(R.id.tv_host);
        tv_host.setText(BaseRequestConst.HOST_SERVER);
        final App app = (App) getApplication();
        RadioGroup rg_server = $(R.id.rg_server);
        // Any type other than dev or test checks the online button, which matches the stored
        // default of online.
        rg_server.check("dev".equals(app.getServerType()) ? R.id.rb_dev
                : "test".equals(app.getServerType()) ? R.id.rb_test : R.id.rb_online);
        rg_server.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                app.setServerType(checkedId == R.id.rb_dev ? "dev" : checkedId == R.id.rb_test ? "test" : "online");
                // This is read after setServerType so it shows the new address. A host.server
                // system property wins over every choice, and when it is set the label does not
                // change.
                tv_host.setText(BaseRequestConst.HOST_SERVER);
            }
        });
    }
}
