/*
 * Loads the current student's profile from the server, shows it in an edit form and sends the
 * edited values back. initViewsAndEvents runs initView, initEvent and initData in that order, and
 * initData's response fills the form through bindView. Height and weight are chosen in
 * bottom-sheet ruler dialogs that update shared fields: ruHeight and ruWeight hold the ruler start
 * values, and comHeight and comWeight hold metres and kilograms for calculation, which redraws the
 * BMI hint. A new head image goes from camera or gallery, through optional rotation and a crop, to
 * an OSS upload whose URL lands in headImageUrl. saveStudent validates the form and submits
 * everything, including that URL.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AliyunOssAuthModel;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.ui.widget.PhotosGetPopup;
import com.qindachang.widget.RulerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPickerActivity;

/*
Edit student information
 */
public class ChangeStudentMessageActivity extends BaseActivity {
    private TextView tv_bmi;
    private RadioButton rb_gender_boy, rb_gender_girl;
    private EditText et_student_name, et_allergy;
    private LinearLayout ll_student_relation, ll_birthday, ll_height, ll_weight;
    private TextView tv_student_relation, tv_birthday, tv_height, tv_weight, btn_next;
    private ImageView iv_head_portrait;
    private RadioGroup rg_sex;

    private InputMethodManager inputMethodManager;
    /**
     * Path returned by ImageSelectorUtil.modifyFromCamara when the camera is launched, read back
     * when the camera result arrives; it is replaced by the rotated file's path when rotation is
     * needed.
     */
    private String camaraImagePath;

    /**
     * Request code for the gallery picker; onActivityResult tells it apart from the camera and
     * crop codes that come from ImageSelectorUtil.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    /**
     * Output path of the crop, set when the crop is launched and read again when the crop result
     * returns, to display and upload the image.
     */
    private String imageAbsolutePath;
    /**
     * Head image URL sent on save: first the server's value, then replaced by a fresh upload URL,
     * or set to null when an upload fails.
     */
    private String headImageUrl;


    /**
     * Birthday in yyyy-MM-dd form, the value actually sent to the server; it comes from bindView
     * or from the date picker.
     */
    private String endDate;
    /**
     * startDate is reset to the picker's lower bound on every open; endCalendar keeps the time
     * taken in initView and serves as the upper bound.
     */
    private Calendar startDate, endCalendar;
    private List<String> relationStringList;
    /**
     * Last picked relation index, passed back so the picker opens on the previous choice.
     */
    private int currentSelectIndex;

    /**
     * Only the most recently opened ruler sheet is referenced; each ruler method overwrites both
     * fields.
     */
    private BottomSheetBehavior mDialogBehavior;
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Height in metres (centimetres divided by 100) and weight in kilograms; the BMI hint is
     * computed only while both are nonzero.
     */
    private double comHeight = 0;
    private double comWeight = 0;

    /**
     * Height in centimetres and weight in kilograms as displayed, used as the start value of each
     * ruler.
     */
    private float ruWeight = 0;
    private float ruHeight = 0;

    /**
     * Kept in a field so the dialog's own button listener can cancel it.
     */
    private AlertDialog notificationDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_student_message;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initTitleBar("\u5b9d\u8d1d\u4fe1\u606f", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);

        tv_bmi = $(R.id.tv_bmi);
        btn_next = $(R.id.btn_next);
        iv_head_portrait = $(R.id.iv_head_portrait);
        rg_sex = $(R.id.rg_sex);
        rb_gender_boy = $(R.id.rb_sex_boy);//boy
        rb_gender_girl = $(R.id.rb_sex_girl);//girl

        et_student_name = $(R.id.et_student_name);
        // The same filter, rejecting special characters and capping length at 8, is put on both
        // the name and the allergy fields.
        setEditTextInputSpeChat(et_student_name);
        et_allergy = $(R.id.et_allergy);
        setEditTextInputSpeChat(et_allergy);
        ll_birthday = $(R.id.ll_birthday);
        tv_birthday = $(R.id.tv_birthday);

        ll_height = $(R.id.ll_height);
        tv_height = $(R.id.tv_height);

        ll_weight = $(R.id.ll_weight);
        tv_weight = $(R.id.tv_weight);

        ll_student_relation = $(R.id.ll_student_relation);
        tv_student_relation = $(R.id.tv_student_relation);

        // The relation list must exist before the relation row can open its picker.
        initRelationInfo();

        startDate = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        btn_next.setEnabled(true);

    }

    /**
     * Seven options. The last one is a sentinel: showPickerViewRelation compares the pick against
     * the same literal and opens a free-text dialog instead of using it as the relation.
     */
    private void initRelationInfo() {
        relationStringList = new ArrayList<>();
        relationStringList.add("\u7238\u7238");
        relationStringList.add("\u5988\u5988");
        relationStringList.add("\u7237\u7237");
        relationStringList.add("\u5976\u5976");
        relationStringList.add("\u5916\u516c");
        relationStringList.add("\u5916\u5a46");
        relationStringList.add("\u81ea\u5b9a\u4e49");
    }

    /**
     * Every field row hides the soft keyboard before opening its picker or dialog; the save button
     * does not.
     */
    private void initEvent() {

        iv_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showPopwindow();
            }
        });
        ll_student_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                showPickerViewRelation();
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
                showHeightRulerView();
            }
        });


        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showWeightRulerView();
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStudent();
            }
        });
    }

    private void initData() {
        // The loading dialog is closed on both outcomes; on failure the form stays empty and the
        // server message is shown.
        mDialog.showLoadingDialog();
        ApiUser.getBabyInfo(mContext, new ApiBase.ResponseMoldel<StudentInfoAboutCardModel>() {
            @Override
            public void onSuccess(StudentInfoAboutCardModel model) {
                mDialog.closeDialog();
                bindView(model);
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    private void bindView(StudentInfoAboutCardModel model) {
        et_student_name.setText(model.getStudentName() == null ? "" : model.getStudentName());
        et_student_name.setSelection(et_student_name.getText().toString().length());
        headImageUrl = model.getImageUrl();
        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), iv_head_portrait, R.drawable.default_user_head);
        tv_student_relation.setText(model.getRelation() == null ? "" : model.getRelation());
        endDate = model.getBirthday();
        tv_birthday.setText(stringDateToString(model.getBirthday()));
        // BMI is shown only when both values are nonzero. Height is in centimetres, so "120" and
        // "24" give comHeight 1.2 and BMI 24 / 1.44 ≈ 16.7, which lands in the first band.
        if (Double.valueOf(model.getHeight()) != 0 && Double.valueOf(model.getWeight()) != 0) {
            comHeight = Double.valueOf(model.getHeight()) / 100;
            comWeight = Double.valueOf(model.getWeight());
            tv_bmi.setVisibility(View.VISIBLE);
            calculation();
        } else {
            tv_bmi.setVisibility(View.GONE);
        }

        // The ruler start values are set even when the server sends zero, so the rulers then start
        // at 0.
        ruHeight = Float.valueOf(model.getHeight());
        ruWeight = Float.valueOf(model.getWeight());

        // A zero value is shown as empty text, so saveStudent later sends an empty string for that
        // field.
        tv_height.setText(Double.valueOf(model.getHeight()) == 0 ? "" : model.getHeight() + "\u5398\u7c73");
        tv_weight.setText(Double.valueOf(model.getWeight()) == 0 ? "" : model.getWeight() + "\u516c\u65a4");
        et_allergy.setText(model.getAllergen() != null ? model.getAllergen() : "");

        if (model.getAllergen() != null) {
            et_allergy.setSelection(et_allergy.getText().toString().length());
        }
        // Gender 1 checks boy and any other non-null value checks girl. A null leaves both
        // unchecked, and verifyParam then blocks saving until one is chosen.
        if (model.getGender() != null) {
            if (model.getGender() == 1) {
                rb_gender_boy.setChecked(true);//boy
            } else {
                rb_gender_girl.setChecked(true);//girl
            }
        }
    }

    private void calculation() {
        // BMI is kilograms over metres squared. Each boundary belongs to the higher band, so
        // exactly 18.5 counts as the second band and exactly 24.9 as the third. Underweight and
        // overweight share one colour.
        double bmiNumber = comWeight / (comHeight * comHeight);

        //below 18.5: underweight
        if (bmiNumber < 18.5) {
            tv_bmi.setText("\u6e29\u99a8\u63d0\u793a\uff1a\u6839\u636eBMI\u6307\u6570\uff0c\u60a8\u5b69\u5b50\u7684\u4f53\u91cd\u8fc7\u8f7b\uff0c\u53ef\u4ee5\u9002\u5f53\u591a\u5403\u4e00\u70b9\u54e6~");
            tv_bmi.setTextColor(Color.parseColor("#FD8E1B"));
        } //18.5 to 24.9: normal
        else if (bmiNumber >= 18.5 && bmiNumber < 24.9) {
            tv_bmi.setText("\u6e29\u99a8\u63d0\u793a\uff1a\u6839\u636eBMI\u6307\u6570\uff0c\u60a8\u5b69\u5b50\u7684\u4f53\u91cd\u5728\u6b63\u5e38\u8303\u56f4\u5185\uff0c\u8bf7\u7ee7\u7eed\u4fdd\u6301\u54e6\uff5e");
            tv_bmi.setTextColor(Color.parseColor("#00A95F"));
        } //24.9 to 29.9: overweight, show a health reminder
        else if (bmiNumber >= 24.9 && bmiNumber < 29.9) {
            tv_bmi.setText("\u6e29\u99a8\u63d0\u793a\uff1a\u6839\u636eBMI\u6307\u6570\uff0c\u60a8\u5b69\u5b50\u7684\u4f53\u91cd\u5728\u5065\u5eb7\u8b66\u793a\u533a\u95f4\u54e6\uff0c\u8bf7\u4fdd\u6301\u8fd0\u52a8\u5440\uff5e");
            tv_bmi.setTextColor(Color.parseColor("#FD8E1B"));
        } //obese
        else if (bmiNumber >= 29.9) {
            tv_bmi.setText("\u6e29\u99a8\u63d0\u793a\uff1a\u6839\u636eBMI\u6307\u6570\uff0c\u60a8\u5b69\u5b50\u7684\u4f53\u91cd\u8fc7\u4e8e\u80a5\u80d6\uff0c\u8bf7\u52a0\u5f3a\u8fd0\u52a8\u5440\uff5e");
            tv_bmi.setTextColor(Color.parseColor("#FC4C34"));
        }
    }

    private String stringDateToString(String s_date) {
        // Parses the server's yyyy-MM-dd text and reformats it with the display pattern. If
        // parsing fails, the stack trace is printed and the initial new Date(), the current date,
        // is formatted instead.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        Date date = new Date();
        try {
            date = df.parse(s_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return displayFormat.format(date);
    }

    private void saveStudent() {

        // Birthday is validated through its display text, but the request sends endDate, which
        // holds the same date in API form.
        String studentName = et_student_name.getText().toString().trim();
        String relation = tv_student_relation.getText().toString().trim();
        String birthday = tv_birthday.getText().toString().trim();

        if (!verifyParam(studentName, relation, birthday)) {
            return;
        }

        // verifyParam has already ensured that one button is checked, so anything but boy means
        // girl and gives "0".
        String gender = rb_gender_boy.isChecked() ? "1" : "0";

        mDialog.showLoadingDialog();
        // Height and weight are read back from the labels with the unit suffix removed, so "120.5"
        // plus suffix is sent as "120.5" and an empty label is sent as "".
        ApiUser.saveStudent(mContext, headImageUrl, studentName, relation, gender, endDate, tv_height.getText().toString().replace("\u5398\u7c73",""), tv_weight.getText().toString().replace("\u516c\u65a4",""),
                UserPreferences.getCurrentStudentId(), et_allergy.getText().toString().trim(), new ApiBase.ResponseMoldel<String>() {

                    @Override
                    public void onSuccess(String response) {
                        mDialog.closeDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mDialog.closeDialog();
                        // Code 1301 is shown in the custom notification dialog; every other
                        // failure goes to the generic message dialog.
                        if (code == 1301) {
                            showMessage(message);
                        } else {
                            mDialog.showMsgDialog(null, message);
                        }
                    }
                });
    }

    private void showMessage(String message) {
        // show() runs before the window tweaks. The window background is made transparent and its
        // padding cleared so only the inflated layout is drawn.
        View view = View.inflate(mContext, R.layout.dialog_food_pay, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(message);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });
    }

    private boolean verifyParam(String name, String relation, String birthday) {

        // Checks run in order: name, relation, birthday, then gender. The first failure shows its
        // toast and returns, so only one message appears at a time.
        if (TextUtils.isEmpty(name)) {
            mToast.showMessage("\u8bf7\u586b\u5199\u5b66\u751f\u59d3\u540d");
            return false;
        }
        if (TextUtils.isEmpty(relation)) {
            mToast.showMessage("\u8bf7\u9009\u62e9\u5b66\u751f\u5173\u7cfb");
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            mToast.showMessage("\u8bf7\u9009\u62e9\u751f\u65e5");
            return false;
        }

        if (!rb_gender_boy.isChecked() && !rb_gender_girl.isChecked()) {
            mToast.showMessage("\u8bf7\u9009\u62e9\u6027\u522b");
            return false;
        }
        return true;
    }

    //height
    private void showHeightRulerView() {
        // Builds a new sheet on each open. The ruler covers 0 to 210 in steps of 0.1 and starts at
        // ruHeight; dragging changes only the dialog label until confirm copies it out.
        View inflate = View.inflate(this, R.layout.dialog_height_ruler, null);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);
        final TextView tv_dialog_height = inflate.findViewById(R.id.tv_dialog_height);
        RulerView rulerView_height = inflate.findViewById(R.id.rulerView_height);

        tv_dialog_height.setText("" + ruHeight);

        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(inflate);
        mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        // Not hideable, so the sheet cannot be swiped away and only cancel or confirm close it.
        mDialogBehavior.setHideable(false);

        bottomSheetDialog.show();

        rulerView_height.setValue(ruHeight, 0, 210, 0.1f);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
                // The label is written even for 0, but the state fields change only for a nonzero
                // value, so confirming 0 keeps the previous ruHeight, comHeight and BMI hint.
                tv_height.setText(tv_dialog_height.getText().toString() + "\u5398\u7c73");
                if (Double.valueOf(tv_dialog_height.getText().toString()) != 0) {
                    ruHeight = Float.valueOf(tv_dialog_height.getText().toString());
                    comHeight = Double.valueOf(tv_dialog_height.getText().toString()) / 100;
                    // comWeight is still 0 if no weight has been known yet, and then the hint
                    // stays hidden.
                    if (comHeight != 0 && comWeight != 0) {
                        tv_bmi.setVisibility(View.VISIBLE);
                        calculation();
                    } else {
                        tv_bmi.setVisibility(View.GONE);
                    }
                }
            }
        });

        rulerView_height.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // String concatenation formats the float, giving text such as "120.5", which
                // confirm parses back.
                tv_dialog_height.setText("" + value);
            }
        });
    }

    //weight
    private void showWeightRulerView() {
        // Same flow as the height sheet, with a ruler from 0 to 100 starting at ruWeight; weight
        // needs no unit conversion for BMI.
        View inflate = View.inflate(this, R.layout.dialog_weight_ruler, null);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);
        final TextView tv_dialog_weight = inflate.findViewById(R.id.tv_dialog_weight);
        RulerView rulerView_weight = inflate.findViewById(R.id.rulerView_weight);

        tv_dialog_weight.setText("" + ruWeight);

        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(inflate);
        mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        mDialogBehavior.setHideable(false);

        bottomSheetDialog.show();

        rulerView_weight.setValue(ruWeight, 0, 100, 0.1f);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
                tv_weight.setText(tv_dialog_weight.getText().toString() + "\u516c\u65a4");
                // Confirming 0 only updates the label and leaves ruWeight, comWeight and the hint
                // unchanged.
                if (Double.valueOf(tv_dialog_weight.getText().toString()) != 0) {
                    ruWeight = Float.valueOf(tv_dialog_weight.getText().toString());
                    comWeight = Double.valueOf(tv_dialog_weight.getText().toString());
                    if (comHeight != 0 && comWeight != 0) {
                        tv_bmi.setVisibility(View.VISIBLE);
                        calculation();
                    } else {
                        tv_bmi.setVisibility(View.GONE);
                    }
                }
            }
        });

        rulerView_weight.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                tv_dialog_weight.setText("" + value);
            }
        });
    }

    //birthday
    private void showBirthdayView() {
        // Calendar months are zero-based, so (2000, 0, 1) is 1 January 2000, the earliest date the
        // picker offers.
        startDate.set(2000, 0, 1);
        endCalendar.getTime();
        TimePickerView pvTime = PickerViewUtil.getTimePickerView(mContext, startDate, endCalendar, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Keeps two forms of the date: endDate for the request and the display form for
                // the label.
                endDate = dateToStrFin(date);
                tv_birthday.setText(dateToStrLong(date));
            }
        });
        pvTime.show();
    }

    /**
     * Same display pattern as stringDateToString, so picked dates and loaded dates look alike.
     */
    public static String dateToStrLong(Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        return formatter.format(dateDate);
    }

    /**
     * Same pattern that stringDateToString parses, so a picked date is sent in the form the server
     * supplied.
     */
    public static String dateToStrFin(Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(dateDate);
    }

    private void showPickerViewRelation() {
        PickerViewUtil.showOptionsPickerView(mContext, relationStringList, currentSelectIndex, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The index is stored even when the custom entry is chosen, so the next open
                // starts on that entry.
                currentSelectIndex = options1;
                final String pickerViewName = relationStringList.get(options1);
                if (pickerViewName.equals("\u81ea\u5b9a\u4e49")) {
                    showCustomParentDialog();
                } else {
                    tv_student_relation.setText(pickerViewName);
                }
            }
        });
    }

    private void showCustomParentDialog() {
        // show() comes before window.setContentView so the custom layout replaces the dialog's
        // content. The dialog is not cancelable, so only the add button or the close icon dismiss
        // it.
        final AlertDialog relationDialog = new AlertDialog.Builder(mContext).create();
        relationDialog.show();
        relationDialog.setCanceledOnTouchOutside(false);
        relationDialog.setCancelable(false);
        Window window = relationDialog.getWindow();
        window.setContentView(R.layout.dialog_student_parent_name);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside this AlertDialog bring up the
        // soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final EditText et_dialog_relation = window.findViewById(R.id.et_dialog_relation);
        Button btn_dialog_add = window.findViewById(R.id.btn_dialog_add);
        ImageView iv_dialog_close = window.findViewById(R.id.iv_dialog_close);

        btn_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String parentRelation = et_dialog_relation.getText().toString().trim();
                // Empty input shows a toast and keeps the dialog open for another try.
                if (TextUtils.isEmpty(parentRelation)) {
                    mToast.showMessage("\u8bf7\u8f93\u5165\u5173\u7cfb");
                    return;
                }
                tv_student_relation.setText(parentRelation);
                tv_student_relation.setTextColor(Color.parseColor("#333333"));
                relationDialog.cancel();
            }
        });

        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relationDialog.cancel();
            }
        });
    }

    private void showPopwindow() {
        // The popup is anchored on the root layout. Denying a permission in either branch does
        // nothing further.
        PhotosGetPopup mPhotosGetPopup = new PhotosGetPopup(mContext, $(R.id.ll_root));

        mPhotosGetPopup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ChangeStudentMessageActivity.this, permissions,
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                // The returned path is kept so onActivityResult can find the photo
                                // once the camera result arrives.
                                camaraImagePath = ImageSelectorUtil.modifyFromCamara(ChangeStudentMessageActivity.this);
                            }

                            @Override
                            public void onDenied(String permission) {
                            }
                        });
            }
        });

        mPhotosGetPopup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ChangeStudentMessageActivity.this, permissions,
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(ChangeStudentMessageActivity.this, PhotoPickerActivity.class);
                                // Limits the picker to one photo with no camera tile; the result
                                // returns under the gallery request code.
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

    protected void hideSoftKeyboard() {
        // Skipped when the window's soft input mode is the hidden state. It also needs a focused
        // view, whose window token identifies the input to hide.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //rejects emoji, special characters, spaces and line breaks; limits input to 8 characters
    public static void setEditTextInputSpeChat(EditText editText) {

        // Returning "" drops the whole inserted chunk when it contains a character in the emoji
        // ranges or the listed punctuation, or when it is exactly a space or a newline; returning
        // null keeps the input. Pasting "Tom!" therefore drops all four characters, while pasting
        // "a b" passes because only a lone space is matched.
        InputFilter filter = new InputFilter() {
            //emoji pattern
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                //special character match
                Pattern p = Pattern
                        .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]");
                // The punctuation pattern is compiled again on every edit, and m.find() matches
                // any single listed character anywhere in the inserted text.
                Matcher m = p.matcher(source.toString());

                if (emoji.matcher(source).find() || m.find() || source.equals(" ")
                        || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters set earlier. The custom filter runs first, then
        // LengthFilter caps the total at 8 characters.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(8)});
    }

    /**
     * Checks that the file exists before starting. Otherwise it shows a toast and reports to the
     * crash reporter, both for a missing path and for any exception thrown by the check.
     */
    private void uploadUserHeadToOss(final String imagePath) {

        try {
            File file = new File(imagePath);
            if (!file.exists() || !file.isFile()) {
                mToast.showMessage("\u83b7\u53d6\u5934\u50cf\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u5934\u50cf");
                CrashReportUtil.postCatchedException("imagePath\u4e3a\u7a7a");
                return;
            }
        } catch (Exception e) {
            mToast.showMessage("\u83b7\u53d6\u5934\u50cf\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u5934\u50cf");
            CrashReportUtil.postCatchedException(e);
            return;
        }

        mDialog.showLoadingDialog();
        // get the OSS authorization for uploading the cropped image
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {

            // Upload starts only after the authorization arrives. Each terminal callback closes
            // the loading dialog.
            @Override
            public void onSuccess(AliyunOssAuthModel response) {
                // upload the image to OSS
                ApiOther.uploadFile(response, new File(imagePath), new ApiBase.ResponseMoldel<String>() {

                    // saveStudent sends whatever headImageUrl holds when it runs, so a save made
                    // before this callback sends the earlier URL.
                    @Override
                    public void onSuccess(String userHeadUrl) {
                        mDialog.closeDialog();
                        headImageUrl = userHeadUrl;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                        // Cleared so the failed image is not saved; an authorization failure
                        // instead leaves the previous URL in place.
                        headImageUrl = null;
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });
    }

    /**
     * Codes come from ImageSelectorUtil so they match the camera and crop screens it launches.
     */
    private static final int REQUEST_IMAGE_CAPTURE = ImageSelectorUtil.REQUEST_CODE_CAMERA;
    private static final int REQUEST_MODIFY_IMAGE_CAPTURE = ImageSelectorUtil.REQUEST_CODE_CROP;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored. The flow is camera or gallery, then optional
        // rotation, then crop, and finally the crop result triggers display and upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MODIFY_IMAGE_CAPTURE:
                // imageAbsolutePath was set when the crop was launched, so the cropped file is
                // displayed and uploaded from that path.
                if (data != null) {
                    ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_head_portrait);
                    uploadUserHeadToOss(imageAbsolutePath);
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                if (!TextUtils.isEmpty(camaraImagePath)) {
                    // A degree of 0 means the photo goes straight to the crop; otherwise it is
                    // rotated on a background thread and the callback crops the new file.
                    int degree = CompressImageUtil.getDegree(camaraImagePath);
                    if (degree == 0) {
                        imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(camaraImagePath)));
                    } else {
                        mDialog.showLoadingDialog();
                        CompressImageUtil.rotateBitmapInSubThread(new File(camaraImagePath), degree, new CompressImageUtil.Callback() {

                            @Override
                            public void onSuccess(Object object) {
                                mDialog.closeDialog();
                                camaraImagePath = (String) object;
                                imageAbsolutePath = ImageSelectorUtil.crop(ChangeStudentMessageActivity.this, Uri.fromFile(new File(camaraImagePath)));
                            }

                            @Override
                            public void onFailure() {
                                mDialog.closeDialog();
                                mToast.showMessage("\u56fe\u7247\u5904\u7406\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            }
                        });
                    }
                }
                break;
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                // MAX_COUNT was 1, so only the first selected photo is used; an empty list ends
                // the handling.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (ArrayUtil.isEmpty(photos)) {
                    return;
                }
                int degree = CompressImageUtil.getDegree(photos.get(0));
                if (degree == 0) {
                    imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(photos.get(0))));
                } else {
                    mDialog.showLoadingDialog();
                    CompressImageUtil.rotateBitmapInSubThread(new File(photos.get(0)), degree, new CompressImageUtil.Callback() {

                        @Override
                        public void onSuccess(Object object) {
                            mDialog.closeDialog();
                            imageAbsolutePath = ImageSelectorUtil.crop(ChangeStudentMessageActivity.this, Uri.fromFile(new File((String) object)));
                        }

                        @Override
                        public void onFailure() {
                            mDialog.closeDialog();
                            mToast.showMessage("\u56fe\u7247\u5904\u7406\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


}
