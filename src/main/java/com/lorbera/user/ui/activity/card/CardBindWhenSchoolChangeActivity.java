/*
 * Submits an invitation code when the current student changes school or class. The trimmed code
 * and the current student id from UserPreferences go to changeClassOrSchool. On success it fetches
 * the user again with synchronous, stores the user and roles, sets the push tags and alias, and
 * opens the main page. Any failure shows the server message and leaves the screen open for another
 * try.
 */
package com.lorbera.user.ui.activity.card;

import android.content.Intent;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.JpushHelper;

/**
 * 切换学校时的绑卡操作页面
 */
public class CardBindWhenSchoolChangeActivity extends BaseCardBindActivity {

    @Override
    protected void commitBtnClick() {
        if (cardNotEmpty()) {
            changeSchool();
        }
    }

    private void changeSchool() {
        String cardNum = et_card_num.getText().toString().trim();
        // The student id comes from the stored preference, so the change applies to the student
        // selected at that moment.
        String chooseStudentId = UserPreferences.getCurrentStudentId();
        mDialog.showLoadingDialog();
        ApiUser.changeClassOrSchool(mContext, cardNum, chooseStudentId,new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String bean) {
                mDialog.closeDialog();
                // The user is fetched again so that the stored info reflects the new school or
                // class before the main page opens.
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
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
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
        // The roles from the fresh model replace the stored current role.
        UserPreferences.setCurrentRole(userModel.getRoles());
        toMainActivity();
    }
    private void toMainActivity() {
        // This relies on saveUserInfo having just stored the refreshed user, which is where these
        // tags come from.
        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

}
