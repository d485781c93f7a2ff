package com.lorbera.user.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.BasePreferences;

/**
 * The number of the user's unread messages, kept on this device: each push received adds one,
 * reading an unread message takes one away. Badges show it.
 */
public class MessageHelper {

    private static final String KEY_UNREAD_COUNT = "unread_message_count";

    public static int getUnreadCount() {
        return BasePreferences.getPrefs().getInt(KEY_UNREAD_COUNT, 0);
    }

    private static void setUnreadCount(int count) {
        BasePreferences.submit(BasePreferences.getPrefs().edit().putInt(KEY_UNREAD_COUNT, count));
    }

    /**
     * A push of the given notice type has arrived.
     */
    public static void updateUnreadMessgeForReceivedPush(Context context, int noticeTypeId) {
        setUnreadCount(getUnreadCount() + 1);
    }

    /**
     * The unread message id (of msgType, 0 for notices) has been read.
     */
    public static void setMessageReaded(long id, int msgType) {
        if (getUnreadCount() > 0) {
            setUnreadCount(getUnreadCount() - 1);
        }
    }

    /**
     * Shows the count on the badge (99+ above 99), or only the badge when dotOnly; hides it when
     * nothing is unread.
     */
    public static void updateUnreadMessge(Context context, TextView tvCount, boolean dotOnly) {
        int count = getUnreadCount();
        if (count <= 0) {
            tvCount.setVisibility(View.GONE);
            return;
        }
        tvCount.setVisibility(View.VISIBLE);
        tvCount.setText(dotOnly ? "" : count > 99 ? "99+" : String.valueOf(count));
    }
}
