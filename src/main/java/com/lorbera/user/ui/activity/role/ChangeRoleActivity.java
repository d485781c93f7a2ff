/*
 * Lists the user's role and student, and switches the active role on the server.
 * initViewsAndEvents builds both lists, wires the click handlers, then loads data from
 * UserPreferences. A role the user does not hold opens card binding. A role the user holds goes
 * through choiceRole, then syncRole, then saveUserInfo. That last step stores the refreshed user,
 * posts a role-changed event and closes the screen. realRole is shared by the role adapter and its
 * click handler, so adapter positions index straight into it.
 */
package com.lorbera.user.ui.activity.role;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.adapter.SelectRoleAdapter;
import com.lorbera.user.ui.adapter.SelectStudentAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/***
 * 切换角色/学生
 */
public class ChangeRoleActivity extends BaseActivity {
    private ImageView im_back;
    private RecyclerView ry_select_role, ry_select_student;
    private LinearLayout ll_add_student;
    private SelectStudentAdapter selectStudentAdapter;
    private SelectRoleAdapter selectRoleAdapter;
    private UserModel userInfo;
    private RolesBean roleBean;
    /**
     * Roles shown by selectRoleAdapter; rebuilt by every bindOtherRole call and read by the role
     * click handler using the adapter position.
     */
    private List<RolesBean> realRole;
    /**
     * Number of entries in realRole whose ifHave is 1; decides whether bindOtherRole filters the
     * list.
     */
    private int roleNum;
    private StudentModel currentStudent;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_role;
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: initView creates the adapters that initEvent attaches listeners to and
        // initData fills.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        im_back = $(R.id.im_back);
        ll_add_student = $(R.id.ll_add_student);
        ry_select_student = $(R.id.ry_select_student);
        ry_select_role = $(R.id.ry_select_role);

        ry_select_role.setLayoutManager(new LinearLayoutManager(getContext()));
        ry_select_role.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));
        selectRoleAdapter = new SelectRoleAdapter(getContext());
        // realRole has not been assigned yet at this point; bindOtherRole later gives the adapter
        // the list it actually shows.
        selectRoleAdapter.setRolesBeans(realRole);
        ry_select_role.setAdapter(selectRoleAdapter);


        ry_select_student.setLayoutManager(new LinearLayoutManager(getContext()));
        ry_select_student.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));
        selectStudentAdapter = new SelectStudentAdapter(getContext());
        ry_select_student.setAdapter(selectStudentAdapter);
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_add_student.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });


        selectStudentAdapter.setOnItemClickListener(new SelectStudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onChangeSchoolClick(int position) {

            }
        });


        // position is taken as an index into realRole, which matches the adapter only because
        // bindOtherRole hands this same list to it.
        selectRoleAdapter.setOnItemClickListener(new SelectRoleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // ifHave 0 means the user lacks the role, so it goes to binding; any other value,
                // such as 1, asks the server to switch with an empty student id.
                if (realRole.get(position).getIfHave()==0) {
                    toAddRoleOrStudent(realRole.get(position).getRoleCode());
                } else {
                    choiceRole(realRole.get(position).getRoleCode(), "");
                }

            }
        });

    }

    private void initData() {
        // Read fresh from UserPreferences on each call, so the rerun from saveUserInfo sees the
        // synced user.
        userInfo = UserPreferences.getUserInfo();
        roleBean = UserPreferences.getCurrentRole();
         currentStudent = UserPreferences.getCurrentStudent();
        // The student list holds at most the single student on userInfo; with no student the
        // adapter is given no list here.
        if (userInfo.getStudent() != null) {
            List<StudentModel> studentModels=new ArrayList<>();
            studentModels.add(userInfo.getStudent());
            selectStudentAdapter.setStudentModels(studentModels);
            bindOtherRole();
        } else {
            bindOtherRole();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }


    /**
     * Builds realRole from the single role in userInfo, which may be null. roleNum counts this
     * call's roles only.
     */
    private void bindOtherRole() {
        realRole = new ArrayList<>();
        roleNum = 0;
        RolesBean rolesBean = userInfo.getRoles();
        realRole.add(rolesBean);
        // With a one-element list, roleNum ends as 1 only when that role is non-null and has
        // ifHave 1, otherwise 0.
        for (int i = 0; i < realRole.size(); i++) {
            if (realRole.get(i) != null) {
                if (realRole.get(i).getIfHave() == 1) {
                    roleNum++;
                }
            }
        }
        // Reached only when the one role has ifHave 1, so it is non-null here; for example,
        // ROLE_TEACHER is kept, while a role with any other code is removed, leaving an empty
        // list.
        if (roleNum > 0) {
            // keep only teacher/student roles the user actually has; backwards, so a removal
            // does not skip the next entry
            for (int i = realRole.size() - 1; i >= 0; i--) {
                if (realRole.get(i).getRoleCode().equals( "ROLE_TEACHER")) {
                    if (realRole.get(i).getIfHave() == 1) {
                    } else {
                        realRole.remove(realRole.get(i));
                    }
                } else if (realRole.get(i).getRoleCode().equals( "ROLE_STUDENT")) {
                    if (realRole.get(i).getIfHave() == 1) {

                    } else {
                        realRole.remove(realRole.get(i));

                    }
                } else {
                    realRole.remove(realRole.get(i));
                }
            }
            selectRoleAdapter.setRolesBeans(realRole);
        } else {
            selectRoleAdapter.setRolesBeans(realRole);

        }

    }

    private void toAddRoleOrStudent(String roleCode) {
        // The chosen role code travels as the "roleCode" extra; this screen stays open underneath.
        Intent intent = new Intent(mContext, CardBindWhenRegistActivity.class);
        intent.putExtra("roleCode", roleCode);
        startActivity(intent);
    }


    private void choiceRole(String roleCode, String studentId) {
        // The server call only records the choice; the local user copy is refreshed separately by
        // syncRole on success.
        ApiUser.choiceRoleAndStudent(mContext, roleCode, studentId, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int errno, String errmsg) {
                mDialog.showMsgDialog("", errmsg);
            }

            @Override
            public void onSuccess(String response) {
                syncRole();
            }
        });
    }


    /**
     * A failed sync shows the server message: the screen stays open and the stored user info is
     * unchanged.
     */
    private void syncRole() {
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                saveUserInfo(userModel);
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                mDialog.showMsgDialog("", errmsg);
            }
        });
    }
    /**
     * The parameter shadows the userInfo field and is the copy just returned by the server.
     */
    private void saveUserInfo(UserModel userInfo) {
        UserPreferences.setUserInfo(userInfo);
        // The current role and current student are replaced only when the returned role is flagged
        // current; in that case the stored student is cleared because it belonged to the previous
        // role.
        if (userInfo.getRoles() != null && userInfo.getRoles().isCurrent()) {
            UserPreferences.setCurrentRole(userInfo.getRoles());
            UserPreferences.removeCurrentStudent();
        }
        // Rebuilds both lists from the preferences just written, before the screen closes.
        initData();
        // notify that the role has changed
        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED));
        finish();
    }


    /**
     * Adds a fixed bottom gap below every item; no top, left or right offset is set.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }

}
