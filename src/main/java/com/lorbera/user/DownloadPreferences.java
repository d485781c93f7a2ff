package com.lorbera.user;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the downloads, kept apart from the user's.
 */
public class DownloadPreferences {

    private static SharedPreferences prefs;

    public static void init(Application application) {
        prefs = application.getSharedPreferences("download_prefs", Context.MODE_PRIVATE);
    }
}
