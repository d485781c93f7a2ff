package com.lorbera.user.utils;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.user.model.UserModel;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Ties this device's pushes to the user: the alias is the user id, the tags the role and school.
 */
public class JpushHelper {

    private static int sequence;

    public static void setJpushTagsAndAlias(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        JPushInterface.setAlias(FrameworkLibManager.getApplication(), ++sequence, userModel.getUserId());
        Set<String> tags = new HashSet<>();
        if (userModel.getRoles() != null && userModel.getRoles().getRoleCode() != null) {
            tags.add(userModel.getRoles().getRoleCode());
        }
        tags.add("school_" + userModel.getSchoolId());
        JPushInterface.setTags(FrameworkLibManager.getApplication(), ++sequence, tags);
    }
}
