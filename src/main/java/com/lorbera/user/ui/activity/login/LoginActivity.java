/*
 * Runs the sign-in screen, which holds two forms in one layout: phone plus password, and phone
 * plus SMS code. initViewsAndEvents looks up the views, fills in the stored phone, picks the
 * starting form from the "type" extra, and wires listeners that enable each form's submit button
 * only while its fields are filled. Password sign-in goes from handleLoginEvent to checkLogin,
 * then through a captcha if the server asks for one, then to login(phone, pwd). Code sign-in
 * passes a captcha before sendAuthCode, which starts a 60-second resend countdown on the Handler,
 * and login() then submits the code. Both paths save the returned user and open either the main
 * page or the role-choice screen, finishing this activity.
 */
package com.lorbera.user.ui.activity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;
import com.lorbera.user.utils.CaptchaHelper;

import java.util.List;

public class LoginActivity extends BaseActivityLoginRelated {
    /**
     * Message.what value for one countdown tick; sendAuthCode posts the first tick and the handler
     * posts each following one.
     */
    private static final int VERIFICATION_CODE = 1;

    /**
     * Starts the screen with no "type" extra, so loginType stays 0 and bindViews takes its
     * non-password branch.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * et_login_phone and et_login_pwd belong to the password form; et_code_phone and
     * et_login_auth_code belong to the SMS-code form.
     */
    private EditText et_login_phone, et_login_pwd, et_code_phone, et_login_auth_code; //手机号  密码
    private TextView tv_password, tv_login, tv_code_login, tv_code, tv_send_code;
    private ImageView iv_phone_clear, iv_pwd_clear, iv_code_phone_clear, im_back;
    private LinearLayout ll_password_login, ll_code_login;
    /**
     * Seconds left before the code can be resent; the handler lowers it once per tick and sets it
     * back to 60 when it reaches 0.
     */
    private int count = 60;
    private String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    List<StudentModel> students;
    private int currentRoleId;
    private int roleNum;
    /**
     * 1 opens the password form; any other value leaves the code-form layout as inflated.
     */
    private int loginType;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "type" key yields 0, which is treated like any value other than 1.
        loginType = extras.getInt("type", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("通知", "handleClickEvent:" + "onCreate ");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.d("通知", "handleClickEvent:" + "onStart ");
        super.onStart();
    }

    @Override
    protected void initViewsAndEvents() {
        // initViews must run first, because bindViews and initEvent use the view fields it assigns
        // and would otherwise meet nulls.
        initViews();
        bindViews();
        initEvent();
    }

    private void initViews() {
        im_back = $(R.id.im_back);
        et_login_phone = $(R.id.et_login_phone);
        et_login_pwd = $(R.id.et_login_pwd);
        tv_password = $(R.id.tv_password);
        ll_password_login = $(R.id.ll_password_login);
        ll_code_login = $(R.id.ll_code_login);
        tv_send_code = $(R.id.tv_send_code);
        et_code_phone = $(R.id.et_code_phone);
        et_login_auth_code = $(R.id.et_login_auth_code);
        iv_code_phone_clear = $(R.id.iv_code_phone_clear);
        tv_login = $(R.id.tv_login);
        tv_code_login = $(R.id.tv_code_login);
        tv_code = $(R.id.tv_code);
        iv_phone_clear = $(R.id.iv_login_phone_clear);
        iv_pwd_clear = $(R.id.iv_login_pwd_clear);

        //注册协议
        SpannableString registProtocol = new SpannableString(
                "登录即代表您已经阅读理解并同意《示例智慧平台服务协议》和《示例智慧平台隐私协议》未注册手机号登录后将自动创建账号");

        // Offsets 15–27 and 28–40 each cover one bracketed agreement title, brackets included. The
        // prefix before the first 《 is 15 characters long, so that 《 is at index 15 and its 》 at
        // 26, 和 is at 27, and the second title runs from 28 to 39. If the sentence changes, all
        // eight setSpan ranges must be recounted.
        registProtocol.setSpan(new StyleSpan(Typeface.BOLD), 15, 27,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        registProtocol.setSpan(new StyleSpan(Typeface.BOLD), 28, 40,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置点击事件
        registProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#333333"));
                ds.setUnderlineText(false);
            }
        }, 15, 27, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置点击事件
        registProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#333333"));
                ds.setUnderlineText(false);
            }
        }, 28, 40, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Also colours both titles with a ForegroundColorSpan, in the same #333333 the clickable
        // spans use.
        registProtocol.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                15, 27, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        registProtocol.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                28, 40, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ((TextView) $(R.id.tv_protocol)).setText(registProtocol);
        // 使用事件点击必须要使用以下方法，否侧点击无反应
        ((TextView) $(R.id.tv_protocol)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) $(R.id.tv_protocol)).setHintTextColor(Color.TRANSPARENT);


        ((TextView) $(R.id.tv_protocol1)).setText(registProtocol);
        ((TextView) $(R.id.tv_protocol1)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) $(R.id.tv_protocol1)).setHintTextColor(Color.TRANSPARENT);
    }

    private void bindViews() {
        // Fills in the last saved phone so a returning user does not retype it. The field that
        // receives it depends on which form loginType selects.
        String userPhone = UserPreferences.getUserPhone();
        if (!TextUtils.isEmpty(userPhone)) {
            // For loginType 1, the phone goes into the password form, which is shown while the
            // code form is hidden.
            if (loginType == 1) {
                et_login_phone.setText(userPhone);
                et_login_phone.setSelection(et_login_phone.getText().length());
                iv_phone_clear.setVisibility(View.VISIBLE);
                ll_password_login.setVisibility(View.VISIBLE);
                ll_code_login.setVisibility(View.GONE);
            } else {
                // For any other loginType, the phone goes into the code form and both clear icons
                // are shown. Layout visibility is left as inflated.
                et_code_phone.setText(userPhone);
                et_code_phone.setSelection(et_code_phone.getText().length());
                iv_code_phone_clear.setVisibility(View.VISIBLE);
                iv_phone_clear.setVisibility(View.VISIBLE);
            }
        } else {
            // With no stored phone, only loginType 1 changes visibility, forcing the password
            // form.
            if (loginType == 1) {
                ll_password_login.setVisibility(View.VISIBLE);
                ll_code_login.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent() {
        // The back button opens a quit dialog that back presses and outside taps cannot dismiss,
        // so it closes only through its two buttons.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View inflate = View.inflate(mContext, R.layout.dialog_login_quit, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(inflate);
                final Dialog quitDialog = builder.create();
                quitDialog.show();
                quitDialog.setCanceledOnTouchOutside(false);
                quitDialog.setCancelable(false);
                quitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //去除默认背景
                quitDialog.getWindow().getDecorView().setPadding(DensityUtil.dip2px(LoginActivity.this, 43), 0, DensityUtil.dip2px(LoginActivity.this, 43), 0);//上下左右间距
                TextView tv_cancel = inflate.findViewById(R.id.tv_cancel); // 取消
                TextView tv_yes = inflate.findViewById(R.id.tv_yes);//确定
                // tv_yes only dismisses the dialog and stays on this screen. tv_cancel dismisses
                // it and then ends the process with System.exit(0).
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitDialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitDialog.dismiss();
                        System.exit(0);
                    }
                });
            }
        });
        $(R.id.tv_to_regist).setOnClickListener(onClick);
        $(R.id.tv_forget_pwd).setOnClickListener(onClick);
        ((CheckBox) $(R.id.cb_login_pwd_status)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    et_login_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Editable password = et_login_pwd.getText();
                // Puts the cursor back at the end of the password once the input type has changed.
                Selection.setSelection(password, password.length());
            }
        });
        tv_code.setOnClickListener(onClick);
        iv_phone_clear.setOnClickListener(onClick);
        iv_pwd_clear.setOnClickListener(onClick);
        // Switching to the password form copies the phone typed in the code form, so the user
        // keeps the number entered.
        tv_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_login_phone.setText(et_code_phone.getText().toString());
                et_login_phone.setSelection(et_login_phone.getText().length());
                ll_password_login.setVisibility(View.VISIBLE);
                ll_code_login.setVisibility(View.GONE);
            }
        });

        // Sets tv_login's first enabled state. bindViews filled the phone before any watcher was
        // attached, so no watcher has run for that text.
        isCanClick();
        $(R.id.tv_code_login).setOnClickListener(onClick);
        iv_code_phone_clear.setOnClickListener(onClick);
        // Checks the phone first: empty gives the shoujikong message and a bad format gives
        // shoujigeshicuowu. Only a valid number starts the captcha, and only a passed captcha
        // sends the SMS. A failed captcha runs an empty callback, so nothing is shown.
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = et_code_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    mToast.showMessage(R.string.shoujikong);
                } else if (!ValidateUtil.validateMobileNO(phoneNum)) {
                    mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), Toast.LENGTH_SHORT);
                } else {
                    new CaptchaHelper(mContext, mDialog, new Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            sendAuthCode(phoneNum);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    }).captcha();
                }
            }
        });

        // Each edit of the code-form phone re-evaluates tv_code_login and shows the clear icon
        // only while the field holds text.
        et_code_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCodeCanClick();
                if (s.length() > 0) {
                    iv_code_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_code_phone_clear.setVisibility(View.GONE);
                }
            }
        });
        // Typing the auth code only needs to re-evaluate tv_code_login.
        et_login_auth_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCodeCanClick();
            }
        });
        //手机号
        et_login_phone.addTextChangedListener(new TextWatcher() {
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
                    iv_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_phone_clear.setVisibility(View.GONE);
                }
            }
        });
        //密码
        et_login_pwd.addTextChangedListener(new TextWatcher() {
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

        tv_login.setOnClickListener(onClick);
        // Sets the first enabled state of the code-form button, because the phone may already be
        // prefilled by bindViews.
        isCodeCanClick();
    }

    /**
     * Enables the code sign-in button only when both the phone and the code are non-empty. Format
     * and length checks are left to login().
     */
    private void isCodeCanClick() {
        if (et_code_phone.getText().toString().isEmpty()
                || et_login_auth_code.getText().toString().isEmpty()) {
            tv_code_login.setEnabled(false);
        } else {
            tv_code_login.setEnabled(true);
        }
    }

    /**
     * Disables tv_login when the phone is empty, the phone equals the qingshurushoujihao string,
     * or the password is empty. Format checks are left to paramVerificationFailed.
     */
    private void isCanClick() {
        if (et_login_phone.getText().toString().isEmpty()
                || et_login_phone.getText().toString().equals(getResources().getString(R.string.qingshurushoujihao))
                || et_login_pwd.getText().toString().isEmpty()) {
            tv_login.setEnabled(false);
        } else {
            tv_login.setEnabled(true);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, where
     * it may update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Example: count starts at 60. The first tick makes it 59, shows "59s后可重发" and posts
            // another tick one second later. After 59 more ticks count reaches 0, the label
            // becomes "重新发送", the button is clickable again and count is back at 60 for the next
            // send.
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

    /**
     * Requests an SMS code for the number with a loading dialog shown. On failure the server's
     * message is shown and the button stays usable.
     */
    private void sendAuthCode(final String phoneNumber) {
        mDialog.showLoadingDialog();
        ApiUser.sendAuthCode(mContext, phoneNumber, 3, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                // Blocks resending until the countdown ends; the handler makes the button
                // clickable again.
                tv_send_code.setClickable(false);
                // Sends the first tick at once, so the label changes to the countdown as soon as
                // sending succeeds.
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Submits the SMS-code form. The checks run in a fixed order and the first failure sets
     * errCode: empty phone, bad format, empty code, then a code whose length is not 4.
     */
    public void login() {
        int errCode = 0;

        String phone = et_code_phone.getText().toString();
        String authCode = et_login_auth_code.getText().toString();
        String pwd = et_login_pwd.getText().toString();
        if (ValidateUtil.isEmpty(phone)) {
            errCode = R.string.shoujikong;
        } else {
            if (!ValidateUtil.validateMobileNO(phone)) {
                errCode = R.string.shoujigeshicuowu;
            } else {
                if (TextUtils.isEmpty(authCode)) {
                    errCode = R.string.empty_auth_code;
                } else if (authCode.length() != 4) {
                    errCode = R.string.error_auth_code;
                } else {
                    CheckBox checkBox = $(R.id.cb_protocol2);
                    // The agreement box is checked only after every field is valid. Its message is
                    // shown directly and the method returns without using errCode.
                    if (!checkBox.isChecked()) {
                        mToast.showMessage("请同意上方条款", Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
        }

        if (errCode != 0) {
            mToast.showMessage(getContext().getString(errCode), Toast.LENGTH_SHORT);
            return;
        }

        mDialog.showLoadingDialog();
        // Sends 2 together with both the code and whatever text is in the password field.
        ApiUser.login(mContext, phone, 2, pwd, authCode, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
                // Only examineState 3 leads to the role-choice screen. A null state or any other
                // value goes to the main page, and the user is saved first in every case.
                if (userModel.getExamineState() == null || userModel.getExamineState().intValue() == 3) {
                    if (userModel.getExamineState() == null) {
                        saveUser(userModel);
                        toMainActivity();
                    } else {
                        saveUser(userModel);
                        toChoiceRole(userModel);
                    }
                } else {
                    saveUser(userModel);
                    toMainActivity();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * One listener serves several views and dispatches by view id. tv_login goes through
     * handleLoginEvent, while tv_code_login calls login() directly.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_to_regist) {
                startActivity(new Intent(mContext, RegistActivity.class));
            } else if (id == R.id.tv_code_login) {
                login();
            } else if (id == R.id.tv_login) { //登录
                handleLoginEvent();
            } else if (id == R.id.tv_code) { //验证码登录
                // Going to the code form carries over the phone from the password form, the
                // reverse of the tv_password handler.
                et_code_phone.setText(et_login_phone.getText().toString());
                et_code_phone.setSelection(et_code_phone.getText().length());
                ll_password_login.setVisibility(View.GONE);
                ll_code_login.setVisibility(View.VISIBLE);
            } else if (id == R.id.iv_code_phone_clear) {
                et_code_phone.setText("");
                iv_code_phone_clear.setVisibility(View.GONE);
            } else if (id == R.id.iv_login_phone_clear) { //手机号
                et_login_phone.setText("");
                iv_phone_clear.setVisibility(View.GONE);
            } else if (id == R.id.iv_login_pwd_clear) { //密码
                et_login_pwd.setText("");
                iv_pwd_clear.setVisibility(View.GONE);
            } else if (id == R.id.tv_forget_pwd) { //忘记密码
                // Prefills the password-reset screen with the password-form phone, or with the
                // code-form phone when that field is empty.
                String phoneNumber = et_login_phone.getText().toString().isEmpty() ? et_code_phone.getText().toString() : et_login_phone.getText().toString();
                startActivity(new Intent(mContext, SetPwdActivity.class).putExtra("phoneNum", phoneNumber));
            }
        }
    };

    private void saveUser(UserModel userModel) {
        // Only for a student role with a blank nickname and an attached student: the student name
        // fills the nickname, and fills the username too if that is blank.
        if (userModel.getRoles() != null && userModel.getRoles().getRoleCode() != null && userModel.getRoles().getRoleCode().equals("ROLE_STUDENT")
                && TextUtils.isEmpty(userModel.getNickName()) && userModel.getStudent() != null) {
            userModel.setNickName(userModel.getStudent().getStudentName());
            if (TextUtils.isEmpty(userModel.getUserName()))
                userModel.setUserName(userModel.getStudent().getStudentName());
        }
        // Stores the user and the account number as the saved phone. That saved phone is what
        // bindViews fills in on the next visit.
        UserPreferences.setUserInfo(userModel);
        UserPreferences.setUserPhone(userModel.getAccountNo());
        // Called only after the new user is written to UserPreferences.
        UserLibManager.updateRequestCommonParams();
    }

    /**
     * Fetches the user again through ApiUser.synchronous and passes the result to saveUserInfo. A
     * failure shows the server's message and stays on this screen.
     */
    private void syncRole() {
        mDialog.showLoadingDialog();
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
                saveUserInfo(userModel);
            }
        });
    }

    /**
     * Fills in the student name as saveUser does, then stores the user. Unlike saveUser, it does
     * not store the phone or refresh request parameters. It saves the role as current when flagged
     * and then opens the main page.
     */
    private void saveUserInfo(UserModel data) {
        if (data.getRoles() != null && data.getRoles().getRoleCode() != null && data.getRoles().getRoleCode().equals("ROLE_STUDENT")
                && TextUtils.isEmpty(data.getNickName()) && data.getStudent() != null) {
            data.setNickName(data.getStudent().getStudentName());
            if (TextUtils.isEmpty(data.getUserName()))
                data.setUserName(data.getStudent().getStudentName());
        }
        UserPreferences.setUserInfo(data);
        if (data.getRoles().isCurrent()) {
            UserPreferences.setCurrentRole(data.getRoles());
        }
        toMainActivity();
    }

    /**
     * Handles the password form's button. The phone is not trimmed, and the password is checked in
     * trimmed form for emptiness.
     */
    private void handleLoginEvent() {
        String phoneNum = et_login_phone.getText().toString();
        String pwd = et_login_pwd.getText().toString();
        CheckBox cb_protocol2 = $(R.id.cb_protocol2);
        // Checks the agreement box of whichever form is visible: cb_protocol2 when the code form
        // shows and cb_protocol when the password form shows.
        if (!cb_protocol2.isChecked() && ll_code_login.getVisibility() == View.VISIBLE) {
            mDialog.showMsgDialog("", "请同意上方条款");
        } else {
            CheckBox cb_protocol = $(R.id.cb_protocol);
            if (!cb_protocol.isChecked() && ll_password_login.getVisibility() == View.VISIBLE) {
                mDialog.showMsgDialog("", "请同意上方条款");
            } else {
                // Returns without a network call if paramVerificationFailed has already shown a
                // toast.
                if (paramVerificationFailed(phoneNum, et_login_pwd.getText().toString().trim())) {
                    return;
                }
                mDialog.showLoadingDialog();
                // A pre-check runs before the real login. On success it logs in directly. Code
                // 1201 requires a captcha first, and any other failure shows the server's message.
                ApiUser.checkLogin(mContext, phoneNum, new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mDialog.closeDialog();
                        login(phoneNum, pwd);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        // 1201: captcha required before logging in
                        if (code == 1201) {
                            // Only a passed captcha continues to login; a failed one runs an empty
                            // callback and shows nothing.
                            new CaptchaHelper(mContext, mDialog, new Callback() {
                                @Override
                                public void onSuccess(Object data) {
                                    login(phoneNum, pwd);
                                }

                                @Override
                                public void onFailure(int code, String msg) {

                                }
                            }).captcha();
                        } else {
                            mDialog.showMsgDialog(null, msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Password login. The text is encrypted with AES256Encryption by default, and server settings
     * can change what is actually sent.
     */
    public void login(String phoneNum, String pwd) {
        mDialog.showLoadingDialog();
        String plainPwd = pwd;
        pwd = AES256Encryption.appEncrypt(pwd);
        // Example: no lib listener, or an online server, sends the encrypted text. A "dev" server
        // gets the plain password, a "test" server keeps the encrypted text, and any other server
        // type gets null.
        if (FrameworkLibManager.getLibListener() != null && !FrameworkLibManager.getLibListener().useOnlineServer()) {
            String serverType = FrameworkLibManager.getLibListener().getServerType();
            if (serverType.equals("dev")) {
                pwd = plainPwd;
            } else if (!serverType.equals("test")) {
                pwd = null;
            }
        }
        // Sends 1 with no auth code. The result is then handled the same way as in the SMS-code
        // login().
        ApiUser.login(mContext, phoneNum, 1, pwd, null, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
                if (userModel.getExamineState() == null || userModel.getExamineState().intValue() == 3) {
                    if (userModel.getExamineState() == null) {
                        saveUser(userModel);
                        toMainActivity();
                    } else {
                        saveUser(userModel);
                        toChoiceRole(userModel);
                    }
                } else {
                    saveUser(userModel);
                    toMainActivity();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();

                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Returns true after showing one toast for the first failed check: empty phone, bad format,
     * then empty password. Returns false when all checks pass.
     */
    private boolean paramVerificationFailed(String phoneNum, String pwd) {
        int errCode = 0;
        if (ValidateUtil.isEmpty(phoneNum)) {
            errCode = R.string.shoujikong;
        } else {
            if (!ValidateUtil.validateMobileNO(phoneNum)) {
                errCode = R.string.shoujigeshicuowu;
            } else {
                if (ValidateUtil.isEmpty(pwd)) {
                    errCode = R.string.mimakong;
                }
            }
        }
        if (errCode != 0) {
            mToast.showMessage(getContext().getString(errCode), Toast.LENGTH_SHORT);
            return true;
        }

        return false;
    }

    private void toMainActivity(){
        // The target class comes from the lib listener. The "from_login" extra tells that page it
        // was opened from sign-in. finish() removes this screen from the back stack.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login",true);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the logged-in user to ChoiceRoleActivity in the intent and finishes this screen so
     * back does not return to it.
     */
    private void toChoiceRole(UserModel userModel) {
        Intent intent=new Intent(mContext, ChoiceRoleActivity.class);
        intent.putExtra("userModel",userModel);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String phoneNum = data.getStringExtra("phoneNum");
            TextUtils.isEmpty(phoneNum);
        }
    }
}
