package com.lorbera.user.ui.activity.login;

import android.os.Bundle;

import com.lorbera.user.UserPreferences;

/**
 * Changes the password from the settings: the reset form of SetPwdActivity, with resetPwd set on
 * the signed-in account's phone.
 */
public class SettingSetPwdActivity extends SetPwdActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        if (extras.getBoolean("resetPwd", false) && UserPreferences.getUserInfo() != null) {
            phoneNum = UserPreferences.getUserInfo().getAccountNo();
        }
    }
}
