/*
 * Runs a timed front-camera face check while a student registers, then registers the student and
 * signs them in. Tapping the next button asks for camera permission and then storage permission.
 * The storage grant shows the preview surface and registers this activity as its callback, so
 * surfaceChanged opens the camera, starts the progress ring and queues a 10-second countdown on
 * the handler. Frames, at most one per 4 seconds, are turned into a JPEG on a worker thread,
 * saved, uploaded, and the upload's reference is sent for face detection. A match sets count to -1
 * and calls saveStudent, which leads through syncRole and saveUserInfo to the main page; a
 * countdown that reaches 0 first releases the camera and offers a retry.
 */
package com.lorbera.user.ui.activity.regist;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AliyunOssAuthModel;
import com.lorbera.user.model.StudentIdModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.widget.CircleProgressView;
import com.lorbera.user.ui.widget.CircleSurfaceView;
import com.lorbera.user.utils.JpushHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the surface callback for mSurface and as the preview-frame callback for every camera
 * it opens. Work happens on three threads: the main thread (handler and UI), the camera preview
 * thread, and a worker thread started for each captured frame.
 */
public class RegistFaceDetectActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Message codes for handler. TIME_CODE drives the once-a-second countdown and REFRESH_CODE
     * carries one step of the progress ring.
     */
    private static final int TIME_CODE = 10;
    private static final int REFRESH_CODE = 20;
    /**
     * Set true when a preview starts or storage permission is granted, and false in
     * surfaceDestroyed. It is read only by the storage grant, to decide whether to reopen the
     * camera directly.
     */
    private boolean isDetecting = false;
    private ImageView mCoverView;
    private CircleSurfaceView mSurface;
    private CircleProgressView mProgress;
    /**
     * Opened in surfaceChanged or in the storage grant. Released and set to null in
     * surfaceDestroyed and in the countdown failure branch. surfaceChanged releases an old
     * instance without nulling it, then reassigns the field straight away.
     */
    private Camera camera;
    /**
     * Time in milliseconds of the last frame passed on for capture. Starting at 0 lets the first
     * frame through at once.
     */
    private long lastCaptureTime = 0;
    private UserModel mUser;
    private String periodId;//辅导期-id
    private String clazzId;//班级id
    private String stageId;//学部id
    private String buildingId;//楼栋id
    /**
     * Remote reference of the last image the detection call accepted. saveStudent sends it as the
     * student's head image.
     */
    private String userHeaderImage = "";
    private TextView tv_hint;
    private TextView tv_hint1;
    private TextView tv_protocol;
    /**
     * Countdown state shared by the handler and doVerifyImage. Values 10 down to 1 are seconds
     * still to show, 0 means the check timed out, and -1 means a face matched.
     */
    private int count = 10;
    /**
     * The progress-ring Timer. It is replaced on each animateProgressTo call and cancelled by the
     * task itself or by a successful match.
     */
    private Timer timer;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing id, or one equal to "0", is stored as an empty string. Only the literal "0" is
        // treated that way, so "00" would be kept as it is.
        mUser = (UserModel) extras.getSerializable("user");
        periodId = extras.getString("periodId") != null && !extras.getString("periodId").equals("0") ? extras.getString("periodId") : "";
        clazzId = extras.getString("clazzId") != null && !extras.getString("clazzId").equals("0") ? extras.getString("clazzId") : "";
        stageId = extras.getString("stageId") != null && !extras.getString("stageId").equals("0") ? extras.getString("stageId") : "";
        buildingId = extras.getString("buildingId") != null && !extras.getString("buildingId").equals("0") ? extras.getString("buildingId") : "";

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_face_detect;
    }

    @Override
    protected void initViewsAndEvents() {
        mSurface = findViewById(R.id.mSurface);
        mSurface.setDrawingCacheEnabled(true);
        mCoverView = findViewById(R.id.mCover);
        mProgress = findViewById(R.id.mProgress);
        // 1000 is the full ring. animateProgressTo and the success branch both count against this
        // maximum.
        mProgress.setMax(1000);

        tv_hint = $(R.id.tv_hint);
        tv_hint1 = $(R.id.tv_hint1);
        tv_protocol = $(R.id.tv_protocol);

        // The back arrow only finishes the activity. surfaceDestroyed then releases the camera if
        // one is open.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is the only way into the permission chain. The countdown disables this button and
        // the failure branch enables it again, so it doubles as the retry button.
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCAMERAPermissions();
            }
        });

        // The two bracketed agreement titles sit at characters 8 to 15 and 17 to 24 of this
        // 25-character string. The spans use end indices 16 and 25, which are exclusive.
        SpannableString spannableString = new SpannableString("认证即代表您同意《海口服务协议》和《海口隐私协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去掉下划线
                ds.setColor(Color.parseColor("#1691FC"));
                ds.setUnderlineText(false);
            }
        };
        // The first clickable span covers the first bracketed title, including both brackets, and
        // opens the protocol screen.
        spannableString.setSpan(clickableSpan, 8, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去掉下划线
                ds.setColor(Color.parseColor("#1691FC"));
                ds.setUnderlineText(false);
            }
        };

        // The second clickable span starts at 17, just after the character 和 at index 16, and
        // covers the second bracketed title, which opens the privacy policy screen.
        spannableString.setSpan(clickableSpan, 17, 25, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // These foreground spans give the two titles the same blue that updateDrawState sets on
        // the clickable spans.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1691FC"));
        spannableString.setSpan(span, 8, 16, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(Color.parseColor("#1691FC"));
        spannableString.setSpan(span, 17, 25, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(spannableString);
        //设置textView可点击
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        //防止点击空白字体变色
        tv_protocol.setHintTextColor(Color.TRANSPARENT);


    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so both message kinds touch views safely.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_CODE:
                    // msg.obj holds a boxed Integer from animateProgressTo. It is posted through the
                    // handler because the timer runs off the main thread.
                    mProgress.setCurrent((int) msg.obj);
                    break;

                case TIME_CODE:
                    // count is -1 only after doVerifyImage saw a match. The TIME_CODE already
                    // queued then lands here: it fills the ring, shows the success text and posts
                    // nothing further, so the countdown stops.
                    if (count < 0) {
                        mProgress.setCurrent(1000);
                        tv_hint.setText("头像拍照认证成功");
                        ((TextView) $(R.id.btn_next)).setText("认证成功");
                        tv_hint1.setText("");
                    } else if (count == 0) {
                        if (camera != null) {
                            camera.setPreviewCallback(null);
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        tv_hint1.setTextColor(Color.parseColor("#FB6401"));
                        tv_hint1.setText("认证失败!");
                        tv_hint.setText("没有识别到人脸，请重新认证");
                        $(R.id.btn_next).setEnabled(true);
                        ((TextView) $(R.id.btn_next)).setText("重新认证");
                        mCoverView.setVisibility(View.VISIBLE);
                        mSurface.setVisibility(View.GONE);
                    } else {
                        tv_hint1.setTextColor(Color.parseColor("#1691FC"));
                        tv_hint1.setText("认证倒计时" + count + "s");
                        tv_hint.setText("请始终保持人脸在人形框内");
                        $(R.id.btn_next).setEnabled(false);
                        ((TextView) $(R.id.btn_next)).setText("认证中");
                        // Each tick queues the next one a second later before lowering count, so
                        // the chain runs until a tick sees count at 0 or below.
                        handler.sendEmptyMessageDelayed(TIME_CODE, 1000);
                        count--;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Intentionally empty. Camera setup waits for surfaceChanged, which runs after creation and
     * again on any later size or format change.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs on every surface change, opening the front camera and restarting progress and the
        // countdown each time. A camera still open (an earlier change, or the permission callback)
        // is released first, as only one can be open.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera.setDisplayOrientation(90);
        // Takes the first supported size whose width/height, floored to two decimals, equals 1.33.
        // For example, 640x480 gives 1.333 and matches, while 1280x720 gives 1.77 and does not.
        List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size size = null;
        // 选取 4:3 的预览尺寸
        for (Camera.Size s : sizeList) {
            if (new BigDecimal((double) s.width / s.height).setScale(2, RoundingMode.FLOOR).doubleValue() == new BigDecimal(4 * 1.0d / 3).setScale(2, RoundingMode.FLOOR).doubleValue()) {
                size = s;
                break;
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        // If no 4:3 size exists, the camera's default preview size is kept.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        camera.setParameters(parameters);
        // Sends every preview frame to onPreviewFrame, which drops all but one frame per 4
        // seconds.
        camera.setPreviewCallback(this);
        try {
            camera.setPreviewDisplay(mSurface.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        isDetecting = true;
        camera.startPreview();
        // Animates the ring from 0 up to 1000, one step every 10 ms, about 10 seconds, the same
        // length as the 10-second countdown started next (a retry starts both afresh).
        mProgress.setCurrent(0);
        count = 10;
        animateProgressTo(1000);
        // Removing queued ticks first stops an earlier countdown chain from running alongside the
        // new one. Two chains would lower count twice a second.
        handler.removeMessages(TIME_CODE);
        handler.sendEmptyMessage(TIME_CODE);

    }

    /**
     * Runs when the surface is destroyed. After this the storage grant's reopen branch is skipped,
     * because isDetecting is false.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        isDetecting = false;
    }

    /**
     * First step of the permission chain. Storage permission is asked for only after the camera is
     * granted.
     */
    private void requestCAMERAPermissions() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                requestSTORAGEPermissions();
            }

            // A denial only shows an explanatory dialog with a single OK button. The chain stops
            // here until the button is tapped again.
            @Override
            public void onDenied(String permission) {
                String sDenied = "抱歉，未能获取到您的拍照权限，请去“设置-应用程序-" + getResources().getString(R.string.app_name) + "-权限”中打开相应权限后再试";
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(sDenied);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
    }

    private void requestSTORAGEPermissions() {
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // This branch runs when detection was started but the camera is null, which is the
                // state the countdown failure branch leaves. The camera is reopened directly on
                // the existing holder, without the 4:3 size search.
                if (isDetecting && camera == null) {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    camera.setDisplayOrientation(90);
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPreviewFormat(ImageFormat.NV21);
                    camera.setParameters(parameters);
                    camera.setPreviewCallback(RegistFaceDetectActivity.this);
                    try {
                        camera.setPreviewDisplay(mSurface.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mProgress.setCurrent(0);
                    count = 10;
                    isDetecting = true;
                    camera.startPreview();

                }
                // Showing the surface and adding this callback lead to surfaceChanged. That method
                // reopens the camera and restarts the ring and the countdown, even if the branch
                // above already opened it.
                isDetecting = true;
                mCoverView.setVisibility(View.GONE);
                mSurface.setVisibility(View.VISIBLE);
                mSurface.getHolder().addCallback(RegistFaceDetectActivity.this);
            }

            @Override
            public void onDenied(String permission) {
                String sDenied = "抱歉，未能获取到您的存储权限，请去“设置-应用程序-" + getResources().getString(R.string.app_name) + "-权限”中打开相应权限后再试";
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(sDenied);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Passes the system result to PermissionsManager, which calls the onGranted or onDenied action
     * that the request methods registered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Runs on the frame worker thread. It first fetches upload authorization, then uploads the
     * file, and passes the string the upload returns to doVerifyImage.
     */
    private void uploadImageToOss(final String filePath) {
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onSuccess(AliyunOssAuthModel model) {
                // A null authorization model ends the chain without any message.
                if (model != null) {
                    ApiOther.uploadFile(model, new File(filePath), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String data) {
                            doVerifyImage(data);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            System.out.println(msg);
                            mToast.showMessage(msg);

                        }
                    });
                }
            }

            // An authorization failure is only printed. Unlike an upload failure, it shows no
            // toast.
            @Override
            public void onFailure(int code, String msg) {
                System.out.println(msg);
            }
        });
    }

    /**
     * Starts a new Timer on each call and stores it in timer, which doVerifyImage cancels; an
     * earlier one is cancelled first. Once current passes progress, the task cancels its own
     * timer. From 0 to 1000 that means 1001 progress messages.
     */
    private void animateProgressTo(final int progress) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // current starts from the ring's value when the task is built. surfaceChanged resets
            // the ring to 0 just before calling this, so the animation runs 0 to 1000.
            int current = mProgress.getCurrent();

            @Override
            public void run() {
                // The step after current reaches progress cancels the timer, so progress itself is
                // the last value sent.
                if (current > progress) {
                    timer.cancel();
                    return;
                }
                Message message = new Message();
                // The int is autoboxed to Integer here and cast back to int in handler.
                message.obj = current++;
                message.what = REFRESH_CODE;

                handler.sendMessage(message);
            }
        };
        // The first step runs at once, then one every 10 ms on the Timer's own thread.
        timer.schedule(timerTask, 0, 10);
    }

    private void doVerifyImage(final String remoteData) {
        // The callback is raw, so data arrives as an Object. Only a Boolean true counts as a
        // match.
        ApiUser.detectFace(this, remoteData, new ApiBase.ResponseMoldel() {
            @Override
            public void onSuccess(final Object data) {
                // The reference is stored before the result is checked, so a non-matching image
                // still becomes userHeaderImage until the next result arrives.
                userHeaderImage = remoteData;
                // The check moves to the main thread because count and the progress timer are also
                // handled there by handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof Boolean) {
                            // count is -1 once a match has saved the student; a later match
                            // saves nothing more.
                            if ((Boolean) data && count >= 0) {
                                count = -1;
                                // Cancelling stops the ring where it is. The pending countdown
                                // tick then sets it to 1000.
                                timer.cancel();
                                // While the clock reads below this value, the difference in
                                // onPreviewFrame is negative, so no further frame is captured.
                                lastCaptureTime = 2000000000000l;
                                saveStudent();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println(msg);
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Sends the user's role code, account, head image, name, school and stage together with the
     * period, class and building ids from the extras. On success it goes on to syncRole.
     */
    private void saveStudent() {
        mDialog.showLoadingDialog();
        ApiUser.addNewStudent(mContext, mUser.getRoles().getRoleCode(), mUser.getAccountNo(), userHeaderImage,
                mUser.getNickName(), mUser.getSchoolId() + "",
                periodId, mUser.getStagId() + "", clazzId, buildingId,
                mUser.getUserId(), new ApiBase.ResponseMoldel<StudentIdModel>() {
                    @Override
                    public void onSuccess(StudentIdModel model) {
                        mDialog.closeDialog();
                        syncRole();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        mDialog.closeDialog();
                        // Error code 1301 opens the same-name sheet, and msg is passed on as a
                        // phone number. Any other error just shows msg in a dialog.
                        if (errorCode == 1301) {
                            showSameNameView(msg);
                        } else {
                            mDialog.showMsgDialog(null, msg);

                        }
                    }
                });
    }

    /**
     * 同步角色
     */
    private void syncRole() {
        // Fetches the current user from the server, which by then reflects the new student. On
        // success it goes on to saveUserInfo, and on failure it stops with a message dialog.
        mDialog.showLoadingDialog();
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {

            @Override
            public void onSuccess(UserModel model) {
                mDialog.closeDialog();
                saveUserInfo(model);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void saveUserInfo(UserModel userInfo) {
        // For a student role with an empty nickname, the student name from the server fills the
        // nickname, and also the user name if that is empty. A null student record skips both.
        if (userInfo.getRoles() != null && userInfo.getRoles().getRoleCode() != null && userInfo.getRoles().getRoleCode().equals("ROLE_STUDENT") && TextUtils.isEmpty(userInfo.getNickName())) {
            if (userInfo.getStudent() != null) {
                userInfo.setNickName(userInfo.getStudent().getStudentName());
                if (TextUtils.isEmpty(userInfo.getUserName())) {
                    userInfo.setUserName(userInfo.getStudent().getStudentName());
                }
            }
        }
        // The user and role must be stored before the push setup, which reads the user back from
        // UserPreferences.
        UserPreferences.setUserInfo(userInfo);
        UserPreferences.setCurrentRole(userInfo.getRoles());
        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
        // Opens the main page given by the framework's listener, marked with from_login, and
        // finishes, so back does not return to the camera.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

    /**
     * 实时监控图像变化-照相（NV21 YuvImage->jpg），每4秒最多截取一帧
     *
     * @param data   预览帧数据(NV21格式)
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Lets through at most one frame per 4 seconds. For example, with the last capture at
        // 10000 ms, a frame at 13500 is dropped and one at 14001 is taken.
        if (System.currentTimeMillis() - lastCaptureTime > 4000) {
            lastCaptureTime = System.currentTimeMillis();
        } else {
            return;
        }
        // JPEG encoding, decoding, saving and uploading run off the preview thread. The preview
        // size is read here, while the camera is open; the worker reads only the buffer.
        final Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
        new Thread(new Runnable() {
            @Override
            public void run() {
                //切换线程进行人脸识别
                Bitmap bitmap;
                // Wraps the raw buffer with the preview size read above, so the worker never
                // queries the camera, which may already be released.
                final YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);  //以NV21格式包装当前预览帧
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                // Encodes the whole frame to JPEG at quality 70 in memory.
                image.compressToJpeg(new Rect(0, 0, size.width, size.height), 70, os);
                //创建bitmap只需要进行如下操作：解析字节数组
                byte[] tmp = os.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // 由于摄像头旋转，因此所以生成的照片需要进行旋转
                bitmap = rotateImage(270, BitmapFactory.decodeByteArray(tmp, 0, tmp.length, options));
                // 保存图片
                String savePicName = "video_snap_shot_" + String.valueOf(System.currentTimeMillis()).hashCode() + ".jpg";//图片名称
                // The bitmap is saved to the temp cache, compressed in place, and then uploaded
                // from that same path.
                String fileName = FileUtils.saveBitmap(BaseAppConstants.getTempCachePath(), savePicName, bitmap);
                CompressImageUtil.compressImage(mContext, new File(fileName));
                uploadImageToOss(fileName);
            }
        }).start();
    }


    /**
     * 旋转图片
     *
     * @param angle  旋转角度
     * @param bitmap 原图
     * @return Bitmap 旋转后的图片
     */
    public static Bitmap rotateImage(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // A 270-degree rotation swaps width and height, so a 640x480 frame comes out 480x640.
        // createBitmap with filter true smooths the resampled pixels.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * 展示重名操作弹窗
     *
     * @param msg 已注册家长的手机号
     */
    private void showSameNameView(String msg) {
        // Keeps the first three and last four of an 11-digit number. For example, 13812345678
        // becomes 138****5678. msg needs at least 11 characters, or substring throws.
        String phone = msg.substring(0, 3) + "****" + msg.substring(7, 11);
        View viewList = View.inflate(this, R.layout.dialog_same_name, null);
        TextView tvCancel = viewList.findViewById(R.id.tv_cancle);
        TextView tvSure = viewList.findViewById(R.id.tv_sure);
        TextView tvMsg = viewList.findViewById(R.id.tv_msg);
        final RadioGroup rg_msg = viewList.findViewById(R.id.rg_msg);
        final RadioButton rb_msg_one = viewList.findViewById(R.id.rb_msg_one);
        final RadioButton rb_msg_two = viewList.findViewById(R.id.rb_msg_two);
        final RadioButton rb_msg_three = viewList.findViewById(R.id.rb_msg_three);

        SpannableString sp = new SpannableString("       检测到本班级已经有学生“" + mUser.getNickName() + "”注册。该学生家长手机号为" + phone + ".请根据下面情况判断做出相应的选择：");
        // Seven spaces and the 12 characters before the opening quote put the name at index 19.
        // The 13 characters that follow it put the phone at 19 + name length + 13. For example, a
        // 2-character name covers 19 to 20 and the phone covers 34 to 44.
        sp.setSpan(new TextAppearanceSpan(mContext, R.style.finTextStyle), 19, 19 + mUser.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(mContext, R.style.finTextStyle), 19 + mUser.getNickName().length() + 13, 19 + mUser.getNickName().length() + 13 + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMsg.setText(sp, TextView.BufferType.SPANNABLE);
        rb_msg_one.setText("“" + mUser.getNickName() + "”与您的孩子重名。\n请修改姓名，在宝贝名字后面进行备注，如：" + mUser.getNickName() + "（大）。");
        rb_msg_two.setText("该学生家长手机是您的家庭成员注册。\n请使用" + phone + "直接登录，进入APP后在我的页面里将本人手机号添加到家庭成员。");
        rb_msg_three.setText("“" + mUser.getNickName() + "”在本班只有您的孩子一人，可能为抢先注册，请联系客服。");

        // The sheet cannot be swiped away, so it closes only through its buttons.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(viewList);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) viewList.getParent());
        bottomSheetBehavior.setHideable(false);
        bottomSheetDialog.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            private int checkedId;

            @Override
            public void onClick(View v) {
                // With nothing checked, the sheet stays open with a prompt.
                if (!rb_msg_one.isChecked() && !rb_msg_two.isChecked() && !rb_msg_three.isChecked()) {
                    mToast.showMessage("请选择处理方式！");
                    return;
                }
                // Every child of rg_msg is cast to RadioButton. The last checked child decides
                // checkedId.
                int count = rg_msg.getChildCount();
                for (int i = 0; i < count; i++) {
                    RadioButton rb = (RadioButton) rg_msg.getChildAt(i);
                    if (rb.isChecked()) {
                        checkedId = rb.getId();
                    }
                }

                // The first choice only closes the sheet so the name can be edited. The second
                // goes to login and finishes this screen. The third opens the information screen,
                // and the sheet is then closed in every case.
                if (checkedId == R.id.rb_msg_one) {
                    bottomSheetDialog.cancel();
                } else if (checkedId == R.id.rb_msg_two) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(mContext, InformationActivity.class));
                }
                bottomSheetDialog.cancel();

            }
        });
    }
}
