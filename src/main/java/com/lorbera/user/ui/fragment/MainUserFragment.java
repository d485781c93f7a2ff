/*
 * Shows the account tab. It reads the stored user, current role and current student from
 * UserPreferences, fills the header, and routes each menu row to a screen. Most rows go to
 * LoginActivity instead when no user is stored. loadUser is the single refresh path; it runs at
 * setup, on several EventCenter codes and after a server sync. syncRole fetches the user from
 * ApiUser.synchronous, saves it, clears the current student, reloads the header and restarts the
 * host main page. onUserVisible posts event 113, which onEventComming answers with loadUser, so
 * every return to the tab re-reads preferences.
 */
package com.lorbera.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.NoPayModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.UserDetailMessageActivity;
import com.lorbera.user.ui.activity.feedbak.NewFeedBackActivity;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.message.NewMsgActivityActivity;
import com.lorbera.user.ui.activity.regist.AboutUsActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.utils.MessageHelper;

import de.greenrobot.event.EventBus;

public class MainUserFragment extends BaseLazyFragment {
    private RelativeLayout rl_change_role, rl_feedback, rl_help;
    protected TextView tv_user_account;
    private TextView tv_user_name;
    private ImageView iv_user_head, iv_user_camera;
    private TextView tv_login_btn;
    private LinearLayout rl_to_detail;
    /**
     * A null value means no one is logged in. Each gated click reads this field when it happens,
     * so it reflects the last loadUser.
     */
    private UserModel userInfo;
    /**
     * Only checked in loadUser: the unread-message badge is refreshed only when a current role is
     * stored.
     */
    private RolesBean roleBean;
    private StudentModel currentStudent;

    /**
     * onActivityResult answers this code and REQUESTCODE_TO_STUDENT_EDIT with syncRole, but only
     * on RESULT_OK.
     */
    public static final int REQUESTCODE_TO_DETAIL = 101;
    public static final int REQUESTCODE_TO_WALLET = 102;
    public static final int REQUESTCODE_TO_STUDENT_EDIT = 103;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_parent_main_tab_me;
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: initViews must look up the views before initEvent attaches listeners to
        // them, and before loadUser writes into them. Otherwise these calls hit null fields.
        StatusBarUtil.setLightMode(getActivity());
        initViews();
        initEvent();
        loadUser();
    }

    private void initViews() {
        ((TextView) $(R.id.title_text)).setText("我的");
        $(R.id.title_back).setVisibility(View.GONE);
        ((ImageView) $(R.id.title_right_icon)).setImageResource(R.drawable.user_message_black);
        $(R.id.title_right_icon).setVisibility(View.VISIBLE);
        // The message icon opens the message screen for a stored user and the login screen
        // otherwise.
        $(R.id.title_right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    toLogin();
                } else {
                    Intent intent = new Intent(mContext, NewMsgActivityActivity.class);
                    startActivity(intent);
                }
            }
        });

        tv_login_btn = $(R.id.tv_login_btn);

        rl_to_detail = $(R.id.rl_to_detail);
        iv_user_head = $(R.id.iv_user_head);
        iv_user_camera = $(R.id.iv_camera);
        tv_user_name = $(R.id.tv_user_name);
        tv_user_account = $(R.id.tv_user_account);

        rl_feedback = $(R.id.rl_feedback);
        rl_help = $(R.id.rl_help);
        rl_change_role = $(R.id.rl_change_role);
    }

    private void initEvent() {
        // This row opens AboutUsActivity and, unlike the other rows, needs no login.
        rl_change_role.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        // This row opens NewFeedBackActivity when a user is stored and the login screen otherwise.
        rl_help.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (userInfo == null) {
                    toLogin();
                } else {
                    Intent intent = new Intent(mContext, NewFeedBackActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Goes through toUserDetail, which starts the screen for a result so that returning with
        // RESULT_OK triggers a server sync.
        rl_to_detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (userInfo == null) {
                    toLogin();
                } else {
                    toUserDetail();
                }
            }
        });
        // The two-argument $ looks up rl_guide and attaches the listener in one call. The row
        // opens SettingActivity for a stored user.
        $(R.id.rl_guide, new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (userInfo == null) {
                    toLogin();
                } else {
                    startActivity(new Intent(mContext, SettingActivity.class));
                }
            }
        });
        // This row opens HelpActivity when a user is stored and the login screen otherwise.
        rl_feedback.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (userInfo == null) {
                    toLogin();
                } else {
                    Intent intent = new Intent(mContext, HelpActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void sideSyncRole() {
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onFailure(int code, String message) {
                Intent intent = new Intent(mContext, ChangeRoleActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSuccess(UserModel resp) {
                saveUserInfos(resp);
                Intent intent = new Intent(mContext, ChangeRoleActivity.class);
                startActivity(intent);
            }
        });
    }


    private void saveUserInfos(UserModel resp) {
        if (resp.getRoles() != null && resp.getRoles().getRoleCode() != null) {
            if (resp.getRoles().getRoleCode().equals("ROLE_STUDENT")) {
                if (TextUtils.isEmpty(resp.getNickName())) {
                    if (resp.getStudent() != null) {
                        resp.setNickName(resp.getStudent().getStudentName());
                        if (TextUtils.isEmpty(resp.getUserName())) {
                            resp.setUserName(resp.getStudent().getStudentName());
                        }
                    }
                }
            }
        }

        UserPreferences.setUserInfo(resp);
        UserPreferences.setCurrentRole(resp.getRoles());
        UserPreferences.removeCurrentStudent();
    }

    private void loadUser() {
        // initUserInfo must run first, because bindViews and the roleBean check below both read
        // the fields it reloads.
        initUserInfo();
        bindViews();
        if (roleBean != null) {
            // Finds the badge view by id on each call rather than caching it.
            MessageHelper.updateUnreadMessge(mContext, $(R.id.tv_home_message_count), false);
            loadPrice();
        }
    }

    private void loadPrice() {
    }

    private void initOrder() {
        ApiPackagePay.getCheckOrder(mContext, new ApiBase.ResponseMoldel<NoPayModel>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.showMsgDialog("", message);
            }

            @Override
            public void onSuccess(NoPayModel resp) {
                resp.getNumber();
            }
        });
    }

    private void initUserInfo() {
        // All three values are re-read on every loadUser, so data saved by syncRole or by other
        // screens shows up here.
        userInfo = UserPreferences.getUserInfo();
        roleBean = UserPreferences.getCurrentRole();
        currentStudent = UserPreferences.getCurrentStudent();
    }

    private void bindViews() {
        if (userInfo != null) {
            tv_login_btn.setVisibility(View.GONE);
            tv_user_account.setVisibility(View.VISIBLE);
            tv_user_name.setVisibility(View.VISIBLE);
            // An empty or null nickname falls back to the placeholder text.
            tv_user_name.setText(TextUtils.isEmpty(userInfo.getNickName()) ? "神秘用户" : userInfo.getNickName());
            ((ViewGroup) iv_user_head.getParent()).setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_user_name_edit);
            // setCompoundDrawables draws a drawable within its bounds. Without these bounds the
            // edit icon next to the name would be zero-sized.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_user_name.setCompoundDrawables(null, null, drawable, null);
            tv_user_account.setText(userInfo.getAccountNo());
            ImageLoaderHelper.displayImage(mContext, userInfo.getImageUrl(), iv_user_head, R.drawable.default_user_head);
        } else {
            // The logged-out state hides the name, account and avatar block and shows the login
            // button. The name view still gets the placeholder text and loses its edit icon, so it
            // is in a consistent state if shown again.
            tv_user_account.setVisibility(View.GONE);
            tv_user_name.setVisibility(View.GONE);
            ((ViewGroup) iv_user_head.getParent()).setVisibility(View.GONE);
            tv_login_btn.setVisibility(View.VISIBLE);
            tv_user_name.setText("未登录");
            tv_user_name.setCompoundDrawables(null, null, null, null);
        }
    }

    private void toLogin() {
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Code 105 refreshes only the unread badge, and 107 fetches from the server. The
        // role-changed code, 111 and 113 just reload from preferences, with no network call.
        switch (eventCenter.getEventCode()) {
            case BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED:
                loadUser();
                break;
            // Unlike loadUser, this refresh is not gated on roleBean being stored.
            case 105:
                MessageHelper.updateUnreadMessge(mContext, $(R.id.tv_home_message_count), false);
                break;
            case 107:
                syncRole();
                break;
            case 111:
                loadUser();
                break;
            case 113:
                loadUser();
                break;
            default:
                break;
        }
    }

    private void toUserDetail() {
        Intent intent = new Intent(mContext, UserDetailMessageActivity.class);
        // The result comes back through onActivityResult under REQUESTCODE_TO_DETAIL.
        startActivityForResult(intent, REQUESTCODE_TO_DETAIL);
    }


    private void syncRole() {
        // On failure nothing is saved or redrawn, so the header keeps its previously stored user.
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(UserModel resp) {
                saveUserInfo(resp);
            }
        });
    }

    private void saveUserInfo(UserModel resp) {
        // The user and role must be saved before onStudentChanged, because loadUser re-reads them
        // from preferences. The current student is removed on every successful sync.
        UserPreferences.setUserInfo(resp);
        UserPreferences.setCurrentRole(resp.getRoles());
        UserPreferences.removeCurrentStudent();
        onStudentChanged();
    }

    private void onStudentChanged() {
        // Redraws this tab from the freshly saved data, then restarts the host main page so it can
        // react to the change too.
        loadUser();
        updateHomeViews();
    }

    private void updateHomeViews() {
        // The target class comes from the framework listener's getMainPage. The boolean extra
        // marks that the launch came from this fragment after a user sync.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("studentChangedInUserFragment", true);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, for example a cancelled screen, leaves the stored user untouched
        // and makes no network call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_TO_DETAIL:
                    syncRole();
                    break;
                case REQUESTCODE_TO_STUDENT_EDIT:
                    syncRole();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onUserVisible() {
        // Posting 113 rather than calling loadUser directly sends the refresh through
        // onEventComming.
        EventBus.getDefault().post(new EventCenter<>(113));
    }
}
