package com.hk.syrovel.utils;

import android.os.SystemClock;

/**
 * Lets one action through a second, whatever starts it.
 */
public class ClickUtil {

    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime = -MIN_DELAY_TIME;

    /**
     * Whether the action may run now: true the first time in a second, false when it came too soon.
     */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now >= lastClickTime && now - lastClickTime < MIN_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
