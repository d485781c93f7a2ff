/*
 * Stores the signed-in user's data in SharedPreferences. User, role, current student and bottom
 * navigation are saved as objects through BasePreferences get, set and remove, while phone,
 * avatar, menu list, message types, font size and search history use their own keys. The four
 * object values are also cached in static fields: getters read storage only while the cache is
 * null, and setters and removers update the cache and storage together. A value written to storage
 * outside these methods is not seen by a getter once its cache is filled.
 */
package com.lorbera.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.BasePreferences;
import com.lorbera.user.model.BabyButtonModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserPhoneAndHeadModel;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserPreferences extends BasePreferences {

    /**
     * Memory cache for user_info; null means both "not loaded yet" and "nothing stored", so with
     * nothing stored every getUserInfo call reads storage again.
     */
    private static UserModel userInfo;

    private static RolesBean rolesBean;

    private static StudentModel currentStudent;

    private static BabyButtonModel babyButton;

    /**
     * 获取用户信息
     */
    public static UserModel getUserInfo() {
        // Reads storage only on the first call, or after removal has cleared the cache.
        if (userInfo == null) {
            userInfo = get("user_info", UserModel.class);
        }
        return userInfo;
    }

    /**
     * 设置用户信息
     */
    public static void setUserInfo(UserModel userModel) {
        // Writing the cache too means the next getUserInfo returns this object without reading
        // storage.
        userInfo = userModel;
        set("user_info", userInfo);

    }

    /**
     * 删除用户信息
     */
    public static void removeUserInfo() {
        // Both the cache and the key are cleared; clearing only the key would leave getUserInfo
        // returning the old user.
        userInfo = null;
        remove("user_info");
    }

    /**
     * 设置当前用户角色
     */
    public static void setCurrentRole(RolesBean role) {
        rolesBean = role;
        set("role_current", rolesBean);
    }

    /**
     * 获取当前用户角色
     */
    public static RolesBean getCurrentRole() {
        if (rolesBean == null) {
            rolesBean = get("role_current", RolesBean.class);
        }
        return rolesBean;
    }

    /**
     * 删除当前用户角色
     */
    public static void removeCurrentRole() {
        rolesBean = null;
        remove("role_current");
    }

    /**
     * 获取当前登录用户手机号码
     */
    public static String getUserPhone() {
        // Returns null when no phone has been stored.
        return getPrefs().getString("user_phone", null);
    }

    /**
     * 设置当前登录用户手机号码
     */
    public static void setUserPhone(String phone) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("user_phone", phone);
        submit(editor);
    }

    /**
     * 设置当前用户登录了的设备和绑定了的手机号码的头像地址，采用一个key-value保存
     *
     * @param accountNo 设备号或手机号
     * @param headPortrait 头像url
     */
    public static void setUserHeadPortrait(String accountNo, String headPortrait) {
        // An empty account or avatar leaves the stored pair unchanged and does not clear it.
        if (TextUtils.isEmpty(accountNo)) {
            return;
        }
        if (TextUtils.isEmpty(headPortrait)) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        // Stored as one string, so account "a" and avatar "b" are saved as "a@@b".
        editor.putString("user_head_portrait", accountNo + "@@" + headPortrait);
        submit(editor);
    }

    /**
     * 获取当前用户登录了的设备和绑定了的手机号码的头像地址
     *
     * @return 账号与头像，无有效记录时返回null
     */
    public static UserPhoneAndHeadModel getUserHeadPortrait() {
        String accountAndHead = getPrefs().getString("user_head_portrait", null);
        if (TextUtils.isEmpty(accountAndHead)) {
            return null;
        }
        if (!accountAndHead.contains("@@")) {
            return null;
        }
        // split drops trailing empty strings, so "a@@" gives one part and returns null, and an
        // avatar that itself contains "@@" gives three parts and also returns null.
        String[] split = accountAndHead.split("@@");
        if (split.length != 2) {
            return null;
        }

        UserPhoneAndHeadModel accountHead = new UserPhoneAndHeadModel();

        accountHead.accountNo = split[0];
        accountHead.imageUrl = split[1];

        return accountHead;
    }

    /**
     * 获取当前学生id
     */
    public static String getCurrentStudentId() {
        StudentModel currentStudent = getCurrentStudent();
        if (currentStudent != null) {
            return currentStudent.getStudentId();
        } else {
            // An empty string, not null, means there is no current student.
            return "";
        }
    }

    /**
     * 设置当前学生
     */
    public static void setCurrentStudent(StudentModel studentModel) {
        // Cache and storage are updated together, as in setUserInfo.
        currentStudent = studentModel;
        set("student_current", currentStudent);
    }

    /**
     * 获取当前学生
     */
    public static StudentModel getCurrentStudent() {
        if (currentStudent == null) {
            currentStudent = get("student_current", StudentModel.class);
        }
        return currentStudent;
    }

    /**
     * 删除当前学生
     */
    public static void removeCurrentStudent() {
        currentStudent = null;
        remove("student_current");
    }

    /**
     * 获取首页菜单列表
     */
    public static List<HomeMenuModel> getHomeMenuList() {
        String menuJson = getPrefs().getString("home_menu_list", null);
        try {
            Type listType = new TypeToken<List<HomeMenuModel>>() {}.getType();
            // Gson returns null for a null string, so a missing key gives null; malformed JSON
            // throws and is turned into null below.
            return new Gson().fromJson(menuJson, listType);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 设置首页菜单列表
     */
    public static void setHomeMenuList(List<HomeMenuModel> homeMenuModels) {
        set("home_menu_list", homeMenuModels);
    }

    /**
     * 删除首页菜单列表
     */
    public static void removeHomeMenuList() {
        // There is no memory cache for this key, so removing it from storage is enough.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("home_menu_list");
        submit(editor);
    }

    /**
     * 获取消息类型
     */
    public static List<MsgTypeModel> getMsgTypeList() {
        String typeStr = getPrefs().getString("user_msg_type", null);
        try {
            Type listType = new TypeToken<List<MsgTypeModel>>() {}.getType();
            // Behaves like getHomeMenuList: a missing key or bad JSON gives null.
            return new Gson().fromJson(typeStr, listType);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 设置消息类型
     */
    public static void setMsgTypeList(List<MsgTypeModel> msgTypeModels) {
        set("user_msg_type", msgTypeModels);
    }

    /**
     * 获取当前宝宝底部导航
     */
    public static BabyButtonModel getBabyButton() {
        // Cached and loaded lazily, like userInfo.
        if (babyButton == null) {
            babyButton = get("user_baby_btn_model", BabyButtonModel.class);
        }
        return babyButton;
    }

    /**
     * 设置到当前宝宝底部导航
     */
    public static void setBabyButton(BabyButtonModel babyButtonModel) {
        babyButton = babyButtonModel;
        set("user_baby_btn_model", babyButton);
    }

    /**
     * 设置资讯字体大小
     */
    public static void setNewsFontSize(int fontTypeOrdinal) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("news_font_size", fontTypeOrdinal);
        submit(editor);
    }

    /**
     * 获取资讯字体类型
     */
    public static int getNewsFontSize() {
        // Returns 0 until a size is saved; the value is whatever ordinal the caller stored.
        return getPrefs().getInt("news_font_size", 0);
    }

    /**
     * 获取校车搜索记录
     */
    public static Set<String> getPassingSearchLogs() {
        // Returns a new empty HashSet when no history is stored.
        return getPrefs().getStringSet("user_carpassing_scarch_logs", new HashSet<>());
    }

    /**
     * 设置校车搜索记录
     */
    public static void setPassingSearchLogs(Set<String> logSet) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Replaces the whole stored set with logSet, without merging.
        editor.putStringSet("user_carpassing_scarch_logs", logSet);
        submit(editor);
    }


}
