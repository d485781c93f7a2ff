package com.hk.syrovel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.fragment.MainShopFragment;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.ActivityManagerLoginRelated;

/**
 * The main page: one tab a fragment, chosen in the bottom bar. Opened right after a login, it
 * closes the screens of the sign-in flow.
 */
public class MainActivity extends BaseActivity {

    private boolean fromLogin;
    private Fragment currentFragment;
    private MainShopFragment shopFragment;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        fromLogin = extras.getBoolean("from_login", false);
    }

    @Override
    protected void initViewsAndEvents() {
        if (fromLogin) {
            ActivityManagerLoginRelated.getInstance().finishAllActivity();
        }
        shopFragment = new MainShopFragment();
        $(R.id.tab_shop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(shopFragment);
            }
        });
        showTab(shopFragment);
    }

    private void showTab(Fragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commit();
        currentFragment = fragment;
    }
}
