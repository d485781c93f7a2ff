/*
 * Registration screen. The user enters a phone number, an SMS code and a password, then must tick
 * the agreement checkbox. Sending a code first checks the phone number and passes a captcha; a
 * successful send starts a 60-second countdown driven by a Handler. Each text change re-evaluates
 * whether the register button is enabled. The full checks in validateParams run only on click. A
 * successful registration stores the returned user, refreshes shared request parameters and push
 * tags, and then opens RegistChoiceRoleActivity, which reads the stored user. The agreement text
 * holds two clickable spans that open the service agreement and the privacy policy.
 */
package com.lorbera.user.ui.activity.regist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.utils.CaptchaHelper;
import com.lorbera.user.utils.JpushHelper;

public class RegistActivity extends BaseActivityLoginRelated {
    /**
     * The message "what" value that the countdown Handler reacts to. Other messages pass straight
     * through to super.
     */
    private static final int VERIFICATION_CODE = 3;
    public int REQUEST_CODE_PERMISSION = 100;
    //需要申请的危险权限
    private String[] requestPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private EditText et_phone;
    private EditText et_regist_code;
    private EditText et_pwd;
    private ImageView iv_phone_clear;
    private ImageView iv_pwd_clear;
    private TextView tv_send_code;
    private TextView tv_protocol;
    private TextView btn_regist;
    private ImageView im_back;
    /**
     * Seconds left in the resend countdown. It is reset to 60 when the countdown finishes, so the
     * next send starts again from 60.
     */
    private int count = 60;
    /**
     * Each VERIFICATION_CODE message lowers count by one and posts the next message one second
     * later. Trace: the first message, sent immediately by sendAuthCode, shows "59s后可重发". Once
     * count reaches 0, the label becomes "重新发送" and the button is clickable again, so the whole
     * cycle is 60 ticks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERIFICATION_CODE) {
                count--;
                if (count == 0) {
                    count = 60;
                    tv_send_code.setText("重新发送");
                    tv_send_code.setClickable(true);
                } else {
                    tv_send_code.setText(count + "s后可重发");
                    handler.sendEmptyMessageDelayed(VERIFICATION_CODE, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void initViewsAndEvents() {
        //初始化控件
        et_phone = $(R.id.et_phone);
        et_regist_code = $(R.id.et_regist_code);
        et_pwd = $(R.id.et_pwd);
        iv_phone_clear = $(R.id.iv_phone_clear);
        iv_pwd_clear = $(R.id.iv_pwd_clear);
        tv_send_code = $(R.id.tv_send_code);
        tv_protocol = $(R.id.tv_protocol);
        btn_regist = $(R.id.btn_regist);
        im_back = $(R.id.im_back);
        // Span offsets are character indexes into this exact string. 15 to 21 covers 《服务协议》 and 22
        // to 28 covers 《隐私协议》, brackets included. Changing the wording means recounting every
        // setSpan range below.
        SpannableString spannableString = new SpannableString("登录即代表您已经阅读理解并同意《服务协议》和《隐私协议》");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 15, 21, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 22, 28, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // Opens the service agreement. updateDrawState overrides the default link styling with
        // dark grey text and no underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本颜色
                ds.setColor(Color.parseColor("#333333"));
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 15, 21, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // Opens the privacy policy, styled the same way as the service-agreement link.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本颜色
                ds.setColor(Color.parseColor("#333333"));
                //去掉下划线
                ds.setUnderlineText(false);

            }
        }, 22, 28, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 15, 21, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 22, 28, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpans are drawn but taps on them are not
        // delivered.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setHintTextColor(Color.TRANSPARENT);

        initEvent();
    }

    @Override
    protected void onDestroy() {
        // the countdown ends with the page
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    private void initEvent() {
        //返回
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //发送验证码
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is trimmed before the empty and format checks, so leading or
                // trailing spaces do not cause a rejection.
                final String phoneNum = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    mToast.showMessage(R.string.shoujikong);
                    return;
                }
                if (!ValidateUtil.validateMobileNO(phoneNum)) {
                    mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), Toast.LENGTH_SHORT);
                    return;
                }
                //弹出验证码，校验通过后发送短信
                new CaptchaHelper(mContext, mDialog, new Callback() {
                    @Override
                    public void onSuccess(Object ret) {
                        sendAuthCode(phoneNum);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                }).captcha();
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three watchers call isCanClick, so the button state reflects every field
                // after each edit.
                isCanClick();
                if (s.length() > 0) {

                    iv_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_phone_clear.setVisibility(View.GONE);
                }
            }
        });
        et_regist_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
                if (s.length() > 0) {

                    iv_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_clear.setVisibility(View.GONE);
                }
            }
        });
        //注册
        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String code = et_regist_code.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                // The field checks run before the checkbox check, so input errors are reported
                // first.
                if (!validateParams(phone, code, pwd)) {
                    return;
                }
                // The checkbox is looked up on each click instead of being stored in a field.
                CheckBox checkBox = $(R.id.cb_protocol);
                if (!checkBox.isChecked()) {
                    mDialog.showMsgDialog("", "请同意上方条款");
                    return;
                }

                regist(phone, code, pwd);

            }
        });
        //清空密码

        iv_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_pwd.setText("");
                iv_pwd_clear.setVisibility(View.GONE);
            }
        });
        //清空手机号

        iv_phone_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone.setText("");
                iv_phone_clear.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Enables the button only when all three fields are non-empty. It uses untrimmed text, so a
     * field holding only spaces enables the button, and validateParams then rejects it after
     * trimming.
     */
    private void isCanClick() {
        String phone = et_phone.getText().toString();
        String code = et_regist_code.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (phone.isEmpty() || pwd.isEmpty() || code.isEmpty()) {
            btn_regist.setEnabled(false);
        } else {
            btn_regist.setEnabled(true);
        }
    }

    /**
     * 发送验证码
     */
    private void sendAuthCode(String phone) {
        mDialog.showLoadingDialog();
        // On success, the button is made unclickable and the first countdown message is sent with
        // no delay, so the label changes at once. On failure, no countdown starts.
        ApiUser.sendAuthCode(mContext, phone, 1, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                tv_send_code.setClickable(false);
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }
        });
    }

    /**
     * 注册
     */
    private void regist(String phone, String code, String pwd) {
        mDialog.showLoadingDialog();
        ApiUser.register(mContext, phone, code, pwd,
                new ApiBase.ResponseMoldel<UserModel>() {
                    @Override
                    public void onSuccess(UserModel data) {
                        mDialog.closeDialog();
                        // The order matters. The user is saved first because the later calls read
                        // from UserPreferences: the push helper is given getUserInfo(), and the
                        // next screen reads the roles from the same stored user.
                        UserPreferences.setUserInfo(data);
                        UserPreferences.setUserPhone(data.getAccountNo());
                        UserLibManager.updateRequestCommonParams();
                        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
                        startActivity(new Intent(mContext, RegistChoiceRoleActivity.class));
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, errMsg);
                    }
                });
    }

    /**
     * The checks run in order and stop at the first failure, which shows its own toast. The code
     * must be exactly 4 characters after trimming. For example, "12345" passes the empty check but
     * fails the length check.
     */
    private boolean validateParams(String phone, String code, String pwd) {
        if (TextUtils.isEmpty(phone)) {
            mToast.showMessage(R.string.shoujikong);
            return false;
        }
        if (!ValidateUtil.validateMobileNO(phone)) {
            mToast.showMessage(R.string.shoujigeshicuowu);

            return false;
        }
        if (TextUtils.isEmpty(code)) {
            mToast.showMessage(R.string.empty_auth_code);
            return false;
        }
        if (code.length() != 4) {
            mToast.showMessage(R.string.error_auth_code);
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            mToast.showMessage(R.string.mimakong);
            return false;
        }
        // The password rule lives in ValidateUtil. Only the message text here states a minimum of
        // 8 characters.
        if (!ValidateUtil.validatePasswordInLogin(pwd)) {
            mToast.showMessage("密码至少8位");
            return false;
        }
        return true;
    }

}
