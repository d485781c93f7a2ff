/*
 * Shows a static contact page with four fixed phone numbers and a customer-service QR code image.
 * Tapping a number builds a PhonePopup whose confirm action opens the system dialer with that
 * number filled in. Long-pressing the QR code first requests external-storage write permission
 * and, once it is granted, writes the bundled QR drawable into the photo album. The permission
 * flow relies on onRequestPermissionsResult forwarding results to the PermissionsManager
 * singleton, which then invokes the pending PermissionsResultAction.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.user.R;
import com.lorbera.user.ui.widget.PhonePopup;

import me.iwf.photopicker.utils.FileUtils;

public class InformationActivity extends BaseActivity {

    private TextView tv_phone_one;
    private TextView tv_phone_two;
    private TextView tv_phone_three;
    private TextView tv_phone_four;
    private ImageView im_back;
    private ImageView im_qrcode;
    private LinearLayout ll_top;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_information;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
    }


    private void initView() {
        // 白色状态栏和应用内容
        StatusBarUtil.setDarkMode(this);
        tv_phone_one = $(R.id.tv_phone_one);
        tv_phone_two = $(R.id.tv_phone_two);
        tv_phone_three = $(R.id.tv_phone_three);
        tv_phone_four = $(R.id.tv_phone_four);
        im_back = $(R.id.im_back);
        im_qrcode = $(R.id.im_qrcode);
        ll_top = $(R.id.ll_top);

        // From API 23 the top bar is padded down by the status bar height plus 10dp, so its
        // content sits below the status bar area; 16dp is also applied on the left, while the
        // right and bottom padding are set to 0.
        if (Build.VERSION.SDK_INT >= 23) {
            ll_top.setPadding(DensityUtil.dip2px(mContext, 16), StatusBarUtil.getStatusBarHeight(mContext) + DensityUtil.dip2px(mContext, 10), 0, 0);
        }

    }

    private void initEvent() {
        // Each of the four listeners hands its own fixed number to showPhone; the number is the
        // only thing that differs between them.
        tv_phone_one.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String phone = "055500000001";
                showPhone(phone);

            }
        });

        tv_phone_two.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String phone = "055500000002";
                showPhone(phone);
            }
        });

        tv_phone_three.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String phone = "055500000003";
                showPhone(phone);
            }
        });

        tv_phone_four.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String phone = "055500000004";
                showPhone(phone);
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning false leaves the long press unconsumed by this listener; the save itself
        // happens later, only after the permission result arrives.
        im_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getPermissionExternalStorage();
                return false;
            }
        });
    }

    /**
     * A new PhonePopup is created on every call and anchored to the ll_root view; phone is final
     * because the anonymous listener captures it.
     */
    private void showPhone(final String phone){
        PhonePopup phonePopup = new PhonePopup(mContext, $(R.id.ll_root), phone);
        phonePopup.setOnPhoneClickListener(new PhonePopup.OnPhoneClickListener() {
            @Override
            public void onClick() {
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission; the user still has to start the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取写存储权限，成功后保存二维码图片
     */
    private void getPermissionExternalStorage() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When the permission is granted, onGranted runs saveQrcode; onDenied is empty, so on
        // refusal nothing is saved and no message appears.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                //注意此处获取权限成功后即可调用此方法
               saveQrcode();
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    private void saveQrcode(){
        // The image comes from the bundled drawable rather than from the ImageView, so the saved
        // file does not depend on what the view currently shows.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.customer_service_qrcode);
        FileUtils.saveBitmapToPhotoAlbum(mContext, bitmap, new FileUtils.Callback() {
            @Override
            public void onSuccess(String filePath) {
                // On success the returned file path is shown in a plain AlertDialog whose single
                // button just cancels it; on failure the callback's error text appears as a toast
                // instead.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册，路径："+filePath);
                builder.setPositiveButton("知道了",new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 单击"知道了"，关闭对话框
                        dialog.cancel();
                    }
                });
                // 创建、显示对话框
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onFailure(String errorMsg) {
                mToast.showMessage(errorMsg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets the PermissionsManager request above learn the user's
        // answer; without it the pending action would never be told the outcome.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


}
