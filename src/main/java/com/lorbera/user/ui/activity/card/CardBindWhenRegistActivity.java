/*
 * Handles the invitation code step during registration, using the role code taken from the extras.
 * The code is first checked with checkCardCheck. For the role "ROLE_TEACHER" it opens
 * TeacherBindActivity with the code and role. For any other role it adds the role through
 * checkCardAdd, fetches the user again with synchronous, stores the user and its roles, sets the
 * push tags and alias, and opens the main page. The activity is pushed onto
 * ActivityManagerLoginRelated in onCreate and popped in onDestroy.
 */
package com.lorbera.user.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.user.ActivityManagerLoginRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.TeacherBindActivity;
import com.lorbera.user.utils.JpushHelper;

/**
 * 注册至 绑卡页面
 */
public class CardBindWhenRegistActivity extends BaseCardBindActivity {

    /**
     * This separate copy is needed because the base class's field is private; it is filled after
     * the superclass has read the same extra.
     */
    private String roleCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerLoginRelated.getInstance().pushActivity(this);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        super.getBundleExtras(bundle);
        roleCode = bundle.getString("roleCode");
    }

    @Override
    protected void commitBtnClick() {
        if (cardNotEmpty()) {
            bindCardAddStudent();
        }
    }


    private void bindCardAddStudent() {
        // The input is trimmed, so " 123456 " is sent as "123456"; it is final so the callback can
        // capture it.
        final String cardNum = et_card_num.getText().toString().trim();
        mDialog.showLoadingDialog();
        ApiUser.checkCardCheck(mContext,roleCode, cardNum, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel bean) {
                mDialog.closeDialog();
                // Only this exact role string takes the teacher path, and this screen stays open
                // behind TeacherBindActivity.
                if(roleCode.equals("ROLE_TEACHER")){
                    Intent intent=new Intent(mContext, TeacherBindActivity.class);
                    intent.putExtra("cardNum",cardNum);
                    intent.putExtra("roleCode",roleCode);
                    startActivity(intent);
                }else {
                    toAddRole(cardNum);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void toAddRole(String cardNum) {
        // Only the role code and card number are given; every other argument is an empty string,
        // with 0 as the last value.
        ApiUser.checkCardAdd(mContext,roleCode, cardNum, "", "", "", "","","","",0,new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel bean) {
                mDialog.closeDialog();
                // The full user is fetched again after the role is added, so the stored info and
                // roles include the new role.
                syncRole();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void syncRole() {
        mDialog.showLoadingDialog();
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(UserModel bean) {
                mDialog.closeDialog();
                saveUserInfo(bean);
            }
        });
    }

    private void saveUserInfo(UserModel userModel) {
        UserPreferences.setUserInfo(userModel);
        // The current role is set from the refreshed model's roles list.
        UserPreferences.setCurrentRole(userModel.getRoles());
        toMainActivity();
    }

    private void toMainActivity() {
        // This reads the user info that saveUserInfo just stored, so it must run after that save.
        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        // The extra "from_login" set to true goes to the main page; this screen then finishes.
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerLoginRelated.getInstance().popActivity(this);
    }
}
