/*
 * Lets a user who has just logged in confirm a role and enter the app. The user model arrives in
 * the extras, and setView shows the teacher row or the student row when the model's role is marked
 * as held; tapping that row calls choiceRole. choiceRole stores the user and asks the server to
 * switch role. syncRole then fetches the refreshed user model, saves it and the current role, sets
 * push tags and opens the host's main page. The back key is swallowed, so back cannot dismiss this
 * screen.
 */
package com.lorbera.user.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.adapter.LoginSelectStudentAdapter;
import com.lorbera.user.utils.JpushHelper;

public class ChoiceRoleActivity extends BaseActivityLoginRelated {
    private LoginSelectStudentAdapter loginSelectStudentAdapter;
    private TextView tv_select_student;
    private TextView tv_select_teacher;
    private TextView tv_select_principal;
    private TextView tv_select_other;
    private RecyclerView ry_student;
    private LinearLayout ll_teacher;
    private LinearLayout ll_principal;
    private LinearLayout ll_other;
    private ImageView ic_teacher;
    private ImageView ic_principal;
    private TextView tv_school_name;
    private TextView tv_school_name_principal;
    private ImageView ic_other;
    private TextView tv_other_name;

    private UserModel userInfo;
    /**
     * Taken from userInfo in setView; it stays null when the model or its roles are missing.
     */
    private RolesBean roles;//用户角色

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Cast from the serializable "userModel" extra; it may be null, which setView checks for.
        userInfo = (UserModel) extras.getSerializable("userModel");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choice_role;
    }

    @Override
    protected void initViewsAndEvents() {

        // initView must run first, because setView and initEvent both use the views it looks up.
        initView();

        setView();

        initEvent();

    }

    private void initEvent() {

        ll_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the teacher role with an empty student id; this row can only be
                // tapped once setView has made it visible.
                choiceRole("ROLE_TEACHER","");
            }
        });

        ll_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row labelled other switches to the student role, again with no student id.
                choiceRole("ROLE_STUDENT","");
            }
        });

    }

    //设置显示
    private void setView() {
        // Nothing changes unless the model has roles and getIfHave() is 1; any other value, or a
        // role code other than the two below, leaves both rows as the layout sets them.
        if(userInfo != null && userInfo.getRoles() != null){
            roles = userInfo.getRoles();
            if(roles.getIfHave() == 1){
                if(roles.getRoleCode().equals("ROLE_TEACHER")){//老师
                    tv_select_teacher.setVisibility(View.VISIBLE);
                    ll_teacher.setVisibility(View.VISIBLE);
                    tv_school_name.setText(roles.getOrgName());
                }
                if(roles.getRoleCode().equals("ROLE_STUDENT")){//其他
                    tv_select_other.setVisibility(View.VISIBLE);
                    ll_other.setVisibility(View.VISIBLE);
                    tv_other_name.setText(roles.getOrgName());
                }
            }
        }
    }

    private void initView() {
        tv_select_student = $(R.id.tv_select_student);
        tv_select_teacher = $(R.id.tv_select_teacher);
        tv_select_principal = $(R.id.tv_select_principal);
        tv_select_other = $(R.id.tv_select_other);
        ry_student = $(R.id.ry_student);
        ry_student.setLayoutManager(new LinearLayoutManager(getContext()));
        // Items are spaced 16 dp apart, converted to pixels for this screen's density.
        ry_student.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        loginSelectStudentAdapter = new LoginSelectStudentAdapter(getContext());
        ry_student.setAdapter(loginSelectStudentAdapter);
        ll_teacher = $(R.id.ll_teacher);
        ll_principal = $(R.id.ll_principal);
        ll_other = $(R.id.ll_other);
        ic_teacher = $(R.id.ic_teacher);
        ic_principal = $(R.id.ic_principal);
        tv_school_name = $(R.id.tv_school_name);
        tv_school_name_principal = $(R.id.tv_school_name_principal);
        ic_other = $(R.id.ic_other);
        tv_other_name = $(R.id.tv_other_name);
    }

    //角色转换接口
    private void choiceRole(String roleId,String studentId) {
        // Stores the login model before the request; saveUser also refreshes the common network
        // parameters, so the role switch is sent with this user's values.
        saveUser(userInfo);
        mDialog.showLoadingDialog();
        ApiUser.choiceRoleAndStudent(mContext, roleId, studentId, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int errCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", message);
            }

            @Override
            public void onSuccess(String result) {
                // This dialog closes before syncRole opens its own, so the two requests run one
                // after the other.
                mDialog.closeDialog();

                syncRole();

            }
        });
    }
    //重新同步当前角色的用户信息
    private void syncRole() {
        mDialog.showLoadingDialog();
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {

            @Override
            public void onFailure(int errCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", message);
            }

            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
                // saveUser refreshes the stored phone and common parameters from the new model;
                // saveUserInfo then stores the current role and moves on to the main page.
                saveUser(userModel);
                saveUserInfo(userModel);
            }
        });
    }

    private void saveUser(UserModel userModel) {
        UserPreferences.setUserInfo(userModel);
        UserPreferences.setUserPhone(userModel.getAccountNo());
        UserLibManager.updateRequestCommonParams(); // 更新网络请求的公参
    }

    private void saveUserInfo(UserModel userModel) {
        UserPreferences.setUserInfo(userModel);
        // 保存当前的角色
        if (userModel.getRoles().isCurrent()) {
            UserPreferences.setCurrentRole(userModel.getRoles());
        }
        toMainActivity();
    }
    //跳转主页
    private void toMainActivity() {
        // 用户登录成功后，为其打上标签和设置别名
        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());

        // The main activity class comes from the framework's registered listener, so this module
        // needs no direct reference to it.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());

        // Marks the launch as coming from login; finish() then removes this screen, so back from
        // the main page does not return here.
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

    /**
     * 拦截返回事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of BACK are consumed, so the default back handling never
        // runs; all other keys pass on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
