/*
 * Stand-in for the JPush SDK's JPushInterface (not served by a registry): it keeps the alias and
 * tags the app gives this device. Pushes reach the app as plain broadcasts to its receiver: the
 * push service's side (deliverNotification, then openNotification when the user taps it) sends them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

    private static String alias;
    private static final Set<String> tags = new HashSet<>();
    private static final Map<Integer, Bundle> shown = new HashMap<>();
    private static int lastNotificationId;

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    /**
     * The push service sends a notification to an alias: it reaches this device only when the app
     * set that alias here; it is shown and the app's receiver hears NOTIFICATION_RECEIVED. Returns
     * the notification's id, 0 when the notification is not for this device.
     */
    public static int deliverNotification(Context context, String toAlias, String title, String extras) {
        if (toAlias == null || !toAlias.equals(alias)) {
            return 0;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("cn.jpush.android.NOTIFICATION_ID", ++lastNotificationId);
        bundle.putString("cn.jpush.android.ALERT", title);
        bundle.putString("cn.jpush.android.EXTRA", extras);
        shown.put(lastNotificationId, bundle);
        broadcast(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", bundle);
        return lastNotificationId;
    }

    /**
     * The user taps a shown notification: it goes away and the app's receiver hears
     * NOTIFICATION_OPENED with its extras.
     */
    public static void openNotification(Context context, int notificationId) {
        Bundle bundle = shown.remove(notificationId);
        if (bundle != null) {
            broadcast(context, "cn.jpush.android.intent.NOTIFICATION_OPENED", bundle);
        }
    }

    private static void broadcast(Context context, String action, Bundle extras) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtras(extras));
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
    }
}
