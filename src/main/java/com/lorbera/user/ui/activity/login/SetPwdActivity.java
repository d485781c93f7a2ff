/*
 * Resets a forgotten password by phone number. The user enters a phone, requests an SMS code
 * behind a captcha, types the new password twice and submits. validateParams checks the fields in
 * order, and findPwd sends them through ApiUser.updatePassword, returning the phone to the caller
 * with RESULT_OK on success. Text watchers keep the save button enabled only while all four fields
 * have text, and they show each password's clear icon while that field has text. A Handler drives
 * a 60-second resend countdown through count, and onDestroy drops its pending ticks.
 */
package com.lorbera.user.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.utils.CaptchaHelper;

public class SetPwdActivity extends BaseActivity {
    private ImageView im_back;
    EditText et_phone_num;
    EditText et_user_auth_code;
    TextView tv_send_code;
    EditText et_user_new_pwd;
    CheckBox cb_pwd_status;
    ImageView iv_pwd_clear;
    EditText et_user_new_pwd_2;
    CheckBox cb_pwd_status_2;
    ImageView iv_pwd_clear_2;
    TextView btn_user_save;
    /**
     * Phone from the "phoneNum" extra, used only to prefill the phone field; the send-code handler
     * reads the field instead.
     */
    String phoneNum;


    /**
     * Seconds left in the resend countdown; the handler decrements it and sets it back to 60 once
     * it reaches zero.
     */
    private int count = 60;

    /**
     * Used as msg.what for countdown ticks. The handler tests for it and onDestroy removes these
     * messages.
     */
    private static final int VERIFICATION_CODE = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {
        phoneNum = extras.getString("phoneNum");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_lose_pwd;
    }

    @Override
    protected void initViewsAndEvents() {
        im_back = $(R.id.im_back);
        // The phone field's view id differs from the field name.
        et_phone_num = $(R.id.et_user_phone);
        et_user_auth_code = $(R.id.et_user_auth_code);
        tv_send_code = $(R.id.tv_user_send_auth_code);
        et_user_new_pwd = $(R.id.et_user_new_pwd);
        cb_pwd_status = $(R.id.cb_pwd_status);
        iv_pwd_clear = $(R.id.iv_pwd_clear);
        et_user_new_pwd_2 = $(R.id.et_user_new_pwd_2);
        cb_pwd_status_2 = $(R.id.cb_pwd_status_2);
        iv_pwd_clear_2 = $(R.id.iv_pwd_clear_2);
        btn_user_save = $(R.id.btn_user_save);


        // Both password fields start with the same input type that the checkboxes restore when
        // unchecked, so the toggles and the fields agree from the start.
        et_user_new_pwd.setInputType(129);
        et_user_new_pwd_2.setInputType(129);

        // The phone is filled in before initEvent adds the watchers, so this text does not run
        // isCanClick; the save button's state is first computed when any field changes.
        if (!TextUtils.isEmpty(phoneNum)) {// 填入手机号
            et_phone_num.setText(phoneNum);
        }

        initEvent();
    }


    private void initEvent() {

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cb_pwd_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked applies the other input type, and unchecked restores the starting one.
                if (isChecked) {
                    et_user_new_pwd.setInputType(145);
                } else {
                    et_user_new_pwd.setInputType(129);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                et_user_new_pwd.setSelection(et_user_new_pwd.getText().toString().length());
            }
        });

        cb_pwd_status_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_user_new_pwd_2.setInputType(145);
                } else {
                    et_user_new_pwd_2.setInputType(129);
                }
                et_user_new_pwd_2.setSelection(et_user_new_pwd_2.getText().toString().length());
            }
        });
        iv_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which also hides this icon and
                // disables the save button because the field is now empty.
                et_user_new_pwd.setText("");
                iv_pwd_clear.setVisibility(View.GONE);
            }
        });
        iv_pwd_clear_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_user_new_pwd_2.setText("");
                iv_pwd_clear_2.setVisibility(View.GONE);
            }
        });

        et_user_new_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();

                // The clear icon shows only while the field has at least one character.
                if (s.length() > 0) {
                    iv_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_clear.setVisibility(View.GONE);
                }

            }
        });

        et_user_new_pwd_2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();

                if (s.length() > 0) {
                    iv_pwd_clear_2.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_clear_2.setVisibility(View.GONE);
                }

            }
        });

        et_phone_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone and code fields only feed the save button's state; they have no clear
                // icon.
                isCanClick();
            }
        });

        et_user_auth_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
            }
        });

        tv_send_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read from the field, not from the phoneNum extra, and trimmed; it is final so
                // the captcha callback can use it.
                final String phoneNum = et_phone_num.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    mToast.showMessage(R.string.shoujikong);
                    return;
                }
                if (!ValidateUtil.validateMobileNO(phoneNum)) {
                    mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), Toast.LENGTH_SHORT);
                    return;
                }
                // The code is requested only after the captcha succeeds; a captcha failure does
                // nothing here and leaves the send button as it was.
                new CaptchaHelper(mContext, mDialog, new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        sendAuthCode(phoneNum);
                    }

                    @Override
                    public void onFailure(int errCode, String message) {

                    }
                }).captcha();

            }
        });


        btn_user_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone_num.getText().toString().trim();
                String authCode = et_user_auth_code.getText().toString().trim();
                String newPwd = et_user_new_pwd.getText().toString().trim();
                String newPwdConfirm = et_user_new_pwd_2.getText().toString().trim();

                // Each field is trimmed before the checks, so a value made only of spaces reaches
                // validateParams as empty.
                if (!validateParams(phone, authCode, newPwd, newPwdConfirm)) {
                    return;
                }
                findPwd(phone, authCode, newPwd, newPwdConfirm);//重置密码接口
            }
        });
    }

    private void isCanClick() {

        // Tests untrimmed text, so a field holding only spaces counts as filled here and enables
        // the button; validateParams then rejects it after trimming.
        if (et_phone_num.getText().toString().isEmpty()
                || et_user_auth_code.getText().toString().isEmpty()
                || et_user_new_pwd.getText().toString().isEmpty()
                || et_user_new_pwd_2.getText().toString().isEmpty()) {

            btn_user_save.setEnabled(false);

        } else {
            btn_user_save.setEnabled(true);
        }
    }

    /**
     * Countdown ticks arrive here; the send button's text and clickability change only for
     * VERIFICATION_CODE messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERIFICATION_CODE) {
                // Worked run: sendAuthCode posts the first tick at once, so the label reads 59s.
                // Each later tick is posted 1000 ms after the last, and the 60th tick, about 59
                // seconds in, brings count to 0, resets it to 60 and makes the button clickable
                // again.
                count--;
                if (count == 0) {
                    count = 60;
                    tv_send_code.setText("重新发送");
                    tv_send_code.setClickable(true);
                } else {
                    tv_send_code.setText(count + "s重新发送");
                    handler.sendEmptyMessageDelayed(VERIFICATION_CODE, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };
    //校验找回密码的参数
    private boolean validateParams(String phone, String authCode, String newPwd, String newPwdConfirm) {
        // Checks run in this order, and the first failure shows its message and returns false, so
        // the user sees one problem at a time.
        if (TextUtils.isEmpty(phone)) {
            mToast.showMessage(R.string.shoujikong);
            return false;
        }
        if (!ValidateUtil.validateMobileNO(phone)) {
            mToast.showMessage(R.string.shoujigeshicuowu);
            return false;
        }
        if (TextUtils.isEmpty(authCode)) {
            mToast.showMessage(R.string.empty_auth_code);
            return false;
        }
        // The code must be exactly four characters after trimming, so both 123 and 12345 fail.
        if (authCode.length() != 4) {
            mToast.showMessage(R.string.error_auth_code);
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            mToast.showMessage(R.string.mimakong);
            return false;
        }
        // Password strength is decided by ValidateUtil.validatePasswordInLogin; the message shown
        // here is fixed text and does not come from that check.
        if (!ValidateUtil.validatePasswordInLogin(newPwd)) {
            mToast.showMessage("密码至少8位");
            return false;
        }
        if (TextUtils.isEmpty(newPwdConfirm)) {
            mToast.showMessage(R.string.empty_pwd_finfirm);
            return false;
        }
        // Compared after trimming, so two passwords that differ only in outer spaces count as the
        // same.
        if (!newPwd.equals(newPwdConfirm)) {
            mToast.showMessage(R.string.notsame);
            return false;
        }
        return true;
    }
    //发送验证码并开始倒计时
    private void sendAuthCode(String mobileNO) {
        mDialog.showLoadingDialog();
        ApiUser.sendAuthCode(mContext, mobileNO, 2, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                // Only a successful send disables the button and starts the countdown; on failure
                // the button stays clickable, so the user can retry at once.
                tv_send_code.setClickable(false);
                // Sent without delay so the label changes at once; the handler then reschedules
                // itself each second.
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }

            @Override
            public void onFailure(int errCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }
    //找回密码
    private void findPwd(final String phone, String authCode, String newPwd, String newPwdConfirm) {
        mDialog.showLoadingDialog();
        // Both password values are sent, including the confirmation already checked as equal.
        ApiUser.updatePassword(mContext, phone, authCode, newPwd, newPwdConfirm, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                mToast.showMessage("密码设置成功");
                Intent intent = new Intent();
                // phone is final so this callback can return it; the caller receives it under
                // "phoneNum" with RESULT_OK.
                intent.putExtra("phoneNum",phone);
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onFailure(int errCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }
    //重置密码
    private void resetPwd(String phone, String authCode, String newPwd, String newPwdConfirm) {
        mDialog.showLoadingDialog();
        ApiUser.updatePassword(mContext, phone, authCode, newPwd, newPwdConfirm, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                mToast.showMessage("密码设置成功");
                finish();
            }
            @Override
            public void onFailure(int errCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so no countdown message updates this screen's views after it
        // is destroyed.
        if (handler.hasMessages(VERIFICATION_CODE)) {
            handler.removeMessages(VERIFICATION_CODE);
        }
    }
}
