/*
 * Lets the logged-in user edit a nickname, avatar and stage, and view the bound phone number.
 * Start-up fills the fields from UserPreferences, then loads the stage list for the user's school
 * and preselects the stored stage. Avatar changes follow one chain: the popup launches the camera
 * or gallery after permissions, onActivityResult rotates the image when needed and sends it to
 * crop, and the crop result is shown and uploaded to OSS, leaving its URL in headImageUrl. Saving
 * sends the nickname, headImageUrl and classId to ApiUser.updateUser and returns RESULT_OK.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AliyunOssAuthModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.widget.PhotosGetPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

public class UserDetailMessageActivity extends BaseActivity {
    /**
     * Request code for the phone-change screen, matched in onActivityResult to refresh the shown
     * number.
     */
    public static final int REQUEST_CODE_PHONE_MODIFY = 100;
    /**
     * Request code for the gallery picker launched from the avatar popup.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    private ImageView iv_head_portrait;
    private EditText et_student_name;
    private TextView tv_phone, tv_student_stage;
    private LinearLayout ll_phone, ll_student_stage;
    private TextView btn_next;

    private UserModel userInfo;
    private RolesBean currentRole;
    /**
     * camaraImagePath is the camera's output file, set before the camera opens and replaced by the
     * rotated copy when rotation happens. imageAbsolutePath is the crop output path returned when
     * crop is launched and read when crop returns.
     */
    private String camaraImagePath, imageAbsolutePath;
    /**
     * Starts as the stored avatar URL, becomes the uploaded URL after a successful upload, or null
     * after a failed one; whatever it holds is sent on save.
     */
    private String headImageUrl;

    /**
     * gradeList and gradeId are parallel: initStage appends to both in the same loop, so index i
     * names the same stage in each, and the picker index is used on both.
     */
    private List<String> gradeList = new ArrayList<>(); //从后台获取的年级集合
    private List<Long> gradeId = new ArrayList<>(); //从后台获取的年级id集合
    /**
     * Last picker row chosen, 0 at first; passed back so the picker reopens on that row.
     */
    private int currentSelectIndex;
    /**
     * Stage id sent on save; stays 0 unless initStage matches the stored stage or the user picks
     * one.
     */
    private long classId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_message;
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: views must be bound before listeners and data are set, and setData loads
        // userInfo, which initStage reads for the school id and stored stage id.
        initView();
        initEvent();
        setData();
        initStage();
    }

    private void initView() {
        initTitleBar("个人信息",true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        iv_head_portrait = $(R.id.iv_head_portrait);
        et_student_name = $(R.id.et_student_name);
        tv_phone = $(R.id.tv_phone);
        ll_phone = $(R.id.ll_phone);
        btn_next = $(R.id.btn_next);
        ll_student_stage = $(R.id.ll_student_stage);
        tv_student_stage = $(R.id.tv_student_stage);
    }

    private void initEvent() {
        ll_student_stage.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showPickerViewClass();
            }
        });
        iv_head_portrait.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showPopwindow();
            }
        });
        ll_phone.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, UserDetailPhoneModifyActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PHONE_MODIFY);
            }
        });
        btn_next.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The nickname is trimmed first, so a name of only spaces is rejected as empty.
                if (ValidateUtil.isEmpty(et_student_name.getText().toString().trim())) {
                    mToast.showMessage("请输入昵称");
                    return;
                }
                mDialog.showLoadingDialog();
                ApiUser.updateUser(mContext, et_student_name.getText().toString().trim(), headImageUrl, classId, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        mDialog.closeDialog();
                        // RESULT_OK tells the caller the profile was saved; the activity then
                        // closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    private void showPickerViewClass() {
        // The picker lists whatever gradeList holds at that moment; options2 and options3 are
        // ignored because only one column is shown.
        PickerViewUtil.showOptionsPickerView(mContext, gradeList, currentSelectIndex, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Remembered so the next opening starts on this row; the same index selects the id
                // from gradeId.
                currentSelectIndex = options1;
                String className = gradeList.get(options1);
                tv_student_stage.setText(className);
                classId = gradeId.get(options1);
            }
        });
    }

    /**
     * 数据预填充
     */
    private void setData() {
        userInfo = UserPreferences.getUserInfo();
        currentRole = UserPreferences.getCurrentRole();
        et_student_name.setText(userInfo.getNickName());
        // Seeding with the current URL means saving without choosing a new photo keeps the
        // existing avatar.
        headImageUrl = userInfo.getImageUrl();
        ImageLoaderHelper.displayImage(mContext, userInfo.getImageUrl(), iv_head_portrait, R.drawable.default_user_head);
        tv_phone.setText(userInfo.getAccountNo());
    }

    /**
     * 获取年级列表
     */
    private void initStage() {
        mDialog.showLoadingDialog();
        // The school id is turned into a string by concatenation. The lists are appended to, not
        // cleared, so this runs once per activity from initViewsAndEvents.
        ApiUser.getStageListByUpDateTeacher(mContext, "" + userInfo.getSchoolId(), new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onSuccess(List<StageModel> list) {
                mDialog.closeDialog();
                for (int i = 0; i < list.size(); i++) {
                    gradeList.add(list.get(i).getName());
                    gradeId.add(list.get(i).getId());
                    // Preselects the user's stored stage: with a stored stage id of 7 and returned
                    // ids 5, 7, 9, the label shows the second name and classId becomes 7.
                    if (userInfo.getStagId() == (list.get(i).getId())) {
                        tv_student_stage.setText(list.get(i).getName());
                        classId = list.get(i).getId();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * 显示选择弹窗
     */
    private void showPopwindow() {
        // The popup is anchored to the layout root view.
        PhotosGetPopup popup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // The camera path needs both camera access and storage write so the photo file can
                // be saved.
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(UserDetailMessageActivity.this, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // The target file path is kept so the camera result can find the photo the
                        // camera wrote.
                        camaraImagePath = ImageSelectorUtil.modifyFromCamara(UserDetailMessageActivity.this);
                    }

                    // Denial does nothing, so that popup choice simply has no effect.
                    @Override
                    public void onDenied(String permission) {

                    }
                });
            }
        });

        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(UserDetailMessageActivity.this, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // The picker opens without its own camera entry and allows a single photo,
                        // matching the use of only the first result below.
                        Intent intent = new Intent(UserDetailMessageActivity.this, PhotoPickerActivity.class);
                        intent.putExtra("SHOW_CAMERA", false);
                        intent.putExtra("MAX_COUNT", 1);
                        startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every non-OK result is dropped, including a cancelled camera, picker or crop, so no
        // state changes in those cases.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_CODE_PHONE_MODIFY: {
                // The phone screen writes the new number into UserPreferences before finishing, so
                // re-reading the cached user shows it.
                UserModel userInfo = UserPreferences.getUserInfo();
                tv_phone.setText(userInfo.getAccountNo());
                break;
            }
            // Crop writes to the path saved when crop was launched; the image is shown locally at
            // once while the upload runs.
            case ImageSelectorUtil.REQUEST_CODE_CROP: //裁剪返回
                if (data != null) {
                    ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_head_portrait);

                    uploadUserHeadToOss(imageAbsolutePath);
                }
                break;

            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                // The picker returns paths under "SELECTED_PHOTOS"; only the first one is used.
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (!ArrayUtil.isEmpty(selectedPhotos)) {
                    // A degree of 0 goes straight to crop. Any other value, such as 90, first
                    // writes a rotated copy on a background thread, and its path arrives as the
                    // callback object to be cropped.
                    int degree = CompressImageUtil.getDegree(selectedPhotos.get(0));
                    if (degree == 0) {
                        imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(selectedPhotos.get(0))));
                    } else {
                        mDialog.showLoadingDialog();
                        CompressImageUtil.rotateBitmapInSubThread(new File(selectedPhotos.get(0)), degree, new CompressImageUtil.Callback() {
                            @Override
                            public void onSuccess(Object object) {
                                mDialog.closeDialog();
                                imageAbsolutePath = ImageSelectorUtil.crop(UserDetailMessageActivity.this, Uri.fromFile(new File((String) object)));
                            }

                            @Override
                            public void onFailure() {
                                mDialog.closeDialog();
                                mToast.showMessage("图片处理失败，请稍后再试");
                            }
                        });
                    }
                }
                break;

            // The photo path comes from the field saved before the camera opened, not from the
            // returned Intent.
            case ImageSelectorUtil.REQUEST_CODE_CAMERA: //拍照返回
                if (!TextUtils.isEmpty(camaraImagePath)) {
                    int degree = CompressImageUtil.getDegree(camaraImagePath);
                    if (degree == 0) {
                        imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(camaraImagePath)));
                    } else {
                        mDialog.showLoadingDialog();
                        CompressImageUtil.rotateBitmapInSubThread(new File(camaraImagePath), degree, new CompressImageUtil.Callback() {
                            @Override
                            public void onSuccess(Object object) {
                                mDialog.closeDialog();
                                // The rotated copy's path replaces the original so later steps
                                // refer to the upright file.
                                camaraImagePath = (String) object;
                                imageAbsolutePath = ImageSelectorUtil.crop(UserDetailMessageActivity.this, Uri.fromFile(new File(camaraImagePath)));
                            }

                            @Override
                            public void onFailure() {
                                mDialog.closeDialog();
                                mToast.showMessage("图片处理失败，请稍后再试");
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Two steps that must run in order: fetch OSS authorization, then upload the file with it. The
     * loading dialog shown here is closed by the upload callbacks, or at once without an
     * authorization.
     */
    private void uploadUserHeadToOss(final String imagePath) {
        mDialog.showLoadingDialog();
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AliyunOssAuthModel oss) {
                // A null authorization closes the dialog silently and leaves headImageUrl
                // unchanged.
                if (oss != null) {
                    ApiOther.uploadFile(oss, new File(imagePath), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                            // Cleared on failure, so a save after a failed upload sends null
                            // rather than the earlier avatar URL.
                            headImageUrl = null;
                        }

                        @Override
                        public void onSuccess(String imageUrl) {
                            mDialog.closeDialog();
                            headImageUrl = imageUrl;
                        }
                    });

                } else {
                    mDialog.closeDialog();
                }
            }
        });
    }

}
