package com.lorbera.user;

import android.app.Application;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.utils.OtherPreferences;
import com.lorbera.user.model.UserModel;
import com.tencent.bugly.Bugly;

import de.greenrobot.event.EventBus;

public class UserLibManager {

    private static Application application;
    private static UserLibListener libListener;

    public interface UserLibListener {
        /**
         * 开发列表界面类
         */
        Class getDevPage();
    }

    /**
     * Must run before updateRequestCommonParams, because Bugly.setUserId uses the stored
     * application.
     */
    public static void init(Application application, UserLibListener libListener) {
        UserLibManager.application = application;
        UserLibManager.libListener = libListener;
        DownloadPreferences.init(application);
        updateRequestCommonParams();
    }

    /**
     * 用户已登录时添加公共token 设置Bugly统计用户ID
     * 用户未登录时移除公共token 清空Bugly用户
     */
    public static void updateRequestCommonParams() {
        // Call this again after login or logout so the shared token parameter and the Bugly user
        // id follow the stored user.
        UserModel userModel = UserPreferences.getUserInfo();
        if (userModel != null) {
            RequestEntityBuilder2.addCommonParams("token", userModel.getToken());
            Bugly.setUserId(application, userModel.getUserId());
        } else {
            RequestEntityBuilder2.removeCommonParams("token");
            Bugly.setUserId(application, null);
        }
    }

    /**
     * Forgets the signed-in user (user, current student, role and the shared token), resets the
     * pay display flag to true, clears the push alias and tags, and then posts
     * EVENTCODE_CLOSE_ALL_ACTIVITY to EventBus subscribers. The caller opens the login screen.
     */
    public static void logout() {
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        UserPreferences.removeCurrentRole();
        updateRequestCommonParams();
        OtherPreferences.setPayShow(true);
        FrameworkLibManager.getLibListener().clearJpushAliasAndTag();
        EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
    }

    public static UserLibListener getLibListener() {
        return libListener;
    }
}
