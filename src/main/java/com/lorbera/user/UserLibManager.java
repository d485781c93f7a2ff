package com.lorbera.user;

import android.app.Application;

import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.UserModel;
import com.tencent.bugly.Bugly;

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

    public static UserLibListener getLibListener() {
        return libListener;
    }
}
