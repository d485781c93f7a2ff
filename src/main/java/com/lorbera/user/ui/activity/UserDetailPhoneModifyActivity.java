/*
 * Changes the user's bound phone number through an SMS code. Sending a code first checks the
 * number, then passes a captcha through CaptchaHelper, and only then requests the code and starts
 * a 60-second countdown driven by the Handler. Saving checks the number and a four-character code,
 * calls ApiUser.updateUserName, writes the new number into the cached user info and stored phone,
 * and finishes with RESULT_OK so the caller can re-read it.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.CaptchaHelper;

public class UserDetailPhoneModifyActivity extends BaseActivity {

    /**
     * Message id for one countdown tick.
     */
    private static final int VERIFICATION_CODE = 1;

    EditText et_user_phone;
    EditText et_user_auth_code;
    TextView tv_user_send_auth_code;
    TextView btn_user_save;

    /**
     * Seconds left in the countdown; restored to 60 when it reaches 0 so a later send starts a
     * full countdown.
     */
    private int count = 60;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_phone_modify;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("修改手机号", true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        et_user_phone = $(R.id.et_user_phone);
        et_user_auth_code = $(R.id.et_user_auth_code);
        tv_user_send_auth_code = $(R.id.tv_user_send_auth_code);
        btn_user_save = $(R.id.btn_user_save);

        tv_user_send_auth_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the captcha callback can use the same number once the captcha passes.
                final String phoneNum = et_user_phone.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNum)) {
                    mToast.showMessage(R.string.shoujikong);
                    return;
                }
                if (!ValidateUtil.validateMobileNO(phoneNum)) {
                    mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), Toast.LENGTH_SHORT);
                    return;
                }

                // The code request runs only from the captcha success callback; a captcha failure
                // does nothing.
                CaptchaHelper captchaHelper = new CaptchaHelper(mContext, mDialog, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        sendAuthCode(phoneNum);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }
                });
                captchaHelper.captcha();
            }
        });

        btn_user_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_user_phone.getText().toString().trim();
                String authCode = et_user_auth_code.getText().toString().trim();
                if (validateParams(phone, authCode)) {
                    updatePhone(phone, authCode);
                }
            }
        });
    }

    /**
     * 检验手机输入参数
     */
    private boolean validateParams(String phone, String authCode) {
        if (TextUtils.isEmpty(phone)) {
            mToast.showMessage(R.string.shoujikong);
            return false;
        }
        if (!ValidateUtil.validateMobileNO(phone)) {
            mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(authCode)) {
            mToast.showMessage(R.string.empty_auth_code);
            return false;
        }
        // The code must be exactly four characters: "123" or "12345" are rejected.
        if (authCode.length() != 4) {
            mToast.showMessage(R.string.error_auth_code);
            return false;
        }

        return true;
    }

    /**
     * 发送认证码
     */
    private void sendAuthCode(String phone) {
        mDialog.showLoadingDialog();
        ApiUser.sendAuthCode(mContext, phone, 4, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object object) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                // The send button stays unclickable until the countdown ends; the first tick goes
                // out at once and turns 60 into 59.
                tv_user_send_auth_code.setClickable(false);
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * 发送修改绑定的手机号到服务器
     */
    private void updatePhone(final String phone, String authCode) {
        mDialog.showLoadingDialog();
        ApiUser.updateUserName(mContext, phone, authCode, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object object) {
                mDialog.closeDialog();
                mToast.showMessage("修改成功");
                // The cached user model is updated with the new account number, which is what the
                // profile screen reads when this one returns.
                UserModel data = UserPreferences.getUserInfo();
                data.setAccountNo(phone);
                UserPreferences.setUserInfo(data);
                UserPreferences.setUserPhone(phone);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the Handler does not update the view after the activity is
        // destroyed.
        if (handler.hasMessages(VERIFICATION_CODE)) {
            handler.removeMessages(VERIFICATION_CODE);
        }
    }

    /**
     * Each tick lowers count by one and schedules the next after 1000 ms. Starting at 60, the
     * first tick shows "59s" with the resend text, and the sixtieth tick reaches 0, shows the
     * resend text alone, re-enables the button and resets count without scheduling another tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VERIFICATION_CODE:
                    count--;
                    if (count == 0) {
                        count = 60;
                        tv_user_send_auth_code.setText("重新发送");
                        tv_user_send_auth_code.setClickable(true);
                    } else {
                        tv_user_send_auth_code.setText(String.valueOf(count) + "s重新发送");
                        sendEmptyMessageDelayed(VERIFICATION_CODE, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
