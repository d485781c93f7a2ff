package com.hk.syrovel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hk.syrovel.config.AppConstants;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.activity.WebActivity;

import java.util.Map;

/**
 * Opens the app's web pages in WebActivity: a page name is a route of the H5 site of the chosen
 * server (index.html#/page), a full http address opens as it is; params join as the query.
 */
public class WebStart {

    public static void startAppWeb(Context context, String page) {
        startAppWeb(context, page, null);
    }

    public static void startAppWeb(Context context, String page, Map<String, String> params) {
        StringBuilder url = new StringBuilder(page != null && page.startsWith("http") ? page : h5Server() + "#/" + page);
        if (params != null) {
            char separator = url.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(separator).append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
                separator = '&';
            }
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url.toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String h5Server() {
        String serverType = FrameworkLibManager.getLibListener().getServerType();
        if ("dev".equals(serverType)) {
            return AppConstants.H5_DEV_SERVER;
        }
        return "test".equals(serverType) ? AppConstants.H5_TEST_SERVER : AppConstants.H5_SERVER;
    }
}
