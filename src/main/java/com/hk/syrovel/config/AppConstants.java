/*
 * Holds the host addresses and account identifiers the app reads. There are production, test and
 * dev variants of the API host, the H5 page host and the WX host, plus the WX app id and the
 * Alipay account fields.
 */
package com.hk.syrovel.config;

public class AppConstants {
    public static final int APP_TYPE = 2;

    /**
     * Unlike every other field here, IM_KEY and IM_KEY_TEST are not final, so other code can
     * reassign them at run time.
     */
    public static String IM_KEY = "YOUR_IM_APP_KEY";
    public static String IM_KEY_TEST = "YOUR_IM_APP_KEY_TEST";
    public static final String HOST_SERVER = "https://api.app.example";
    public static final String H5_SERVER = "https://static.app.example/app-parent/index.html";


    public static final String HOST_TEST_SERVER = "https://stg.app.example";
    public static final String H5_TEST_SERVER = "https://static.app.example/app-parent-test/index.html";

    public static final String HOST_DEV_SERVER = "http://203.0.113.10:8789";
    public static final String H5_DEV_SERVER = "http://192.168.1.200:8989/app-parent/index.html";

    public static final String WX_SERVER = "https://wx.app.example";
    public static final String WX_TEST_SERVER = "http://stg.app.example";

    public static final String WX_DEV_SERVER = "http://tstshare.app.example";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String HOST_DEV_SERVER_ALIPAY_NOTIFY = "http://203.0.113.10:9001";

    // the Alipay account (placeholders like the keys above)
    public static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER";
    public static final String ALIPAY_SELLER = "YOUR_ALIPAY_SELLER";
    public static final String ALIPAY_RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE";


}
