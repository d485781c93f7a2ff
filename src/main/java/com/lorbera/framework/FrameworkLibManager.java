package com.lorbera.framework;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorbera.framework.net.HttpComponent;

import java.util.Map;

/**
 * Holds the application and the listener through which the framework asks the app for its pages
 * and servers.
 */
public class FrameworkLibManager {

    /**
     * The reply code of a request whose login is no longer valid.
     */
    public static final int CODE_TOKEN_OUT = 1002;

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
         * Opens the app's web page (a page of its H5 site, or a full address) with params as its
         * query; params may be null.
         */
        void startNativeWeb(Context context, String page, Map<String, String> params);

        /**
         * The login is no longer valid; msg may be null.
         */
        void tokenOut(Context context, String msg);

        /**
         * Unties this device's pushes from the user who signs out.
         */
        void clearJpushAliasAndTag();
    }

    public static void init(Application application, FrameworkLibListener libListener) {
        FrameworkLibManager.application = application;
        FrameworkLibManager.libListener = libListener;
        HttpComponent.setResponseCommonCallback(new HttpComponent.ResponseCommonCallback() {
            @Override
            public boolean onResponse(int code, String data) {
                return isTokenOut(data);
            }
        });
    }

    /**
     * A reply saying the login is no longer valid goes to the listener's tokenOut instead of the
     * request's callback.
     */
    private static boolean isTokenOut(String data) {
        try {
            JsonElement reply = JsonParser.parseString(data);
            if (!reply.isJsonObject() || !reply.getAsJsonObject().has("code")
                    || reply.getAsJsonObject().get("code").getAsInt() != CODE_TOKEN_OUT) {
                return false;
            }
            libListener.tokenOut(application, reply.getAsJsonObject().get("msg").getAsString());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static FrameworkLibListener getLibListener() {
        return libListener;
    }

    public static Application getApplication() {
        return application;
    }
}
