/*
 * Wraps one private SharedPreferences file, storing each value as Gson JSON under its key and
 * reading it back into a given class. FrameworkLibManager must hold the application before the
 * first call.
 */
package com.lorbera.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * One SharedPreferences file for the libraries; objects are stored as JSON.
 */
public class BasePreferences {

    private static final String PREFS_NAME = "lorbera_prefs";
    private static final Gson gson = new Gson();

    public static SharedPreferences getPrefs() {
        return FrameworkLibManager.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static <T> T get(String key, Class<T> clazz) {
        String json = getPrefs().getString(key, null);
        // An absent key gives null; otherwise the stored JSON must fit clazz.
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Setting null deletes the key, so a later get returns null for it.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        submit(editor);
    }

    public static void remove(String key) {
        submit(getPrefs().edit().remove(key));
    }

    public static void submit(SharedPreferences.Editor editor) {
        // apply() writes to disk in the background; reads in the same process see the change at
        // once.
        editor.apply();
    }
}
