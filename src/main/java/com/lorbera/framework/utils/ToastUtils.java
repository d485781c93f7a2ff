package com.lorbera.framework.utils;

import android.content.Context;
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

    public void showMessage(String msg, int duration) {
        Toast.makeText(mContext, msg, duration).show();
    }
}
