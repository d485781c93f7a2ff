/*
 * Runs the one-tap login: the carrier SDK returns a token, and the server exchanges it for the
 * user. The user is then stored and sent on to either role choice or the main page.
 */
package com.lorbera.user.utils;

import android.app.Activity;
import android.content.Intent;

import com.carrier.onekey.OneKeyLogin;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.ChoiceRoleActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;

public class UserHelper {

    /**
     * Signs in with this phone's own number through the carrier; without it, or when the server
     * refuses, the login screen opens.
     */
    public static void doOneKeyLogin(final Activity activity, String userAgreementUrl, String privacyUrl) {
        OneKeyLogin.getToken(activity, userAgreementUrl, privacyUrl, new OneKeyLogin.TokenListener() {
            @Override
            public void onToken(String token) {
                ApiUser.loginOneKey(activity, token, new ApiBase.ResponseMoldel<UserModel>() {
                    @Override
                    public void onSuccess(UserModel userModel) {
                        // Saves the user and phone and refreshes the shared request parameters
                        // before opening the next screen.
                        UserPreferences.setUserInfo(userModel);
                        UserPreferences.setUserPhone(userModel.getAccountNo());
                        UserLibManager.updateRequestCommonParams();
                        Intent intent;
                        // Checks for null before comparing, since unboxing a null Integer would
                        // throw. State 3 sends the user, with the model as an extra, to
                        // ChoiceRoleActivity without push registration; any other state, or none,
                        // goes to the main page.
                        if (userModel.getExamineState() != null && userModel.getExamineState() == 3) {
                            intent = new Intent(activity, ChoiceRoleActivity.class).putExtra("userModel", userModel);
                        } else {
                            JpushHelper.setJpushTagsAndAlias(userModel);
                            // The main page comes from the framework's lib listener, and
                            // from_login tells it that it follows a login.
                            intent = new Intent(activity, FrameworkLibManager.getLibListener().getMainPage()).putExtra("from_login", true);
                        }
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        new ToastUtils(activity).showMessage(msg);
                        // The server's refusal is shown before the login screen opens; a failure
                        // to get the token opens it without a message.
                        LoginActivity.actionStart(activity);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                LoginActivity.actionStart(activity);
            }
        });
    }
}
