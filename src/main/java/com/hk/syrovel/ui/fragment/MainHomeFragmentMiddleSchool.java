/*
 * Home screen for middle-school users, built on the base home fragment. After the base setup, it
 * attaches the three menu click handlers only when user info exists and the examine state is
 * neither 0 nor 2. Each handler sends a user with no user info to the login screen. Otherwise the
 * first and third handlers open their screens directly. The second handler first asks the server
 * for the teacher's duty access type, then picks one of two dorm-check screens based on the reply.
 */
package com.hk.syrovel.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.activity.CarPassingHomeActivity;
import com.hk.syrovel.ui.activity.DormCheckSleepCondActivity;
import com.hk.syrovel.ui.activity.DormCheckStatisticsActivity;
import com.hk.syrovel.ui.activity.SafeCampusListActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.TeacherDutyAccessModel;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.ui.activity.login.LoginActivity;

/**
 * 首页Fragment——中学版
 */
public class MainHomeFragmentMiddleSchool extends BaseMainHomeFragment {
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // When this returns early, this class attaches no click listeners, so the three menu
        // entries do nothing on tap from here.
        if (userInfo == null || userInfo.getExamineState() == 2 || userInfo.getExamineState() == 0) return;
        //安全校园
        $(R.id.menu_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read again when the click happens, not when the listener was
                // attached, so the login fallback follows whatever userInfo holds at that moment.
                if (userInfo == null) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                } else
                    startActivity(new Intent(getActivity(), SafeCampusListActivity.class));
            }
        });

        //寝室到课管理
        $(R.id.menu_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo == null) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                } else
                    ApiUser.getTeacherCheckDuty(mContext, new ApiBase.ResponseMoldel<TeacherDutyAccessModel>() {
                        @Override
                        public void onSuccess(TeacherDutyAccessModel response) {
                            if (response.getType() != 2)
                                startActivity(new Intent(getActivity(), DormCheckSleepCondActivity.class).putExtra("type", response.getType()));
                            else
                                startActivity(new Intent(getActivity(), DormCheckStatisticsActivity.class).putExtra("schoolId", "").putExtra("schoolName", userInfo.getSchoolName()).putExtra("periodId", "").putExtra("stageId", "").putExtra("clazzId", "").putExtra("type", response.getType()));
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A failed duty lookup opens no screen and only shows the server's
                            // message in a dialog.
                            mDialog.showMsgDialog(null, msg);
                        }
                    });
            }
        });

        //过车识别
        $(R.id.menu_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo == null) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                } else
                    startActivity(new Intent(getActivity(), CarPassingHomeActivity.class));
            }
        });
    }

    /**
     * This and the visibility overrides below only pass through to the base implementations.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    protected int getContentViewLayoutID() {
        // The base fragment inflates this layout, which must contain menu_1, menu_2 and menu_3 for
        // the lookups above.
        return R.layout.fragment_main_home_middle;
    }
}
