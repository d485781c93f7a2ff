package com.hk.syrovel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk.syrovel.model.PushInfoModel;
import com.hk.syrovel.ui.activity.MainActivity;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.ui.activity.message.NewMsgActivityActivity;
import com.lorbera.user.utils.MessageHelper;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到透传和普通通知的方法在这里处理
 */
public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyJpushReceiver_parent";
    private RolesBean roleBean;
    private UserModel userInfo;
    /**
     * Static because Android creates a new receiver instance for each broadcast, so an instance
     * field would restart at 0 every time. It survives only while the process lives and is never
     * reset here.
     */
    public static int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Catches every exception, so a null bundle, missing key or bad payload ends in a stack
        // trace instead of escaping onReceive.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs for every action before the action check. A null extras bundle
            // fails here and goes straight to the catch.
            TLog.d(TAG, "[MyJpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                TLog.d(TAG, "[MyJpushReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                TLog.d(TAG, "[MyJpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // The badge shows the number of notifications received since the process started.
                // For example, three pushes give a badge of 3, and opening a notification does not
                // lower it.
                count = count + 1;
                ShortcutBadger.applyCount(context, count);
                Log.d("-=-","==="+count);
                // Gives -1 when the extra is absent, not JSON or has no integer "type". The -1 is
                // still posted and passed to MessageHelper.
                int noticeTypeId = getNoticeType(bundle); // 根据类型定义获取类型数据
                EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_RECEIVE_NOTICE_FROM_PUSH, noticeTypeId));
                MessageHelper.updateUnreadMessgeForReceivedPush(context, noticeTypeId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                TLog.d(TAG, "[MyJpushReceiver] 用户点击打开了通知");
                // The flag is only ever set to true, and only while the app is in the background.
                // In the foreground it is left as it was.
                if (AppUtil.isRunInBackground(context)) {
                    MainActivity.updateUnreadMessge = true;
                }
                handleClickEvent(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                TLog.d(TAG, "[MyJpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                TLog.w(TAG, "[MyJpushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                TLog.d(TAG, "[MyJpushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理推送内容跳转
     *
     * @param context
     * @param bundle
     */
    private void handleClickEvent(Context context, Bundle bundle) {

        buildPushInfo(bundle);
        // Read again on every click, so a logout since the last push sends the user to the login
        // screen.
        userInfo = UserPreferences.getUserInfo();
        roleBean = UserPreferences.getCurrentRole();

        // The target depends only on whether a stored user exists, not on the notice type.
        if (userInfo == null) {
            Log.d(TAG, "handleClickEvent: 跳转登录");
            Intent intent = new Intent(context,LoginActivity.class);
            // Required because the context is a receiver's, not an Activity's. Android refuses to
            // start an activity from such a context without FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {

            Intent intent = new Intent(context,NewMsgActivityActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * 跳转到查看通用消息界面
     *
     * @param context
     * @param oPushInfo
     * @param isSystemType 是否是系统消息类型
     */
    private void toCommonMsgActivity(Context context, PushInfoModel oPushInfo, boolean isSystemType) {
        Intent intent = new Intent(context, MessageCommonDetailActivity.class);
        // These extra keys must match the names MessageCommonDetailActivity reads.
        intent.putExtra("common_message_id", oPushInfo.getId());
        intent.putExtra("common_message_type_system", isSystemType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 获取类型
     *
     * @param bundle
     * @return
     */
    private static int getNoticeType(Bundle bundle) {
        try {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            JSONObject oExtras = new JSONObject(extras);
            // getInt throws when "type" is absent or not numeric, which leads to the -1 return. A
            // numeric string such as "3" is accepted.
            return oExtras.getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 构造一个PushInfo对象
     *
     * @param bundle
     * @return
     */
    private static PushInfoModel buildPushInfo(Bundle bundle) {
        try {
            PushInfoModel pushInfo = new PushInfoModel();
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            JSONObject oExtras = new JSONObject(extras);
            // messageId, type and title are required: if any one is missing, the method returns
            // null. All later keys are optional and checked with has().
            pushInfo.setId(oExtras.getString("messageId"));
            pushInfo.setType(oExtras.getInt("type"));
            pushInfo.setTitle(oExtras.getString("title"));
            if (oExtras.has("student_id")) {
                pushInfo.setStudent_id(oExtras.getString("student_id"));
            }
            if (oExtras.has("url")) {
                pushInfo.setUrl(oExtras.getString("url"));
            }
            if (oExtras.has("type_key")) {
                pushInfo.setType_key(oExtras.getString("type_key"));
            }
            if (oExtras.has("businessType")) {
                pushInfo.setBusinessType(oExtras.getInt("businessType"));
            }
            if (oExtras.has("relevance")) {
                pushInfo.setRelevance(oExtras.getString("relevance"));
            }
            if (oExtras.has("params")) {
                String params = oExtras.getString("params");
                Gson gson = new Gson();
                // "params" is a JSON string nested inside the extra, parsed separately by Gson. A
                // Gson parse error, like an absent extra, is caught below and gives null.
                pushInfo.setParams(gson.fromJson(params, new TypeToken<Map<String, String>>() {
                }.getType()));
            }
            return pushInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA adds nothing to the output; it is only logged.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    TLog.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // Writes one line per top-level JSON key. For example, {"type":3,"title":"a"}
                    // gives two lines. optString does not throw on any value.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA is only logged, and the remaining bundle keys are still
                    // printed.
                    TLog.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

}
