/*
 * Runs the picture captcha round: captcha fetches a key and image, showCaptcha puts the image in a
 * dialog built once and reused, and verify sends the stored key with the typed text. The callback
 * hears onSuccess with the server's data when the text is accepted, and onFailure when fetching
 * fails or the user cancels. A wrong answer only brings a new captcha, so the round goes on until
 * one of those happens.
 */
package com.lorbera.user.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.CaptchaModel;

/**
 * Asks the user to type a picture captcha; the callback hears onSuccess once the server accepts it
 * and onFailure when the user gives up.
 */
public class CaptchaHelper {

    private final Context mContext;
    private final DialogUtil mDialog;
    private final Callback mCallback;
    /**
     * Built on the first showCaptcha and reused for every later captcha, together with the two
     * views below.
     */
    private AlertDialog captchaDialog;
    private ImageView iv_captcha;
    private EditText et_captcha;
    /**
     * Set from each fetched captcha before the dialog is shown, so verify sends the key that
     * belongs to the image on screen.
     */
    private String captchaKey;

    public CaptchaHelper(Context context, DialogUtil dialogUtil, Callback callback) {
        mContext = context;
        mDialog = dialogUtil;
        mCallback = callback;
    }

    public void captcha() {
        mDialog.showLoadingDialog();
        ApiUser.captcha(mContext, new ApiBase.ResponseMoldel<CaptchaModel>() {
            @Override
            public void onSuccess(CaptchaModel model) {
                mDialog.closeDialog();
                showCaptcha(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // A failed fetch shows the server's message and also ends the round through the
                // callback.
                mDialog.showMsgDialog(null, msg);
                mCallback.onFailure(code, msg);
            }
        });
    }

    private void showCaptcha(CaptchaModel model) {
        captchaKey = model.getKey();
        byte[] png = Base64.decode(model.getImage(), Base64.DEFAULT);
        if (captchaDialog == null) {
            View view = View.inflate(mContext, R.layout.dialog_captcha, null);
            iv_captcha = view.findViewById(R.id.iv_captcha);
            et_captcha = view.findViewById(R.id.et_captcha);
            // Not cancelable, so back or an outside touch cannot close it. The cancel button is
            // the one way out, and it reports onFailure with code -1.
            captchaDialog = new AlertDialog.Builder(mContext).setView(view).setCancelable(false).create();
            iv_captcha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image fetches a fresh captcha into the same dialog.
                    captcha();
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    captchaDialog.dismiss();
                    mCallback.onFailure(-1, "取消");
                }
            });
            view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verify();
                }
            });
        }
        iv_captcha.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        // Clears the old answer whenever a new image is shown.
        et_captcha.setText("");
        captchaDialog.show();
    }

    private void verify() {
        String code = et_captcha.getText().toString().trim();
        // An empty or blank answer is not sent, and the dialog stays open.
        if (TextUtils.isEmpty(code)) {
            new ToastUtils(mContext).showMessage("请输入图形验证码");
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.verify(mContext, captchaKey, code, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                captchaDialog.dismiss();
                mCallback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                new ToastUtils(mContext).showMessage(msg);
                // a captcha can be tried once; a new one replaces it
                captcha();
            }
        });
    }
}
