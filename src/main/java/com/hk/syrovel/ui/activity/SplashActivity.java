/*
 * Runs the launch screen: it routes onward after a two-second delay or at once on a tap, but only
 * once the user has accepted the privacy agreement stored in AppPreferences. toNextActivity is the
 * single entry point for routing. It shows the agreement dialog until consent is recorded, then
 * calls toMainActivity, which picks the main screen, the login screen or one-key login from the
 * stored user and guide flags. The dialog's agree button records consent and routes, and its
 * decline button closes every activity through an EventBus event.
 */
package com.hk.syrovel.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hk.syrovel.AppPreferences;
import com.hk.syrovel.R;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;
import com.lorbera.user.utils.UserHelper;

import de.greenrobot.event.EventBus;

public class SplashActivity extends BaseActivity {

    /**
     * Runs on the main thread; the delayed WAIT_TO_SECOND message is the automatic route, and
     * every other routing path removes it first so routing does not happen twice.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case WAIT_TO_SECOND:
                    toNextActivity();
                    break;
            }
        }
    };

    private final int WAIT_TO_SECOND = 10;

    //申请权限的请求码
    private final int REQUEST_CODE_STORAGE = 100;

    private AlertDialog agreeDialog;
    private boolean isShowPermission = false;

    /**
     * Set the first time showAgreeDialog runs and never reset, so each instance of this screen
     * builds the dialog at most once, even if the timer, a tap and onResume all ask for it.
     */
    private boolean isShowPermissionDialog = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViewsAndEvents() {
        // Schedules automatic routing 2000 ms after the views are set up.
        mHandler.sendEmptyMessageDelayed(WAIT_TO_SECOND, 2000);
        // A tap anywhere on the root skips the remaining wait: it drops the pending message and
        // routes immediately.
        $(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(WAIT_TO_SECOND);
                toNextActivity();
            }
        });
        // Users who have not agreed see the dialog at once instead of after the delay; when the
        // timer later fires, the dialog guard makes that call a no-op.
        if(!AppPreferences.getIsAgree()){
            showAgreeDialog();
        }
    }

    private void showAgreeDialog(){
        if (!isShowPermissionDialog) {
            isShowPermissionDialog = true;
        }else{
            return;
        }
        View contentView = View.inflate(mContext,R.layout.dialog_agree,null);
        agreeDialog =new AlertDialog.Builder(mContext)
                .setView(contentView)
                .create();
        agreeDialog.show();
        // With neither an outside tap nor back able to dismiss it, only the two buttons can close
        // the dialog.
        agreeDialog.setCanceledOnTouchOutside(false);
        agreeDialog.setCancelable(false);
        agreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        agreeDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        // Caps the text at the screen height minus 300 dp; LinkMovementMethod scrolls any text
        // beyond that.
        tv_content.setMaxHeight(getWindowManager().getDefaultDisplay().getHeight() - DensityUtil.dip2px(this, 300.0F));
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_yes = contentView.findViewById(R.id.tv_yes);
        SpannableString ss = new SpannableString("欢迎您使用我们的产品和服务！我们深知个人信息对您的重要性，您的信任对我们非常重要，我们将根据法律法规要求并参照行业最佳实践为您的个人信息安全提供充分保障。为此，校安宝平台服务提供者建议您认真阅读《某学校校安宝隐私政策》《某学校校安宝用户协议》以便您充分了解，请在点击同意前仔细阅读并充分理解相关条款，在您使用校安宝的产品和服务的过程中，我们会如何收集、使用、共享、存储和保护您的个人信息，以及您可以如何管理您的个人信息。系统将以弹窗形式征求您的授权：\n" +
                "\n" +
                "相机\n" +
                "经授权，我们会在您使用拍照、拍摄视频等对应服务时使用您的相机功能。\n" +
                "\n" +
                "相册\n" +
                "经授权，我们会在您使用上传头像等对应服务时收集您的相册信息。\n" +
                "\n" +
                "设备信息\n" +
                "经授权，我们会收集您的设备信息以保障系统运行和您的账号、交易安全。\n" +
                "我们将通过《某学校校安宝隐私政策》向您说明:\n" +
                "1为了您可以更好地享受某学校校安宝提供的服务，我们会根据您的授权内容，收集和使用对应的必要信息(例如您的联系电话等)。\n" +
                "2您可以对上述信息进行访问、更正、删除以及注销账号，我们也提供了专门的个人信息保护联系方式。\n" +
                "3未经您的授权同意，我们不会将上述信息共享给第三方或用于您未授权的其他用途。");
        // The start and end offsets are character indexes into the text above, so rewording the
        // text means recomputing all three ranges, or the wrong characters become links.
        ss.setSpan(new MyClickableSpan("《某学校校安宝隐私政策》"), 97, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new MyClickableSpan("《某学校校安宝用户协议》"), 109, 121, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new MyClickableSpan("《某学校校安宝隐私政策》"), 344, 356, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(ss, TextView.BufferType.SPANNABLE);
        //开始响应点击事件
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.cancel();
                AppPreferences.setIsAgree(true);
                isShowPermission = true;
                // Routes now, so the pending timer must not route a second time.
                mHandler.removeMessages(WAIT_TO_SECOND);
                toMainActivity();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.cancel();
                // Declining posts EVENTCODE_CLOSE_ALL_ACTIVITY on the default EventBus, which closes
                // every open screen, this one too.
                EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
            }
        });
    }

    /**
     * Calling this again after consent only routes; before consent it only shows the dialog, which
     * does nothing after its first showing.
     */
    private void toNextActivity(){
        if(AppPreferences.getIsAgree()){
            toMainActivity();
        }else{
            showAgreeDialog();
        }
    }

    /**
     * 申请基本权限
     */
    public void requestNecessaryPermissions() {
        // 6.0以下不需要申请权限
        String[] permissions;
        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请权限
            requestPermissions(permissions, REQUEST_CODE_STORAGE);
        }
    }

    /**
     * 申请权限的请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes on whatever the grant result is; denied permissions do not stop navigation.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        toMainActivity();
    }

    /**
     * A stored user with non-null roles counts as logged in: only that branch finishes this
     * screen, so on the login paths the splash stays in the back stack.
     */
    private void toMainActivity() {
        UserModel userModel = UserPreferences.getUserInfo();
        if(userModel != null && userModel.getRoles() != null){
            MainActivity.actionStart(mContext);
            finish();
        }else{
            // When the guide flag is set the normal login screen opens; otherwise one-key login
            // gets two policy page URLs built from the server address and server type.
            if(AppPreferences.getGuideShow()){
                startActivity(new Intent(mContext, LoginActivity.class));
            }else{
                UserHelper.doOneKeyLogin(this,FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_xab_user.html?serverType=" + FrameworkLibManager.getLibListener().getServerType()
                        ,FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_xab.html?serverType=" + FrameworkLibManager.getLibListener().getServerType());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending message so the handler does not route from a destroyed activity.
        mHandler.removeMessages(WAIT_TO_SECOND);
    }

    /**
     * Becomes true after the first onStop and is never cleared, so every later onResume routes
     * again, for example on returning from the login screen.
     */
    private boolean mForceGoMain;

    @Override
    protected void onResume() {
        if (mForceGoMain) {
            toNextActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Link span for the policy titles: it opens the policy screen for the privacy-policy title and
     * the agreement screen for any other text.
     */
    class MyClickableSpan extends ClickableSpan {
        private String text;

        public MyClickableSpan(String text){
            this.text = text;
        }
        @Override
        public void onClick(View widget) {
            if(text.equals("《某学校校安宝隐私政策》")){
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link text in blue without the default underline.
            ds.setColor(Color.parseColor("#007AFF"));
            ds.setUnderlineText(false);
        }
    }
}
