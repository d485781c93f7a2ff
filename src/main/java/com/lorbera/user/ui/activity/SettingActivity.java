/*
 * Builds the settings menu, where each row opens another screen, the logout button clears user
 * data and opens the login screen, and the installed version name is displayed. A hidden developer
 * entry is revealed only by long-pressing the title text. Its target screen comes from the
 * listener registered with UserLibManager rather than from this module.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.SettingSetPwdActivity;
import com.lorbera.user.ui.activity.regist.AboutUsActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;

public class SettingActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.setting, true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        // Returning true consumes the long press. The dev row is set to GONE further down during
        // setup, so it stays hidden until this gesture makes it visible.
        mTitleBarView.getTxtTitle().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SettingActivity.this.$(R.id.tv_dev).setVisibility(View.VISIBLE);
                return true;
            }
        });

        $(R.id.tv_account_set).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent it = new Intent(mContext, WriteOutActivity.class);
                startActivity(it);
            }
        });

        // UserLibManager.logout() runs before LoginActivity starts, so the login screen opens with
        // user data already cleared; this handler does not finish the current activity.
        $(R.id.btn_login_out).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除用户数据
                        UserLibManager.logout();
                        //退出登录
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

        );
        $(R.id.tv_dev).setVisibility(View.GONE);
        $(R.id.tv_dev, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The developer page class is supplied at runtime by the library listener, so this
                // activity has no compile-time link to it.
                Class devClass = UserLibManager.getLibListener().getDevPage();
                Intent intent = new Intent(mContext, devClass);
                startActivity(intent);
            }
        });

        $(R.id.tv_reset_pwd, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SettingSetPwdActivity.class);
                // SettingSetPwdActivity is opened with the boolean extra resetPwd set to true; the
                // receiving screen decides what that flag changes.
                intent.putExtra("resetPwd", true);
                startActivity(intent);
            }
        });

        $(R.id.tv_about_us, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.tv_fuwu_xieyi, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }
        });
        $(R.id.tv_yinsi_xieyi, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) $(R.id.tv_version)).setText(AppUtil.getAppVersionName(mContext));
    }



}
