package com.hk.syrovel;

import com.hk.syrovel.model.LookmeVideoPlayedModel;
import com.lorbera.framework.BasePreferences;

/**
 * The app's own settings.
 */
public class AppPreferences extends BasePreferences {

    /**
     * Whether the user agreed to the privacy policy and user agreement.
     */
    public static boolean getIsAgree() {
        return getPrefs().getBoolean("is_agree", false);
    }

    public static void setIsAgree(boolean isAgree) {
        submit(getPrefs().edit().putBoolean("is_agree", isAgree));
    }

    /**
     * Whether the user has been through the guide pages.
     */
    public static boolean getGuideShow() {
        return getPrefs().getBoolean("guide_show", false);
    }

    /**
     * The server the app talks to: online, test or dev (the developer page's choice).
     */
    public static String getServerType() {
        return getPrefs().getString("server_type", "online");
    }

    public static void setServerType(String serverType) {
        submit(getPrefs().edit().putString("server_type", serverType));
    }

    /**
     * The camera watch not yet billed, null if none.
     */
    public static LookmeVideoPlayedModel getLiveTimeDataAsModel() {
        return get("live_time_data", LookmeVideoPlayedModel.class);
    }

    public static void setLiveTimeData(LookmeVideoPlayedModel liveTimeData) {
        set("live_time_data", liveTimeData);
    }

    public static void removeLiveTimeData() {
        remove("live_time_data");
    }
}
