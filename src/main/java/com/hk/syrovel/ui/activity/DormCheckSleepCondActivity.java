/*
 * Collects a filter for the dorm check statistics screen: a school (tv_student_stage), major, date
 * and class, then opens DormCheckStatisticsActivity with the chosen ids and the access type.
 * initViewsAndEvents binds the rows and calls initData. The duty reply from initData sets type and
 * the allowed-id arrays, and then initStage loads the school list filtered by those ids. Each
 * lower row is filled by its own request keyed on the ids above it: major and date on schoolId,
 * class on stageId and periodId. A row with one allowed or one remaining option is filled and
 * locked automatically; otherwise a tap opens a picker. The shared id fields and type decide which
 * requests fire and which checks the next button applies.
 */
package com.hk.syrovel.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.hk.syrovel.R;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.model.TeacherDutyAccessModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnClickListener itself so the major, date and class rows share onClick; the school
 * row and the next button use their own anonymous listeners.
 */
public class DormCheckSleepCondActivity extends BaseActivity implements View.OnClickListener{
    private TextView btn_next;
    private TextView tv_student_stage, tv_student_major, tv_student_date, tv_student_clazz;
    private LinearLayout ll_student_stage, ll_student_marjor, ll_student_date, ll_student_clazz;
    private ImageView iv_student_stage, iv_student_major, iv_student_date, iv_student_clazz;
    /**
     * Paired lists: each name list grows together with the id list below it, so index i chosen in
     * a picker maps to the id at index i. gradeList/gradeId hold schools, periodList/periodIds
     * dates, stageList/stageIds majors and clazzList/clazzIds classes.
     */
    private List<String> gradeList = new ArrayList<>();
    private List<Long> gradeId = new ArrayList<>();
    private List<String> periodList = new ArrayList<>();
    private List<Long> periodIds = new ArrayList<>();
    private List<String> stageList = new ArrayList<>();
    private List<Long> stageIds = new ArrayList<>();
    private List<String> clazzList = new ArrayList<>();
    private List<Long> clazzIds = new ArrayList<>();
    /**
     * Passed as each picker's starting position: index 0 for school, 1 for date, 2 for major, 3
     * for class.
     */
    private int selectionIndex0, selectionIndex1, selectionIndex2, selectionIndex3;
    /**
     * Id -1 marks a selection cleared by an upstream change. schoolId holds the chosen
     * tv_student_stage entry and is sent as the "schoolId" extra.
     */
    private long periodId, stageId, clazzId, schoolId;
    /**
     * Read once in initViewsAndEvents; only its school name is used, for the type 2 jump.
     */
    private UserModel userInfo;
    /**
     * Access kind from the duty reply; it is 0 until initData answers. The code acts on 0
     * (message, then close), 2 (jump straight to statistics), 3 (school list limited) and 4 (all
     * four rows limited), and it is forwarded as the "type" extra.
     */
    private int type = 0;
    /**
     * Allowed ids from the duty reply. An empty array leaves that level unfiltered, one id locks
     * the row to it, and several ids filter the list. Types other than 3 and 4 keep all four
     * arrays empty, and type 3 sets only targetSchoolId.
     */
    private Long[] targetSchoolId = {};
    private Long[] targetperiodId = {};
    private Long[] targetstageId = {};
    private Long[] targetclazzId = {};
    /**
     * Used only to delay the type 0 message.
     */
    private Handler mHandler = new Handler();
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dorm_check_sleep_cond;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(mContext, R.color.global_color), 0);
        $(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_student_stage = $(R.id.tv_student_stage);
        tv_student_major = $(R.id.tv_student_major);
        tv_student_date = $(R.id.tv_student_date);
        tv_student_clazz = $(R.id.tv_student_clazz);
        iv_student_stage = $(R.id.iv_student_stage);
        iv_student_major = $(R.id.iv_student_major);
        iv_student_date = $(R.id.iv_student_date);
        iv_student_clazz = $(R.id.iv_student_clazz);
        ll_student_clazz = $(R.id.ll_student_clazz);
        ll_student_stage = $(R.id.ll_student_stage);
        ll_student_marjor = $(R.id.ll_student_marjor);
        ll_student_date = $(R.id.ll_student_date);
        btn_next = $(R.id.btn_next);
        userInfo = UserPreferences.getUserInfo();
        ((ImageView) $(R.id.title_back)).setImageResource(R.drawable.titlebar_left);
        ((TextView) $(R.id.title_text)).setText("查寝");
        // The school row keeps a separate listener so initStage can detach it with
        // setOnClickListener(null) when only one school is allowed.
        ll_student_stage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewClass();
            }
        });
        // These three rows go to onClick. A lock later sets their listener to null, and a reload
        // of the row sets it back to this activity.
        ll_student_marjor.setOnClickListener(this);
        ll_student_date.setOnClickListener(this);
        ll_student_clazz.setOnClickListener(this);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 needs a school and type 4 needs a class before leaving. Other types only
                // need btn_next enabled, which isCanClick allows once any row has text. The ids go
                // out as they stand, so an untouched row sends 0 and a row cleared by a school
                // change sends -1.
                if (type == 3 && TextUtils.isEmpty(tv_student_stage.getText().toString())) {
                    mDialog.showMsgDialog("", "请先选择院系");
                    return;
                }
                if (type == 4 && TextUtils.isEmpty(tv_student_clazz.getText().toString())) {
                    mDialog.showMsgDialog("", "请选择班级");
                    return;
                }
                startActivity(
                        new Intent(DormCheckSleepCondActivity.this, DormCheckStatisticsActivity.class)
                                .putExtra("schoolId", schoolId)
                                .putExtra("schoolName", tv_student_stage.getText().toString().trim())
                                .putExtra("periodId", periodId)
                                .putExtra("stageId", stageId)
                                .putExtra("clazzId", clazzId)
                                .putExtra("type", type));
            }
        });
        // Runs after the views are bound, since both reply handlers write to them.
        initData();
    }

    private void initData() {
        // The duty reply must arrive before initStage, because initStage filters by targetSchoolId
        // and reads type; calling initStage from onSuccess keeps that order.
        ApiUser.getTeacherCheckDuty(mContext, new ApiBase.ResponseMoldel<TeacherDutyAccessModel>() {
            @Override
            public void onFailure(int status, final String message) {
                // A failed duty request only shows the message. initStage is not called, so the
                // school list stays empty.
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(final TeacherDutyAccessModel response) {
                // Stored before branching so later picker callbacks and the next button see it.
                type = response.getType();
                if (response.getType() == 0) {
                    final Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    };
                    // For type 0 the reply's content is shown after 500 ms through mHandler, and
                    // the dialog is handed a runnable that finishes the activity.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.showMsgDialog(null, response.getContent(), run);
                        }
                    }, 500);

                } else if (response.getType() == 2) {
                    // Type 2 skips all rows and opens statistics at once with the user's school
                    // name and empty-string ids; initStage still runs afterwards.
                    startActivity(
                            new Intent(DormCheckSleepCondActivity.this, DormCheckStatisticsActivity.class)
                                    .putExtra("schoolId", "")
                                    .putExtra("schoolName", userInfo.getSchoolName())
                                    .putExtra("periodId", "")
                                    .putExtra("stageId", "")
                                    .putExtra("clazzId", "")
                                    .putExtra("type", type));
                } else if (response.getType() == 3) {
                    // Type 3 limits only the school list; the other target arrays stay empty, so
                    // no lower row is filtered.
                    targetSchoolId = response.getSchoolId().toArray(new Long[response.getSchoolId().size()]);
                    // The school arrow is hidden only when a class list came back and exactly one
                    // school is allowed; initStage then locks that school.
                    if (response.getClassId() != null) {
                        if (response.getSchoolId().size() == 1) {
                            iv_student_stage.setVisibility(View.GONE);

                        }
                    }
                } else if (response.getType() == 4) {
                    // Type 4 copies all four allowed lists into the target arrays that the later
                    // row requests filter by.
                    targetSchoolId = response.getSchoolId().toArray(new Long[response.getSchoolId().size()]);
                    targetstageId = response.getStageIdList().toArray(new Long[response.getStageIdList().size()]);
                    targetperiodId = response.getPeriodIdList().toArray(new Long[response.getPeriodIdList().size()]);
                    targetclazzId = response.getClassId().toArray(new Long[response.getClassId().size()]);
                    // An arrow shows only when its level has more than one allowed id. For
                    // example, two allowed schools show the school arrow, while one hides it.
                    iv_student_stage.setVisibility((targetSchoolId != null && targetSchoolId.length > 1) ? View.VISIBLE : View.GONE);
                    iv_student_major.setVisibility((targetstageId != null && targetstageId.length > 1) ? View.VISIBLE : View.GONE);
                    iv_student_date.setVisibility((targetperiodId != null && targetperiodId.length > 1) ? View.VISIBLE : View.GONE);
                    iv_student_clazz.setVisibility((targetclazzId != null && targetclazzId.length > 1) ? View.VISIBLE : View.GONE);
                }
                // Runs for every type, including 0 and 2.
                initStage();
            }
        });
    }


    /**
     * Builds the school list from getOrgList. The loop has three cases by targetSchoolId length:
     * none filters nothing, one locks the match and stops, and several keep only the listed ids.
     */
    private void initStage() {
        ApiUser.getOrgList(mContext, new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int status, String message) {
                // On failure the school list stays empty and isCanClick is not run.
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(List<StageModel> response) {
                boolean first = true;
                for (int i = 0; i < response.size(); i++) {
                    // With targetSchoolId empty every org is listed; for example, ids 5, 7 and 9
                    // all go into gradeList and gradeId.
                    if (targetSchoolId.length == 0) {
                        gradeList.add(response.get(i).getName());
                        gradeId.add(response.get(i).getId());
                    } else if (targetSchoolId.length == 1) {
                        if (targetSchoolId[0].intValue() == response.get(i).getId()) {
                            tv_student_stage.setText(response.get(i).getName());
                            schoolId = response.get(i).getId();
                            // Detaching the listener and disabling the row both keep the picker
                            // from opening; the #CECECE text color goes with every lock in this
                            // class.
                            ll_student_stage.setOnClickListener(null);
                            tv_student_stage.setTextColor(Color.parseColor("#CECECE"));
                            ll_student_stage.setEnabled(false);
                            // For type 4 the locked school starts the major and date lookups at
                            // once, without showing pickers.
                            if (type == 4) {
                                showPickerViewStage(false);
                                showPickerViewPeriod(false);
                            }
                            break;
                        }
                    } else if (targetSchoolId.length > 1 && Arrays.asList(targetSchoolId).contains(response.get(i).getId())) {
                        // For type 3 the first allowed school's id becomes schoolId, but
                        // tv_student_stage stays empty. The type 3 check on btn_next therefore
                        // still asks for a choice.
                        if (type == 3 && first) {
                            schoolId = response.get(i).getId();
                            first = false;
                            gradeList.add(response.get(i).getName());
                            gradeId.add(response.get(i).getId());
                        } else {
                            gradeList.add(response.get(i).getName());
                            gradeId.add(response.get(i).getId());
                        }
                    }
                }
                // Refreshes btn_next, which turns on here when a school was locked.
                isCanClick();
            }
        });
    }

    /**
     * Picking a new tv_student_stage entry clears date, major and class and resets their ids to
     * -1, because those lists depend on schoolId.
     */
    private void showPickerViewClass() {
        PickerViewUtil.showOptionsPickerView(mContext, gradeList, selectionIndex0, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes both gradeList and gradeId, which were filled together.
                String text = gradeList.get(options1);
                tv_student_stage.setText(text);
                schoolId = gradeId.get(options1);
                tv_student_date.setText("");
                periodId = -1;
                tv_student_major.setText("");
                stageId = -1;
                tv_student_clazz.setText("");
                clazzId = -1;
                // Runs after the school text is set, so btn_next is enabled even though the other
                // rows were just emptied.
                isCanClick();
                // For type 4 the new school starts fresh major and date lookups; for other types
                // those rows wait for a tap.
                if (type == 4) {
                    showPickerViewStage(false);
                    showPickerViewPeriod(false);
                }
            }
        });
    }

    /**
     * Loads the date (periodId) options for schoolId. isShow is true only on a user tap; the
     * automatic calls only resolve locked or single choices.
     */
    private void showPickerViewPeriod(final boolean isShow) {
        // The lists are cleared before the request so a repeat call does not append to the
        // previous school's dates.
        periodList.clear();
        periodIds.clear();
        // Re-enables the row and arrow, which an earlier lock for another school may have turned
        // off.
        ll_student_date.setOnClickListener(this);
        ll_student_date.setEnabled(true);
        iv_student_date.setVisibility(View.VISIBLE);
        // schoolId is sent as text; before any choice it is 0.
        ApiUser.getStageListByTeacher(mContext, schoolId + "", new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int status, String message) {
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(List<StageModel> response) {
                for (int i = 0; i < response.size(); i++) {
                    // A null or empty targetperiodId means no filter, so every date is listed.
                    if (targetperiodId != null && targetperiodId.length != 0) {
                        if (targetperiodId.length == 1 && targetperiodId[0].intValue() == response.get(i).getId()) {
                            tv_student_date.setText(response.get(i).getName());
                            periodId = response.get(i).getId();
                            ll_student_date.setOnClickListener(null);
                            tv_student_date.setTextColor(Color.parseColor("#CECECE"));
                            ll_student_date.setEnabled(false);
                            if (type == 4) {
                                // The class lookup starts here only when a major is chosen (not
                                // -1, nor 0 before its request returns) and exactly one class is
                                // allowed. The class request needs both stageId and periodId.
                                if (stageId > 0 && targetclazzId.length == 1) {
                                    showPickerViewClazz(false);
                                }
                            }
                            iv_student_date.setVisibility(View.GONE);
                            // Returning here skips the picker and auto-select steps below, and
                            // periodList holds only the matches seen before this item.
                            return;
                        }

                        // With several allowed ids only listed dates are kept. For example,
                        // targets {3, 8} against ids 3, 5 and 8 keep 3 and 8.
                        for (int j = 0; j < targetperiodId.length; j++) {
                            if (targetperiodId[j] == response.get(i).getId()) {
                                periodList.add(response.get(i).getName());
                                periodIds.add(response.get(i).getId());
                            }
                        }
                    } else {
                        periodList.add(response.get(i).getName());
                        periodIds.add(response.get(i).getId());
                    }
                }
                // Type 4 auto-selects when exactly one period is left after filtering, e.g.
                // targetperiodId of 3 ids of which only 1 comes back from the server. The class
                // lookup follows once the major is known.
                if (type == 4 && periodList.size() == 1) {
                    tv_student_date.setText(periodList.get(0));
                    periodId = periodIds.get(0);
                    ll_student_date.setOnClickListener(null);
                    tv_student_date.setTextColor(Color.parseColor("#CECECE"));
                    ll_student_date.setEnabled(false);
                    // stageId > 0 means the major reply has already arrived. If it has not, that
                    // reply starts the class lookup when it sees periodId > 0, so whichever reply
                    // comes second makes the class request.
                    if (stageId > 0)
                        showPickerViewClazz(false);
                    iv_student_date.setVisibility(View.GONE);
                } else {
                    // Without isShow the automatic call stops here, leaving the lists filled for a
                    // later tap.
                    if (isShow) {
                        if (ArrayUtil.isEmpty(periodList)) {
                            mToast.showMessage("暂无数据");
                            return;
                        }
                        PickerViewUtil.showOptionsPickerView(mContext, periodList, selectionIndex1, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                String text = periodList.get(options1);
                                // Restores the normal text color, which an earlier lock may have
                                // greyed.
                                tv_student_date.setTextColor(Color.parseColor("#333333"));
                                tv_student_date.setText(text);
                                periodId = periodIds.get(options1);
                                // A new date makes the chosen class invalid, because the class
                                // list is keyed on the period.
                                tv_student_clazz.setText("");
                                clazzId = -1;
                                // Type 4 reloads classes at once so a single allowed class can
                                // lock; other types wait for a tap on the class row.
                                if (type == 4) {
                                    showPickerViewClazz(false);
                                }
                                isCanClick();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same pattern as showPickerViewPeriod, for the major row (stageId) from
     * getStageListByUpDateTeacher.
     */
    private void showPickerViewStage(boolean isShow) {
        // Cleared before the request, as in showPickerViewPeriod.
        stageList.clear();
        stageIds.clear();
        ll_student_marjor.setOnClickListener(this);
        ll_student_marjor.setEnabled(true);
        iv_student_major.setVisibility(View.VISIBLE);
        // Uses the same schoolId key as the date request; after a school lock or change both
        // requests may be in flight at once.
        ApiUser.getStageListByUpDateTeacher(mContext, schoolId + "", new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int status, String message) {
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(List<StageModel> response) {
                for (int i = 0; i < response.size(); i++) {
                    if (targetstageId != null && targetstageId.length != 0) {
                        // A single allowed major is locked, and the class lookup starts once
                        // the period is known too (else the period's reply starts it).
                        if (targetstageId.length == 1 && targetstageId[0].intValue() == response.get(i).getId()) {
                            tv_student_major.setText(response.get(i).getName());
                            stageId = response.get(i).getId();
                            ll_student_marjor.setOnClickListener(null);
                            tv_student_major.setTextColor(Color.parseColor("#CECECE"));
                            ll_student_marjor.setEnabled(false);
                            iv_student_major.setVisibility(View.GONE);
                            if (periodId > 0)
                                showPickerViewClazz(false);
                            return;
                        }
                        // With several allowed majors only the listed ids are kept.
                        for (int j = 0; j < targetstageId.length; j++) {
                            if (targetstageId[j] == response.get(i).getId()) {
                                stageList.add(response.get(i).getName());
                                stageIds.add(response.get(i).getId());
                            }
                        }
                    } else {
                        // With no target list every major is listed.
                        stageList.add(response.get(i).getName());
                        stageIds.add(response.get(i).getId());
                    }
                }
                // Type 4 auto-selects a lone remaining major and continues to the class lookup
                // once the period is known.
                if (type == 4 && stageList.size() == 1) {
                    tv_student_major.setText(stageList.get(0));
                    stageId = stageIds.get(0);
                    ll_student_marjor.setOnClickListener(null);
                    tv_student_major.setTextColor(Color.parseColor("#CECECE"));
                    ll_student_marjor.setEnabled(false);
                    iv_student_major.setVisibility(View.GONE);
                    if (periodId > 0)
                        showPickerViewClazz(false);
                } else {
                    // A tap on the major row opens the picker; automatic calls stop after filling
                    // the list.
                    if (isShow) {
                        if (ArrayUtil.isEmpty(stageList)) {
                            mToast.showMessage("暂无数据");
                            return;
                        }
                        PickerViewUtil.showOptionsPickerView(mContext, stageList, selectionIndex2, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                String text = stageList.get(options1);
                                tv_student_major.setTextColor(Color.parseColor("#333333"));
                                tv_student_major.setText(text);
                                stageId = stageIds.get(options1);
                                // Changing the major clears the class and reopens its row, because
                                // classes are requested by stageId and periodId.
                                tv_student_clazz.setText("");
                                iv_student_clazz.setVisibility(View.VISIBLE);
                                ll_student_clazz.setEnabled(true);
                                clazzId = -1;
                                if (type == 4) {
                                    showPickerViewClazz(false);
                                }
                                isCanClick();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Requests classes for the current stageId and periodId and applies to targetclazzId the same
     * empty, single and several rule that initStage applies to schools. It first re-enables the
     * class row, undoing a lock made for an earlier major or date.
     */
    private void showPickerViewClazz(boolean isShow) {
        clazzList.clear();
        clazzIds.clear();
        iv_student_clazz.setVisibility(View.VISIBLE);
        ll_student_clazz.setEnabled(true);
        ll_student_clazz.setOnClickListener(this);
        // Both ids are sent as text; each is 0 or -1 until its row has been chosen.
        ApiUser.getClazzListByInfos(mContext, stageId + "", periodId + "", new ApiBase.ResponseMoldel<List<StageModel>>() {
            @Override
            public void onFailure(int status, String message) {
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(List<StageModel> response) {
                for (int i = 0; i < response.size(); i++) {
                    // An empty targetclazzId lists every class.
                    if (targetclazzId.length == 0) {
                        clazzList.add(response.get(i).getName());
                        clazzIds.add(response.get(i).getId());
                    } else if (targetclazzId.length == 1) {
                        if (targetclazzId[0].intValue() == response.get(i).getId()) {
                            tv_student_clazz.setText(response.get(i).getName());
                            clazzId = response.get(i).getId();
                            ll_student_clazz.setOnClickListener(null);
                            tv_student_clazz.setTextColor(Color.parseColor("#CECECE"));
                            ll_student_clazz.setEnabled(false);
                            iv_student_clazz.setVisibility(View.GONE);
                            isCanClick();
                            return;
                        }
                    } else if (targetclazzId.length > 1 && Arrays.asList(targetclazzId).contains(response.get(i).getId())) {
                        clazzList.add(response.get(i).getName());
                        clazzIds.add(response.get(i).getId());
                    }
                }
                // Type 4 also locks when filtering leaves exactly one class, for example targets
                // {4, 6} with only 6 returned.
                if (type == 4) {
                    if (clazzList.size() == 1) {
                        tv_student_clazz.setText(clazzList.get(0));
                        clazzId = clazzIds.get(0);
                        ll_student_clazz.setOnClickListener(null);
                        tv_student_clazz.setTextColor(Color.parseColor("#CECECE"));
                        ll_student_clazz.setEnabled(false);
                        iv_student_clazz.setVisibility(View.GONE);
                        isCanClick();
                        return;
                    }
                }
                // isShow is true only from the class row's tap in onClick.
                if (isShow) {
                    if (ArrayUtil.isEmpty(clazzList)) {
                        mToast.showMessage("暂无数据");
                        return;
                    }
                    PickerViewUtil.showOptionsPickerView(mContext, clazzList, selectionIndex3, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            try {
                                String text = clazzList.get(options1);
                                tv_student_clazz.setText(text);
                                tv_student_clazz.setTextColor(Color.parseColor("#333333"));
                                clazzId = clazzIds.get(options1);
                            } catch (Exception e) {

                            }
                            isCanClick();
                        }
                    });
                }
            }
        });

    }

    /**
     * Disables btn_next only when all four row texts are blank after trimming; any one filled row
     * enables it, so a locked school alone is enough. The type 3 and type 4 checks in btn_next's
     * listener cover the rest.
     */
    private void isCanClick() {
        if (TextUtils.isEmpty(tv_student_stage.getText().toString().trim()) &&
                TextUtils.isEmpty(tv_student_major.getText().toString().trim()) &&
                TextUtils.isEmpty(tv_student_date.getText().toString().trim()) &&
                TextUtils.isEmpty(tv_student_clazz.getText().toString().trim())) {
            btn_next.setEnabled(false);
        } else {
            btn_next.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the date, major and class rows. The text checks keep the date and major
        // requests from running without a school, and the class request from running without all
        // three rows above it.
        switch (v.getId()) {
            case R.id.ll_student_date:
                if (TextUtils.isEmpty(tv_student_stage.getText())) {
                    mDialog.showMsgDialog("", "请先选择院系");
                    return;
                }
                // Passes true so the picker opens once the reply arrives.
                showPickerViewPeriod(true);
                break;
            case R.id.ll_student_marjor:
                if (TextUtils.isEmpty(tv_student_stage.getText())) {
                    mDialog.showMsgDialog("", "请先选择院系");
                    return;
                }
                showPickerViewStage(true);
                break;
            case R.id.ll_student_clazz://班级
                if (TextUtils.isEmpty(tv_student_stage.getText()) || TextUtils.isEmpty(tv_student_major.getText()) || TextUtils.isEmpty(tv_student_date.getText())) {
                    mDialog.showMsgDialog("", "请先选择院系，专业和学年");
                    return;
                }
                showPickerViewClazz(true);
                break;
        }
    }
}
