/*
 * Shows the meal packages offered by the current role's organisation and lets the user open a
 * package's detail or its star ratings. On start, views are bound, the header is filled from
 * UserPreferences, and two requests run side by side: catering rules and the package list. The
 * rules supply month, state and notice text, and the code treats state 4 as special: the list
 * marks the rule's package id, the detail screen receives its food ids, and a modal notice opens.
 * A role switch chains choiceRole, syncRole and saveUserInfo, which stores the new user, reloads
 * the screen through setView and posts a role-changed event.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.PackageModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.BaseActivityPayRelated;
import com.lorbera.user.ui.adapter.PackageAdapter;
import com.lorbera.user.ui.adapter.PackageStarAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FoodPayActivity extends BaseActivityPayRelated {

    private ImageView im_back;
    private LinearLayout ll_select_student;
    private TextView tv_school_name;
    private TextView tv_student_name;
    private RecyclerView ry_food_type;
    private ImageView im_select;
    private TextView tv_to_food_time;
    private TextView tv_select_text;
    private PackageAdapter packageAdapter;
    private PackageStarAdapter packageStarAdapter;
    private TextView tv_rule;
    /**
     * Null until the rules request succeeds; loadPackage and the package click handler test it
     * before reading its state or package id.
     */
    private RulesModel rulesModel;
    private MultiStateView multiStateView;
    /**
     * Shared by the rule notice and the star detail dialog; each of them replaces it with a newly
     * built dialog.
     */
    private AlertDialog notificationDialog;

    /**
     * Picker row chosen last; it starts at 0 and seeds the picker's initial selection.
     */
    private int currentSelectIndexIncome;
    private List<String> studentStringList;
    private StudentModel currentStudent; //当前学生
    private UserModel userInfo;
    private RolesBean currentRole;
    private TextView tv_message;
    /**
     * Stays null until the rules arrive, and the food-time click uses that to choose between
     * opening FoodDateActivity and showing a notice.
     */
    private String month;
    /**
     * Copied from the rules reply and 0 before it arrives; 4 is the only value the code acts on.
     */
    private int state;
    private String problemText;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_pay;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }



    @Override
    protected void initViewsAndEvents() {
        // Order matters: initView creates packageAdapter, which both setView's callbacks and
        // initEvent's listener use.
        initView();
        setView();
        initEvent();
    }



    private void initView() {
        tv_message = $(R.id.tv_message);
        multiStateView = $(R.id.multiStateView);
        im_back= $(R.id.im_back);
        ll_select_student= $(R.id.ll_select_student);
        im_select= $(R.id.im_select);

        tv_to_food_time= $(R.id.tv_to_food_time);
        tv_student_name= $(R.id.tv_student_name);
        tv_select_text= $(R.id.tv_select_text);
        tv_school_name= $(R.id.tv_school_name);
        tv_rule= $(R.id.tv_rule);
        ry_food_type= $(R.id.ry_food_type);


        // Created once; later reloads through setView feed new lists into this same instance.
        packageAdapter = new PackageAdapter(mContext);
        ry_food_type.setLayoutManager(new LinearLayoutManager(mContext));
        ry_food_type.setAdapter(packageAdapter);
    }

    private void setView() {
        // loadInfo reads only stored preferences, so the header is filled before any network
        // reply.
        loadInfo();
        loadRule(); //套餐信息
    }

    private void loadInfo() {
        currentStudent = UserPreferences.getCurrentStudent();
        userInfo = UserPreferences.getUserInfo();
        currentRole = UserPreferences.getCurrentRole();
        // Hiding the arrow also turns off the student picker, because the row's click handler
        // returns while it is GONE.
        im_select.setVisibility(View.GONE);
        tv_student_name.setText(userInfo.getNickName());
        tv_school_name.setText(currentRole.getOrgName());
        tv_select_text.setText("请选择用餐类型");
        tv_message.setText("提示：套餐种类不同，价格不同请根据您实际需求自主选择！");
    }

    private void initStudentName() {
        studentStringList=new ArrayList<>();
        studentStringList.add(userInfo.getStudent().getStudentName());
    }


    /**
     * The package request starts straight after the rules request, without waiting for it. If the
     * packages return first, rulesModel is still null and no package id is passed to the adapter;
     * the rules' reply then marks the package.
     */
    private void loadRule() {
        // Closed in both callbacks below; the package request shows its progress through
        // multiStateView instead of this dialog.
        mDialog.showLoadingDialog();
        ApiPackagePay.getCateringRules(mContext, new ApiBase.ResponseMoldel<RulesModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // A failure leaves rulesModel, month and state unchanged, so packages are shown
                // unmarked and the food-time link reports that no plan exists.
                mDialog.showMsgDialog(null, msg, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onSuccess(RulesModel response) {
                mDialog.closeDialog();
                rulesModel = response;
                // These copies feed the food-time link and the extras sent to the detail screen.
                month=response.getMonth();
                state=response.getState();
                problemText=response.getProblemText();
                tv_rule.setText(response.getNotice());
                // The packages may have come first: mark the rule's package on them now.
                if (state == 4) {
                    packageAdapter.setPackageList(packageAdapter.getPackageList(), response.getPackageSetMenuId());
                }
                // Called after problemText is set, because the notice dialog reads the field
                // rather than the response.
                showMessage(response);
            }
        });

      loadPackage();
    }

    private void showMessage(RulesModel response) {
        // Any other state shows no notice.
        if (response.getState()==4){
                View view = View.inflate(mContext, R.layout.dialog_food_pay, null);
                notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
                notificationDialog.show();
                // Outside taps can't dismiss it; only the tv_yes button cancels it.
                notificationDialog.setCanceledOnTouchOutside(false);           //不可取消
                // A transparent background and zero decor padding let the inflated layout draw the
                // whole dialog.
                notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                TextView tv_yes = view.findViewById(R.id.tv_yes);
                TextView tv_content= view.findViewById(R.id.tv_content);
                tv_content.setText(problemText);

                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.cancel();
                    }
                });
        }
    }

    private void loadPackage() {
        // The loading view stays until one of the callbacks sets the error, empty or content
        // state.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiPackagePay.getPackageSetMenuList(mContext, new ApiBase.ResponseMoldel<List<PackageModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                // Retry re-runs only this request, not the rules request.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPackage();
                    }
                });
            }

            @Override
            public void onSuccess(List<PackageModel> response) {
                // An empty reply shows the empty state and leaves the adapter's list as it was.
                if (response.size()<=0){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // Example: if the rules already came back with state 4 and package id "12",
                    // "12" is passed; if the rules are missing or have any other state, "" is
                    // passed and nothing is marked.
                    if (rulesModel!=null){

                        if (rulesModel.getState()==4){
                            packageAdapter.setPackageList(response,rulesModel.getPackageSetMenuId());

                        }else {
                            packageAdapter.setPackageList(response,"");
                        }
                    }else {
                        packageAdapter.setPackageList(response,"");
                    }
                }
            }
        });
    }


    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_to_food_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (month!=null){
                    Intent intent=new Intent(mContext,FoodDateActivity.class);
                    intent.putExtra("month",month);
                    startActivity(intent);
                }else {
                    mDialog.showMsgDialog(null,"当前未制定供餐计划");
                }

            }
        });

        packageAdapter.setOnItemClickListener(new PackageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the adapter's current list, so the position matches the rows on screen.
                List<PackageModel> packageList = packageAdapter.getPackageList();
                Intent intent = new Intent(mContext, PackageDetailActivity.class);
                intent.putExtra("packageId", packageList.get(position).getId());
                intent.putExtra("month",month);
                // state is 0 and problemText is null if the rules request hasn't succeeded yet.
                intent.putExtra("state",state);
                intent.putExtra("problemText",problemText);
                intent.putExtra("endTime",rulesModel==null?"":rulesModel.getEndTime());
                intent.putExtra("ifSpecial",packageList.get(position).getIfSpecial());
                // Food ids go only to the marked package: with state 4 and rule package id "12", a
                // package whose id is 12 gets getFoodIds() and package 13 gets "". Every other
                // case sends "".
                if (rulesModel!=null){
                    if (rulesModel.getState()==4){
                        if (rulesModel.getPackageSetMenuId().equals(String.valueOf(packageList.get(position).getId()))){
                            intent.putExtra("foodId",rulesModel.getFoodIds());
                        }else {
                            intent.putExtra("foodId","");
                        }
                    }else {
                        intent.putExtra("foodId","");
                    }
                }else {
                    intent.putExtra("foodId","");
                }

                startActivity(intent);
            }

            @Override
            public void onStarDetail(int position) {
                showStarDetail(position);
            }
        });

        ll_select_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (im_select.getVisibility()==View.GONE){
                    return;
                }
                showPickerViewRelation();
            }
        });
    }

    /**
     * Opens a modal listing the score entries of the tapped package, styled the same way as the
     * rule notice.
     */
    private void showStarDetail(int position) {
        List<PackageModel> packageList = packageAdapter.getPackageList();
        View view = View.inflate(mContext, R.layout.dialog_star_detail, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);           //不可取消
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        RecyclerView ry_star = view.findViewById(R.id.ry_star);
        // A new star adapter is built for each dialog, so the field always refers to the latest
        // one.
        packageStarAdapter = new PackageStarAdapter(mContext);
        ry_star.setLayoutManager(new LinearLayoutManager(mContext));
        ry_star.setAdapter(packageStarAdapter);
        packageStarAdapter.setStarList(packageList.get(position).getPackageSetMenuScoreVOList());
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    private void showPickerViewRelation() {
        // Shows studentStringList with the previous choice preselected.
        PickerViewUtil.showOptionsPickerView(mContext, studentStringList, currentSelectIndexIncome,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The index is stored before the comparison, so even picking the current
                        // student becomes the next preselection.
                        currentSelectIndexIncome = options1;
                        if (studentStringList.get(options1).equals(currentStudent.getStudentName())) {
                            return;
                        }
                    }
                });

    }

    /**
     * 切换角色
     */
    private void choiceRole(String roleId, String studentId) {
        // The loading dialog closes on both replies; on success the user data is fetched again
        // through syncRole.
        mDialog.showLoadingDialog();
        ApiUser.choiceRoleAndStudent(mContext, roleId, studentId, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("",msg);
            }

            @Override
            public void onSuccess(String response) {
                mDialog.closeDialog();
                syncRole();
            }
        });
    }

    private void syncRole() {
        // Second step after choiceRole: fetches the full user so it can be stored locally.
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.showMsgDialog("",msg);
            }

            @Override
            public void onSuccess(UserModel response) {
                saveUserInfo(response);
            }
        });
    }

    private void saveUserInfo(UserModel response) {
        UserPreferences.setUserInfo(response);
        // The returned role becomes the stored role, and the stored student is cleared, only when
        // that role is flagged current.
        if (response.getRoles().isCurrent()) {
            UserPreferences.setCurrentRole(response.getRoles());
            UserPreferences.removeCurrentStudent();
        }
        // setView fills the header again and re-runs both requests against the updated
        // preferences.
        setView();
        // Posted after storing, so any listener that reads UserPreferences sees the new role.
        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED));
    }
}
