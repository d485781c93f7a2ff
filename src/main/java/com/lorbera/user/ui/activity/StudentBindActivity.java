/*
 * Collects a user's dormitory building, 院系, entry year, 专业 and class through chained pickers, then
 * passes the filled-in user model on to face registration. getActionIntent packs a UserModel with
 * only a role code, and getBundleExtras reads it back. initViewsAndEvents binds views, wires the
 * row listeners and starts loading the 院系 and building lists. The year and 专业 lists are fetched by
 * classId and the class list by stageId and periodId. Choosing a higher level clears the levels
 * below it, and isCanClick re-runs verifyParam after each choice to enable or disable the next
 * button.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AliyunOssAuthModel;
import com.lorbera.user.model.PickerGradeModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.regist.RegistFaceDetectActivity;
import com.lorbera.user.utils.JpushHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
* 学生绑定
* */
public class StudentBindActivity extends BaseActivityLoginRelated {

    /**
     * Set from buildingIds at the chosen index by showPickerViewBuilding and sent to face
     * registration as a string extra; stays 0 until a building is picked.
     */
    private long buildingId;// 楼号ID
    /**
     * Last picked building position, used as the initial selection when the building picker
     * reopens.
     */
    private int buildingIndex; //楼号坐标位置
    /**
     * Shared by showMessageDialog and showChooseYearAndMajorFirstDialog; each overwrites it, and
     * their button listeners cancel whichever dialog was shown last.
     */
    private AlertDialog notificationDialog;//是否取消注册对话框
    /**
     * Filtered by setEditTextInputSpeChat to at most 8 characters; its trimmed text becomes the
     * user id when next is tapped.
     */
    private EditText et_allergy;

    private ImageView im_back;//返回键
    /**
     * By the code: tv_student_stage shows the 院系, tv_student_relation the building, tv_birthday
     * the entry year (period), tv_height the 专业 and tv_weight the class.
     */
    private TextView tv_student_stage ,tv_student_relation , tv_birthday , tv_height , tv_weight ; // 院系、楼号、入学年份、专业、班级
    /**
     * Row clicks open pickers: ll_student_relation for building, ll_birthday for year, ll_height
     * for 专业, and ll_weight for class, which first needs year and 专业.
     */
    private LinearLayout ll_student_relation , ll_birthday , ll_height , ll_weight ; // 楼号、入学年份、专业、班级
    /**
     * Enabled or disabled only through isCanClick, and clicked to validate and continue to face
     * registration.
     */
    private TextView btn_next; //下一步

    /**
     * Remembered picker positions for the year, 专业 and class pickers, so that each one reopens at
     * the last choice.
     */
    private int periodIndex;//学年坐标位置
    private int stageIndex;//专业坐标位置
    private int clazzIndex;//班级坐标位置

    private BottomSheetDialog bottomSheetDialog;
    /**
     * Result code for the photo selector, handled in onActivityResult together with the camera
     * result.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000; // 头像选择
    /**
     * Read by the camera branch of onActivityResult; after a rotation it is replaced by the
     * rotated file's path.
     */
    private String camaraImagePath; //拍摄图片绝对路径
    private AlertDialog bmiDialog;
    /**
     * Holds whatever ImageSelectorUtil.crop returns for the latest picked or captured image.
     */
    private String imageAbsolutePath;//图片路径
    /**
     * An OK result with this code makes this screen report RESULT_OK to its caller and finish.
     */
    public final int REQUEST_CODE_FAMILY_EDIT = 100; // 请求码

    /**
     * Both read from the intent extras in getBundleExtras.
     */
    private String  cardNum, roleCode; // roleCode 为角色编码
    /**
     * Each of these ids is 0 before any choice and -1 after a higher-level choice clears it.
     * classId is the chosen 院系 id, sent as schoolId and used to query years and 专业.
     */
    private long clazzId;  // 班级ID
    private long periodId; // 学年ID
    private long classId; // 学院ID
    private long stageId; // 专业ID
    private UserModel mUserModel; // 用户实体
    private int bindType;
    private StudentInfoAboutCardModel studentInfo;
    private BottomSheetBehavior mDialogBehavior;
    private String studentNameBinded;
    private InputMethodManager inputMethodManager;
    /**
     * Name lists and id lists below are parallel: the picker returns one index, which selects both
     * the label and the id at that same position.
     */
    private List<PickerGradeModel> pickerGradeList = new ArrayList<>();
    /**
     * headImageUrl is set by uploadUserHeadToOss on success and reset to null on upload failure.
     */
    private String headImageUrl,clazzIdSelected,studentId = "0";
    private double comHeight = 0 , comWeight= 0;
    private float ruWeight = 0 , ruHeight = 0 ;//体重， 身高
    /**
     * Last picked 院系 position, reused as the picker's initial selection.
     */
    private int currentSelectIndex;  //院系坐标位置

    private List<String> relationStringList;
    private List<String> gradeList = new ArrayList<>();   //院系
    private List<Long>   gradeId   = new ArrayList<>();   //院系Id
    private List<String> periodList = new ArrayList<>();  //学年
    private List<Long>   periodIds = new ArrayList<>();   //学年Id

    private List<String> stageList   = new ArrayList<>();  //专业
    private List<Long>   stageIds    = new ArrayList<>();   //专业Id

    private List<String> clazzList  = new ArrayList<>();  //班级
    private List<Long>   clazzIds   = new ArrayList<>();   //班级Id
    private List<String> buildingList = new ArrayList<>();  //楼号
    private List<Long>   buildingIds = new ArrayList<>();   //楼Id

    //    用于Activity跳转
    public static void actionStart(Context context, String roleCodeStr , String cardNumStr, int bindType){
        // Starts the screen with a role code and card number; the intent is built by
        // getActionIntent.
        context.startActivity(getActionIntent(context,roleCodeStr, cardNumStr,bindType));
    }

//    用于Activity跳转
    public static void actionStartForResult(Activity activity, StudentInfoAboutCardModel model, String studentId, int bindType, int requestCode){
        // The studentId goes into the "cardNum" extra and the role code is empty. With an empty
        // role, initViewsAndEvents hides no rows and verifyParam skips the 专业 and class checks.
        activity.startActivityForResult(getActionIntent(activity,"", studentId, bindType), requestCode);
    }

    /**
     * Same as the Activity variant, but the intent context is the fragment's host activity and the
     * result returns to the fragment.
     */
    public static void actionStartForResult(Fragment fragment, StudentInfoAboutCardModel model, String studentId, int bindType, int requestCode){
        fragment.startActivityForResult(getActionIntent(fragment.getActivity(),"", studentId, bindType), requestCode);
    }

    //    用于Activity跳转
    private static Intent getActionIntent(Context context, String roleCodeStr , String cardNumStr, int bindType){
        // Extras written here: "user", "roleCode", "cardNum" and "bindType"; getBundleExtras reads
        // the same keys.
        Intent intent = new Intent(context, StudentBindActivity.class);
        // the screen reads its user from the "user" extra: one with the given role, as
        // TeacherBindActivity hands it on
        UserModel user = new UserModel();
        RolesBean roles = new RolesBean();
        roles.setRoleCode(roleCodeStr);
        user.setRoles(roles);
        intent.putExtra("user", user);
        intent.putExtra("roleCode", roleCodeStr);
        intent.putExtra("cardNum", cardNumStr);
        intent.putExtra("bindType", bindType);
        return intent;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // These keys must match the ones written in getActionIntent.
        cardNum = extras.getString("cardNum");
        roleCode = extras.getString("roleCode");
        // getInt returns 0 when the caller gives no bindType.
        bindType = extras.getInt("bindType");
        mUserModel = (UserModel) extras.getSerializable("user");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_bind;
    }

    @Override
    protected void initViewsAndEvents() {

        // Kept for hideSoftKeyboard, which every picker row calls before opening its picker.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        btn_next = $(R.id.btn_next);
        im_back = $(R.id.im_back);
        tv_student_stage = $(R.id.tv_organic_name);
        et_allergy = $(R.id.et_allergy);
        // Installs the character filter and the 8-character limit on the allergy/user-id field.
        setEditTextInputSpeChat(et_allergy);
        ll_student_relation = $(R.id.ll_student_relation);
        tv_student_relation = $(R.id.tv_student_relation);
        ll_birthday = $(R.id.ll_birthday);
        tv_birthday = $(R.id.tv_birthday);
        ll_height = $(R.id.ll_height);
        tv_height = $(R.id.tv_height);
        ll_weight = $(R.id.ll_weight);
        tv_weight = $(R.id.tv_weight);

        SpannableString spannableString= new SpannableString("请正确填写资料信息，其中带*项为必填项");
        // Index 13 of the text is the '*' character, so only the asterisk gets the highlight
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Cr_F0740E)),13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_subtitle)).setText(spannableString);

        // mUserModel comes only from the "user" extra (getActionIntent and TeacherBindActivity put
        // it) and is dereferenced with no null check. For teachers, the first child of the height,
        // weight and allergy rows is hidden, matching verifyParam, which requires 专业 and 班级 only
        // for ROLE_STUDENT.
        if (mUserModel.getRoles().getRoleCode().equals("ROLE_TEACHER")){
            ll_height.getChildAt(0).setVisibility(View.INVISIBLE);
            ll_weight.getChildAt(0).setVisibility(View.INVISIBLE);
            LinearLayout ll_allergy = findViewById(R.id.ll_allergy);
            ll_allergy.getChildAt(0).setVisibility(View.INVISIBLE);
        }
        // Listeners are wired first. initStage and initBuilding then start two parallel requests
        // that share the same loading dialog, so the first response to arrive closes it.
        initEvent();
        initStage();
        initBuilding();

    }

    private void initEvent() {
        // Routed through onBackPressed so the back arrow also asks for confirmation before
        // leaving.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the 院系 row uses NoDoubleListener to ignore rapid repeat taps; the other rows use
        // plain listeners.
        findViewById(R.id.ll_organic_name).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 院系选择器
                hideSoftKeyboard();
                showPickerViewClass();
            }
        });

        ll_student_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showPickerViewBuilding();
            }
        });

        ll_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showBirthdayView();
            }
        });

        ll_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showPickerViewStage();
            }
        });

        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // The class query needs both periodId and stageId, so a hint is shown while the
                // year (tv_birthday) or 专业 (tv_height) is still empty.
                if (TextUtils.isEmpty(tv_height.getText().toString().trim()) || TextUtils.isEmpty(tv_birthday.getText().toString().trim()) ){
                    showChooseYearAndMajorFirstDialog();
                }else {
                    showPickerViewClazz();
                }

            }
        });

        et_allergy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

       btn_next.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // With isToast true, verifyParam shows the message for the first missing field and
               // nothing else happens.
               if (verifyParam("", tv_student_relation.getText().toString(), tv_birthday.getText().toString(),true)){
                   // The chosen 院系 id is stored as the school id and the 专业 id as stagId, and the
                   // user id is taken from the trimmed text field.
                   mUserModel.setSchoolId(classId);
                   mUserModel.setStagId(stageId);
                   mUserModel.setUserId(et_allergy.getText().toString().trim());

                   // Ids go out as strings via + "". For a teacher who picked a 院系 but no class,
                   // clazzId is -1, so "-1" is sent.
                   startActivity(new Intent(StudentBindActivity.this, RegistFaceDetectActivity.class)
                           .putExtra("user", mUserModel)
                           .putExtra("periodId", periodId + "")
                           .putExtra("clazzId",  clazzId + "")
                           .putExtra("buildingId",  buildingId + ""));
               }
           }
       });
    }


    /**
     * Leaving confirmation: "yes" finishes the activity, "cancel" only closes the dialog. This is
     * the one path by which back leaves the screen.
     */
    private void showMessageDialog(){
        View view = View.inflate(mContext, R.layout.dialog_message, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        // Called after show(). The transparent background and zero padding let the dialog_message
        // layout supply its own frame.
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                notificationDialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * Reuses the dialog_message layout, only replacing tv_content with the hint to pick year and
     * 专业 first.
     */
    private void showChooseYearAndMajorFirstDialog() {
        View view = View.inflate(mContext, R.layout.dialog_message, null);
        ((TextView)view.findViewById(R.id.tv_content)).setText("请先选择入学年份和专业，才能选择班级");
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only a hint: closing it keeps the form
                notificationDialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });

    }

    /*
    * 学年选择器
    * */

    private void showBirthdayView() {
        // Lists are cleared before the request so that reopening the picker does not append
        // duplicates. The query uses classId, which is "0" if no 院系 was chosen yet.
        mDialog.showLoadingDialog();
        periodList.clear();
        periodIds.clear();
        ApiUser.getStageListByTeacher(mContext, classId + "", new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<StageModel> periodModels) {
                mDialog.closeDialog();

                for (int j = 0; j < periodModels.size(); j++) {
                    periodList.add(periodModels.get(j).getName());
                    periodIds.add(periodModels.get(j).getId());
                }
                // The picker opens only after the list arrives; on failure only the error message
                // is shown.
                PickerViewUtil.showOptionsPickerView(mContext, periodList, periodIndex, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // Changing the year keeps the 专业 but clears the class, because the class
                        // list is looked up by year and 专业.
                        periodIndex = options1;
                        String s= periodList.get(options1);
                        tv_birthday.setText(s);
                        periodId = periodIds.get(options1);
                        ((TextView) $(R.id.tv_weight)).setText(""); // 置空班级
                        clazzId = -1;
                        isCanClick();
                    }
                });
            }
        });

    }

    /**
     * Formats as four-digit year, two-digit month and two-digit day joined by 年, 月 and 日. A new
     * formatter is made on each call, so no SimpleDateFormat instance is shared.
     */
    public static String dateToStrLong(Date dateDate)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    /**
     * Same as dateToStrLong but with hyphens, as in yyyy-MM-dd.
     */
    public static String dateToStrFin(Date dateDate)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    /**
     * Reads the nickname, building text and year text. It returns after verifyParam fails with a
     * message; otherwise it only shows the loading dialog.
     */
    private void saveStudent() {
        String nickName =  mUserModel.getNickName();
        String cardType =  tv_student_relation.getText().toString().trim();
        String cardNum =  tv_birthday.getText().toString().trim();
        if (!verifyParam("", tv_student_relation.getText().toString(), tv_birthday.getText().toString(), true)) {
            return;
        }

        mDialog.showLoadingDialog();

    }

    /*
    * 同步角色信息
    * */
    private void syncRole() {
        // Calls ApiUser.synchronous; success just closes the loading dialog without storing the
        // returned model, and failure shows the message.
        mDialog.showLoadingDialog();
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
            }
        });
    }

    /**
     * 初始化院系列表
     */
    private void initStage() {
        // Appends results to gradeList and gradeId without clearing them, which works because it
        // is called once from initViewsAndEvents.
        mDialog.showLoadingDialog();
        ApiUser.getOrgList(mContext, new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<StageModel> stageModels) {
                mDialog.closeDialog();
                for (int j = 0; j < stageModels.size(); j++) {
                    gradeList.add(stageModels.get(j).getName());
                    gradeId.add(stageModels.get(j).getId());
                }
            }
        });
    }

    /*
    * 学院选择器
    * */

    private void showPickerViewClass() {
        // gradeList is filled asynchronously by initStage. The picker shows whatever has arrived
        // so far. currentSelectIndex restores the last chosen position.
        PickerViewUtil.showOptionsPickerView(mContext, gradeList, currentSelectIndex, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Year and 专业 are fetched by classId and the class list depends on both, so a new
                // 院系 clears all three labels and sets their ids to -1.
                currentSelectIndex = options1;
                String s=gradeList.get(options1);
                tv_student_stage.setText(s);
                classId = gradeId.get(options1);
                ((TextView) $(R.id.tv_birthday)).setText(""); // 置空学年
                periodId = -1;
                ((TextView) $(R.id.tv_height)).setText(""); // 置空专业
                stageId = -1;
                ((TextView) $(R.id.tv_weight)).setText(""); // 置空班级
                clazzId = -1;
                isCanClick();
            }
        });
    }

    /**
     * 初始化楼号列表
     */
    private void initBuilding() {
        // The building list does not depend on any other choice, so it is loaded once at start and
        // never cleared.
        mDialog.showLoadingDialog();
        ApiUser.getBuildingListByInfos(mContext, new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<StageModel> stageModels) {
                mDialog.closeDialog();
                for (int j = 0; j < stageModels.size(); j++) {
                    buildingList.add(stageModels.get(j).getName());
                    buildingIds.add(stageModels.get(j).getId());
                }
            }
        });
    }

    private void showPickerViewBuilding() {
        // Choosing a building clears nothing, since no other list depends on it.
        PickerViewUtil.showOptionsPickerView(mContext, buildingList, buildingIndex, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                buildingIndex = options1;
                String s=buildingList.get(options1);
                tv_student_relation.setText(s);
                buildingId = buildingIds.get(options1);
                isCanClick();
            }
        });
    }


    /**
     * 专业列表
     */
    private void showPickerViewStage() {
        // Cleared before each request, then refilled with the 专业 list for the current classId.
        mDialog.showLoadingDialog();
        stageList.clear();
        stageIds.clear();
        ApiUser.getStageListByUpDateTeacher(mContext, classId + "", new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<StageModel> stageModels) {
                mDialog.closeDialog();
                for (int j = 0; j < stageModels.size(); j++) {
                    stageList.add(stageModels.get(j).getName());
                    stageIds.add(stageModels.get(j).getId());
                }
                PickerViewUtil.showOptionsPickerView(mContext, stageList, stageIndex, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // A new 专业 clears the class, because the class query takes stageId.
                        stageIndex = options1;
                        String s = stageList.get(options1);
                        tv_height.setText(s);
                        stageId = stageIds.get(options1);
                        ((TextView) $(R.id.tv_weight)).setText(""); // 置空班级
                        clazzId = -1;
                        isCanClick();
                    }
                });
            }
        });

    }


    private void showPickerViewClazz(){
        mDialog.showLoadingDialog();
        clazzList.clear();
        clazzIds.clear();
        // Arguments are stageId first and periodId second, both as strings, e.g. "12" and "-1" if
        // the year was cleared after being set.
        ApiUser.getClazzListByInfos(mContext, stageId + "",periodId + "", new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<StageModel> classModels) {
                mDialog.closeDialog();
                for (int j = 0; j < classModels.size(); j++) {
                    clazzList.add(classModels.get(j).getName());
                    clazzIds.add(classModels.get(j).getId());
                }

                PickerViewUtil.showOptionsPickerView(mContext, clazzList, clazzIndex, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Guards against an empty class list, where there is no entry for the
                        // returned index.
                        if (clazzList.size()>0){
                            clazzIndex = options1;
                            String s= clazzList.get(options1);
                            tv_weight.setText(s);
                            clazzId = clazzIds.get(options1);
                            isCanClick();
                        }
                    }
                });

            }
        });


    }

    private void toMainActivity() {
        // Registers push tags and alias from the stored user info, opens the host app's main page
        // with "from_login" set to true, and finishes this screen.
        JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

    private void isCanClick(){
        // Runs the same checks silently (isToast false) and mirrors the result into the next
        // button's enabled state.
        if (verifyParam("", tv_student_relation.getText().toString(), tv_birthday.getText().toString(),false)){
            btn_next.setEnabled(true);
        }else {
            btn_next.setEnabled(false);
        }
    }

    /**
     * Checks in a fixed order: building, year, 院系, then 专业 and class only for ROLE_STUDENT. The
     * first empty one returns false. For example, a teacher with building, year and 院系 filled
     * passes with no 专业 or class.
     */
    private boolean verifyParam(String name, String relation, String birthday,boolean isToast) {
        String msg ="";
        if (TextUtils.isEmpty(relation)) {
            msg ="请选择入住宿舍";
            if (isToast)
                mDialog.showMsgDialog("", msg);
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            msg ="请选择入学年份";
            if (isToast)
                mDialog.showMsgDialog("",  msg);
            return false;
        }
        if (TextUtils.isEmpty(tv_student_stage.getText().toString().trim())) {
            msg ="请选择院系";
            if (isToast)
                mDialog.showMsgDialog("", msg);
            return false;
        }
        // Needs mUserModel and its roles to be non-null, and the role code too; an empty code
        // counts as a non-student.
        if (mUserModel.getRoles().getRoleCode().equals("ROLE_STUDENT")){
            if (TextUtils.isEmpty(tv_height.getText().toString().trim())) {
               msg ="请选择专业";
                if (isToast)
                    mDialog.showMsgDialog("", msg);
                return false;
            }
            if (TextUtils.isEmpty(tv_weight.getText().toString().trim())) {
                msg ="请选择班级";
                if (isToast)
                mDialog.showMsgDialog("", msg);
                return false;
            }
        }

        return true;
    }

    /**
     * 重写权限回调方法
     *
     * @param requestCode  请求码
     * @param permissions  权限名数组
     * @param grantResults 权限结果（同意\拒绝）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to PermissionsManager so its pending requests receive the
        // grant outcome.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back only opens the confirm dialog; finishing happens from its
        // "yes" button.
        showMessageDialog();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled picker or camera, is ignored for every request
        // code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FAMILY_EDIT:
                setResult(RESULT_OK);
                finish();
                break;
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                // Only the first selected path is used; an empty or missing list ends the
                // handling.
                ArrayList<String> images = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (ArrayUtil.isEmpty(images)) {
                    return;
                }
                // A degree of 0 means no rotation is needed, so the image is cropped directly and
                // the switch is left.
                int degree = CompressImageUtil.getDegree(images.get(0));
                if (degree == 0) {
                    imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(images.get(0))));
                    break;
                }
                mDialog.showLoadingDialog();
                // Rotation runs on a worker via CompressImageUtil, and the callback crops the
                // rotated file. There is no break after this call, so control continues into the
                // camera case below.
                CompressImageUtil.rotateBitmapInSubThread(new File(images.get(0)), degree, new CompressImageUtil.Callback() {

                    @Override
                    public void onSuccess(Object res) {
                        mDialog.closeDialog();
                        imageAbsolutePath = ImageSelectorUtil.crop(StudentBindActivity.this, Uri.fromFile(new File((String) res)));
                    }

                    @Override
                    public void onFailure() {
                        mDialog.closeDialog();
                        mToast.showMessage("图片处理失败，请稍后再试");
                    }

                });
                // 继续执行拍照图片的处理
            case ImageSelectorUtil.REQUEST_CODE_CAMERA: // 拍照返回
                // Reached on a camera result, and also from the photo case when rotation was
                // non-zero; it acts only if camaraImagePath is non-empty.
                if (!TextUtils.isEmpty(camaraImagePath)) {
                    int cameraDegree = CompressImageUtil.getDegree(camaraImagePath);
                    if (cameraDegree == 0) {
                        imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(camaraImagePath)));
                    } else {
                        mDialog.showLoadingDialog();
                        CompressImageUtil.rotateBitmapInSubThread(new File(camaraImagePath), cameraDegree, new CompressImageUtil.Callback() {

                            @Override
                            public void onSuccess(Object res) {
                                mDialog.closeDialog();
                                // The rotated file's path replaces camaraImagePath before
                                // cropping.
                                camaraImagePath = (String) res;
                                imageAbsolutePath = ImageSelectorUtil.crop(StudentBindActivity.this, Uri.fromFile(new File(camaraImagePath)));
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
            default:
                break;
        }
    }


    /**
     * 上传头像到阿里OSS
     *
     * @param imagePath 头像路径
     */
    private void uploadUserHeadToOss(final String imagePath) {
        // Rejects a path that does not exist or is not a regular file. A null path makes new File
        // throw NullPointerException, which the catch reports with the same message.
        try {
            File imgFile = new File(imagePath);
            if (!imgFile.exists() || !imgFile.isFile()) {
                mToast.showMessage("获取头像失败，请重新选择头像");
                CrashReportUtil.postCatchedException("imagePath为空");
                return;
            }
        } catch (Exception e) {
            mToast.showMessage("获取头像失败，请重新选择头像");
            CrashReportUtil.postCatchedException(e);
            return;
        }
        mDialog.showLoadingDialog();
        // Two steps: fetch OSS authorization, then upload. The loading dialog stays open between
        // them and is closed by an auth failure or by either upload callback.
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onFailure(int errCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AliyunOssAuthModel aliyunOssAuthModel) {
                File file = new File(imagePath);
                ApiOther.uploadFile(aliyunOssAuthModel, file, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int errCode, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                        // A failed upload clears any earlier URL, so headImageUrl is non-null only
                        // after a successful upload.
                        headImageUrl = null;
                    }

                    @Override
                    public void onSuccess(String imageUrl) {
                        mDialog.closeDialog();
                        headImageUrl = imageUrl;
                    }
                });
            }
        });
    }


    /**
     * 隐藏输入法
     */
    protected void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some
        // view has focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }



    /**
     * Rejects the whole inserted chunk by returning "" when it contains an emoji-range character
     * or listed punctuation, or is exactly a space or a newline. Returning null keeps the input as
     * typed. A chunk such as "a b" passes, because the space test compares the whole insert.
     */
    public static void setEditTextInputSpeChat(EditText editText) {

        InputFilter inputFilter = new InputFilter() {
            // Matches surrogate pairs whose high half is D83C or D83D, plus single chars from
            // U+2600 to U+27FF; it is compiled once per filter instance.
            Pattern emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher matcher = emoji.matcher(source);
                //定义正则表达式格式
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                //使用Pattern进行编译
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher2 = pattern.matcher(source.toString());
                if (matcher.find() || matcher2.find() || source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };

        // Replaces any filters already on the field. The character filter runs first, then
        // LengthFilter caps the text at 8 characters.
        editText.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(8)});

    }
}
