/*
 * Runs a binding form where the user types a name, picks an organisation from a server-loaded list
 * that filters as they type, and enters an ID number. The full list lives in gradeList, and list
 * is the filtered copy the adapter displays; classId holds the picked organisation and is 0 until
 * an item is tapped. The next button is enabled only while all three fields hold text. Pressing it
 * runs the field checks in order and asks the server to validate the ID number. On success it
 * builds a UserModel and opens the next activity, chosen by roleCode. A photo popup, rotation and
 * crop flow and an OSS upload helper sit alongside this flow.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AliyunOssAuthModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.regist.RegistFaceDetectActivity;
import com.lorbera.user.ui.adapter.TeacherBindOrgAdapter;
import com.lorbera.user.ui.widget.PhotosGetPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

public class TeacherBindActivity extends BaseActivityLoginRelated {
    private EditText et_student_name;
    private EditText et_student_card;
    private TextView btn_next;

    /**
     * Request code for the single-photo picker; onActivityResult tells it apart from
     * ImageSelectorUtil.REQUEST_CODE_CAMERA by this value.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    /**
     * File path the camera will write to, returned by ImageSelectorUtil before the capture result
     * arrives; onActivityResult reads it and may replace it with the rotated copy.
     */
    private String camaraImagePath;
    private String roleCode;
    private LinearLayout ll_student_stage;
    private EditText tv_student_stage;
    /**
     * Id of the picked organisation; 0 means none is picked, and the submit handler rejects that
     * case.
     */
    private long classId;

    private RelativeLayout orgLayout;
    private RecyclerView recyclerView;
    private TeacherBindOrgAdapter adapter;

    /**
     * Full organisation list from the server, replaced wholesale on load and never filtered;
     * search reads from it.
     */
    private List<StageModel> gradeList = new ArrayList<>();
    /**
     * Filtered view bound to the adapter; it is cleared and refilled in place rather than
     * reassigned, so the adapter keeps the same list object.
     */
    private List<StageModel> list = new ArrayList<>();

    /**
     * Path returned by ImageSelectorUtil.crop for the picked or captured image.
     */
    private String imageAbsolutePath;
    private InputMethodManager inputMethodManager;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // roleCode must be present in the extras, because getCardId calls equals on it and a null
        // value would throw there.
        roleCode = extras.getString("roleCode");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_teacher_bind;
    }

    @Override
    protected void initViewsAndEvents() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initEvent();
        initStage();
    }

    private void initView() {

        et_student_name = $(R.id.et_student_name);
        et_student_card = $(R.id.et_student_card);
        btn_next = $(R.id.btn_next);

        ll_student_stage = $(R.id.ll_student_stage);
        tv_student_stage = $(R.id.tv_student_stage);

        orgLayout = $(R.id.orgLayout);
        recyclerView = $(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TeacherBindOrgAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // The adapter holds this same list instance, so later clear/addAll calls plus
        // notifyDataSetChanged are all it takes to update the rows.
        adapter.setList(list);
    }

    private void initEvent() {

        orgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Moving focus off the stage field matters: the focus listener reopens the list
                // only when the field gains focus again.
                ll_student_stage.requestFocus();
                orgLayout.setVisibility(View.GONE);
            }
        });

        adapter.setOnItemClickListener(new TeacherBindOrgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StageModel clazz) {

                hideSoftKeyboard();

                tv_student_stage.setText(clazz.getName());
                ll_student_stage.requestFocus();
                orgLayout.setVisibility(View.GONE);

                // This is the only place classId is set. Text typed into the stage field without
                // picking an item clears it (see the text watcher).
                classId = clazz.getId();
                isCanClick();
            }
        });

        $(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_student_name.addTextChangedListener(new TextWatcher() {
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

        et_student_card.addTextChangedListener(new TextWatcher() {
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

        btn_next.setOnClickListener(new NoDoubleListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                // Checks run in a fixed order and stop at the first failure: name empty, name not
                // all CJK, stage text empty, no item picked (classId 0), ID empty. Only when all
                // pass is the server check started. The classId check catches typed text that
                // matches no picked item.
                if (ValidateUtil.isEmpty(et_student_name.getText().toString().trim())) {
                    mToast.showMessage("请输入姓名");
                } else {
                    if (!isChinese(et_student_name.getText().toString().trim())) {
                        mToast.showMessage("请输入正确格式姓名");
                    } else {
                        if (TextUtils.isEmpty(tv_student_stage.getText().toString().trim())) {
                            mToast.showMessage("请选择院系");
                        } else {
                            if (classId == 0) {
                                mToast.showMessage("请选择院系");
                            } else {
                                if (TextUtils.isEmpty(et_student_card.getText().toString().trim())) {
                                    mToast.showMessage("请输入身份证号码");
                                } else {
                                    getCardId(et_student_card.getText().toString().trim());
                                }
                            }
                        }
                    }
                }
            }
        });

        tv_student_stage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. An empty field shows all of gradeList; otherwise only
                // entries whose name contains the text are shown. list is refilled in place and
                // the adapter is notified. Changed text drops the picked organisation; a pick sets
                // its text first and classId after.
                classId = 0;
                list.clear();
                if (!TextUtils.isEmpty(tv_student_stage.getText().toString())) {
                    list.addAll(search(tv_student_stage.getText().toString()));
                } else {
                    list.addAll(gradeList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_student_stage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the organisation list and puts the cursor at the end of the
                // existing text; losing focus does nothing here, because closing is handled by the
                // overlay click and item pick.
                if (hasFocus) {
                    orgLayout.setVisibility(View.VISIBLE);
                    tv_student_stage.setSelection(tv_student_stage.getText().length());
                }
            }
        });
    }

    /**
     * classId is not checked here, so the button can be enabled with typed but unpicked stage
     * text; the submit handler catches that.
     */
    private void isCanClick() {
        if (!TextUtils.isEmpty(et_student_name.getText().toString().trim())
                && !TextUtils.isEmpty(tv_student_stage.getText().toString().trim())
                && !TextUtils.isEmpty(et_student_card.getText().toString().trim())) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    //是否输入汉字
    private boolean isChinese(String string) {

        // Accepts a string only if every char is in 0x4E00 up to but not including 0x9FA5. For
        // example, "张三" passes, while "Li" fails at 'L' (0x4C). An empty string returns true, but
        // the submit handler rejects empty names before calling this.
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            if (ch < 0x4E00 || ch >= 0x9FA5) {
                return false;
            }
        }
        return true;
    }

    protected void hideSoftKeyboard() {
        // The keyboard is hidden only when the window's soft input mode isn't
        // SOFT_INPUT_STATE_HIDDEN and a view has focus. The button state is refreshed in the same
        // branch, so in the hidden mode neither happens.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            isCanClick();
        }
    }

    /**
     * Empties the visible list before the request so no stale rows show while the loading dialog
     * is up.
     */
    private void initStage() {
        list.clear();
        adapter.notifyDataSetChanged();
        mDialog.showLoadingDialog();
        ApiUser.getOrgList(mContext, new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onSuccess(List<StageModel> response) {
                mDialog.closeDialog();
                // Until this succeeds gradeList is empty, so typing in the stage field before the
                // load finishes shows no matches. On failure the list stays empty, and the error
                // is shown in a dialog.
                gradeList = response;
                list.clear();
                list.addAll(gradeList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String err) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, err);
            }
        });
    }

    /**
     * Builds a popup anchored on ll_root with two routes. Camera asks for CAMERA and storage
     * permission, then records the capture path. Gallery asks for storage permission only, then
     * opens the picker for one photo without its camera tile. Denial does nothing on either route.
     */
    private void showPopwindow() {

        PhotosGetPopup popup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(TeacherBindActivity.this, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        camaraImagePath = ImageSelectorUtil.modifyFromCamara(TeacherBindActivity.this);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
            }
        });
        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(TeacherBindActivity.this, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(TeacherBindActivity.this, PhotoPickerActivity.class);
                        intent.putExtra("MAX_COUNT", 1);
                        intent.putExtra("SHOW_CAMERA", false);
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
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results are ignored, and so are unknown request codes, because the
        // default branch returns.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (ArrayUtil.isEmpty(paths)) {
                    return;
                }
                // A photo with a non-zero rotation degree is first rotated on a background thread
                // under a loading dialog. The crop then uses the rotated file the callback
                // returns. Otherwise the crop uses the original file directly.
                int degree = CompressImageUtil.getDegree(paths.get(0));
                if (degree != 0) {
                    mDialog.showLoadingDialog();
                    CompressImageUtil.rotateBitmapInSubThread(new File(paths.get(0)), degree, new CompressImageUtil.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            mDialog.closeDialog();
                            imageAbsolutePath = ImageSelectorUtil.crop(TeacherBindActivity.this, Uri.fromFile(new File((String) object)));
                        }

                        @Override
                        public void onFailure() {
                            mDialog.closeDialog();
                            mToast.showMessage("图片处理失败，请稍后再试");
                        }
                    });
                } else {
                    imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(paths.get(0))));
                }

                // The picker branch returns here, so only the camera branch falls through to the
                // code after the switch.
                return;
            // camera capture result
            case ImageSelectorUtil.REQUEST_CODE_CAMERA:
                break;
            default:
                return;
        }
        // 相机拍照圆图
        if (!TextUtils.isEmpty(camaraImagePath)) {
            // The camera result uses the path stored before capture rather than data from the
            // intent. The rotated file path then replaces camaraImagePath, so later reads see the
            // upright copy.
            int degree = CompressImageUtil.getDegree(camaraImagePath);
            if (degree != 0) {
                mDialog.showLoadingDialog();
                CompressImageUtil.rotateBitmapInSubThread(new File(camaraImagePath), degree, new CompressImageUtil.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        mDialog.closeDialog();
                        camaraImagePath = (String) object;
                        imageAbsolutePath = ImageSelectorUtil.crop(TeacherBindActivity.this, Uri.fromFile(new File(camaraImagePath)));
                    }

                    @Override
                    public void onFailure() {
                        mDialog.closeDialog();
                        mToast.showMessage("图片处理失败，请稍后再试");
                    }
                });
            } else {
                imageAbsolutePath = ImageSelectorUtil.crop(TeacherBindActivity.this, Uri.fromFile(new File(camaraImagePath)));
            }

        }
    }

    /**
     * Two chained calls: first fetch OSS credentials, then upload the file with them. The loading
     * dialog is closed on every branch: failure of either call, upload success, and a null
     * credential response.
     */
    private void uploadUserHeadToOss(String filepath) {
        mDialog.showLoadingDialog();
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onFailure(int code, String err) {
                mDialog.closeDialog();
                mToast.showMessage(err);
            }

            @Override
            public void onSuccess(AliyunOssAuthModel response) {
                if (response != null) {
                    ApiOther.uploadFile(response, new File(filepath), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onFailure(int code, String err) {
                            mDialog.closeDialog();
                            mToast.showMessage(err);
                        }

                        @Override
                        public void onSuccess(String response) {
                            mDialog.closeDialog();
                        }
                    });
                } else {
                    mDialog.closeDialog();
                }
            }
        });
    }

    // 判断身份证
    public void getCardId(String idcard) {
        // The server decides whether the number is valid. On true, the form values go into a
        // UserModel; on false or on failure, a dialog is shown and the user stays on this screen.
        ApiOther.isIDNumber(mContext, idcard, new ApiBase.ResponseMoldel<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (response) {
                    UserModel user = new UserModel();
                    user.setAccountNo(et_student_card.getText().toString().trim());
                    // The picked organisation id is written as both the stage id and the school
                    // id.
                    user.setStagId(classId);
                    user.setSchoolId(classId);
                    user.setNickName(et_student_name.getText().toString().trim());
                    RolesBean roles = new RolesBean();
                    roles.setRoleCode(roleCode);
                    user.setRoles(roles);
                    // Only the exact role code "ROLE_TEACHER" goes to face detection; every other
                    // role goes to StudentBindActivity. In both cases the built user travels as
                    // the "user" extra.
                    startActivity(new Intent(TeacherBindActivity.this, roleCode.equals("ROLE_TEACHER") ? RegistFaceDetectActivity.class : StudentBindActivity.class).putExtra("user", user));
                } else {
                    mDialog.showMsgDialog("", "请输入正确信息！");
                }
            }

            @Override
            public void onFailure(int code, String err) {
                mDialog.showMsgDialog(null, err);
            }
        });
    }

    /**
     * Case-sensitive substring match over gradeList in its original order, skipping entries with
     * an empty name. For example, "Art" matches "Fine Art" but not "art club".
     */
    public List<StageModel> search(String text) {
        List<StageModel> matches = new ArrayList<>();
        for (int i = 0; i < gradeList.size(); i++) {
            if (!TextUtils.isEmpty(gradeList.get(i).getName())) {
                if (gradeList.get(i).getName().contains(text)) {
                    matches.add(gradeList.get(i));
                }
            }
        }
        return matches;
    }

    private void showPickerViewClass() {
    }

}
