/*
 * Role selection shown after registration. It lists two fixed roles, student and teacher, in a
 * vertical RecyclerView with 17dp spacing. Tapping a role starts TeacherBindActivity with that
 * role's code. Tapping tv_miss skips the choice and opens the main page given by the framework
 * listener, marked as coming from login. userRole is read from the user stored by RegistActivity
 * at setup.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.activity.TeacherBindActivity;
import com.lorbera.user.ui.adapter.ChoiceRoleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册后的选择角色页面
 */
public class RegistChoiceRoleActivity extends BaseActivityLoginRelated {

    private TextView tv_miss;
    private RecyclerView ry_select;
    private RolesBean userRole;
    private ChoiceRoleAdapter mAdapter;
    private List<RolesBean> mData;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_choice_role;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        tv_miss = $(R.id.tv_miss);
        tv_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                // The "from_login" flag tells the main page it was reached through the sign-in
                // flow.
                intent.putExtra("from_login", true);
                startActivity(intent);

            }
        });
        ry_select = $(R.id.ry_select);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        ry_select.setLayoutManager(manager);
        // dip2px turns 17dp into pixels for the current screen density before it is passed to the
        // decoration.
        ry_select.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 17)));
        userRole = UserPreferences.getUserInfo().getRoles();
        setAdapter();

    }


    /**
     * The first call builds the two roles and attaches the adapter and click listener. Any later
     * call, once mAdapter exists, only refreshes the list and does not rebuild mData.
     */
    private void setAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mData = new ArrayList<>();
            RolesBean studentRole = new RolesBean();
            // roleId holds a drawable resource id for the role's background, not a server role id.
            studentRole.setRoleId(R.drawable.bg_selection_role_student);
            studentRole.setRoleCode("ROLE_STUDENT");
            studentRole.setRoleName("学生");
            mData.add(studentRole);
            RolesBean teacherRole = new RolesBean();
            teacherRole.setRoleId(R.drawable.bg_selection_role_teacher);
            teacherRole.setRoleCode("ROLE_TEACHER");
            teacherRole.setRoleName("教师");
            mData.add(teacherRole);
            mAdapter = new ChoiceRoleAdapter(mContext, mData);
            ry_select.setAdapter(mAdapter);
            mAdapter.setmOnItemClickListener(new ChoiceRoleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {  
                    // The position indexes straight into mData, so the adapter's order must match
                    // this list.
                    choiceRole(mData.get(position));
                }
            });
        }

    }

    /**
     * Both roles go to the same binding screen. Only roleCode differs, and cardNum is always
     * passed as an empty string.
     */
    private void choiceRole(RolesBean roleBean) {
        //跳转到绑定页面
        Intent intent = new Intent(mContext, TeacherBindActivity.class);
        intent.putExtra("cardNum", "");
        intent.putExtra("roleCode", roleBean.getRoleCode());
        startActivity(intent);


    }

    /**
     * Gives every item a bottom gap and the first item an extra top gap. With a space of 17dp and
     * two items, this gives 17dp above the first item, 17dp between the items, and 17dp below the
     * last.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            //每一项都设置底部间距
            outRect.bottom = space;
            //第一项额外设置顶部间距
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
