package com.lorbera.framework.utils;

import com.lorbera.framework.BasePreferences;

/**
 * Settings that outlive a login.
 */
public class OtherPreferences extends BasePreferences {

    /**
     * Whether the ordering notice is still to be shown before paying; set again on log out.
     */
    public static boolean getPayShow() {
        return getPrefs().getBoolean("pay_show", true);
    }

    public static void setPayShow(boolean payShow) {
        submit(getPrefs().edit().putBoolean("pay_show", payShow));
    }
}
