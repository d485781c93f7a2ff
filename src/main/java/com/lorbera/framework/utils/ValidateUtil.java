package com.lorbera.framework.utils;

import android.text.TextUtils;

public class ValidateUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || text.trim().isEmpty();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3 to 9.
     */
    public static boolean validateMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * A password has at least 8 characters.
     */
    public static boolean validatePasswordInLogin(String password) {
        return password != null && password.length() >= 8;
    }
}
