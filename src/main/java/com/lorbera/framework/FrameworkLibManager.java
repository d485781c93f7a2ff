package com.lorbera.framework;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application and the listener through which the framework asks the app for its pages
 * and servers.
 */
public class FrameworkLibManager {

    private static Application application;
    private static FrameworkLibListener libListener;

    public interface FrameworkLibListener {
        /**
         * 主页面
         */
        Class getMainPage();

        /**
         * online, test or dev
         */
        String getServerType();

        boolean useOnlineServer();

        String getHostServerAddr();

        String getWxServerAddr();

        /**
         * The login is no longer valid; msg may be null.
         */
        void tokenOut(Context context, String msg);
    }

    public static void init(Application application, FrameworkLibListener libListener) {
        FrameworkLibManager.application = application;
        FrameworkLibManager.libListener = libListener;
    }

    public static FrameworkLibListener getLibListener() {
        return libListener;
    }

    public static Application getApplication() {
        return application;
    }
}
