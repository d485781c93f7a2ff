/*
 * Sends errors the app caught itself to Bugly's CrashReport; a plain message is first wrapped in a
 * new Exception.
 */
package com.lorbera.framework.utils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports caught errors to Bugly.
 */
public class CrashReportUtil {

    public static void postCatchedException(String msg) {
        postCatchedException(new Exception(msg));
    }

    public static void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }
}
