/*
 * Shows short toast messages, either at once through the static s method or through an instance
 * that keeps one context and moves calls from other threads onto the main thread.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages of one screen.
 */
public class ToastUtils {

    private final Context mContext;

    public ToastUtils(Context context) {
        mContext = context;
    }

    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public void showMessage(int stringRes) {
        showMessage(mContext.getString(stringRes));
    }

    /**
     * Shown on the main thread, whichever thread asks.
     */
    public void showMessage(final String msg, final int duration) {
        // Toast.makeText needs a thread with a looper, so a call from another thread is posted to
        // the main looper and repeated there, and this call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMessage(msg, duration);
                }
            });
            return;
        }
        Toast.makeText(mContext, msg, duration).show();
    }
}
