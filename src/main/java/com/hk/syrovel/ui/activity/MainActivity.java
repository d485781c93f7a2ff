package com.hk.syrovel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.hk.syrovel.R;
import com.hk.syrovel.ui.fragment.MainHomeFragmentMiddleSchool;
import com.hk.syrovel.ui.fragment.MainShopFragment;
import com.hk.syrovel.utils.LookmeHelper;
import com.hk.syrovel.utils.MessageActionUtil;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.ActivityManagerLoginRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.JpushHelper;
import com.lorbera.user.ui.fragment.MainUserFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The main page: one tab a fragment, chosen in the bottom bar; it opens on the home. Opened right
 * after a login, it closes the screens of the sign-in flow. Only one is open (singleTask): opening
 * it again hands the new extras to the open one.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set when unread messages may have changed while the page was away (a push opened in the
     * background, a message read); the badges are refreshed when it comes back.
     */
    public static boolean updateUnreadMessge;

    private boolean fromLogin;
    private Fragment currentFragment;
    private MainHomeFragmentMiddleSchool homeFragment;
    private MainShopFragment shopFragment;
    private MainUserFragment userFragment;

    /**
     * A push message meant for another student (message_*), routed once that student is chosen.
     */
    private int messageWoher;
    private String messageTypeKey, messageUrl, messageParams, messageStudentId;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        fromLogin = extras.getBoolean("from_login", false);
        readMessageExtras(extras);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getExtras() != null) {
            readMessageExtras(intent.getExtras());
            routeMessage();
        }
    }

    private void readMessageExtras(Bundle extras) {
        messageWoher = extras.getInt("message_woher", 0);
        messageTypeKey = extras.getString("message_type_key");
        messageUrl = extras.getString("message_url");
        messageParams = extras.getString("message_params");
        messageStudentId = extras.getString("message_student_id");
    }

    @Override
    protected void initViewsAndEvents() {
        if (fromLogin) {
            ActivityManagerLoginRelated.getInstance().finishAllActivity();
        }
        homeFragment = new MainHomeFragmentMiddleSchool();
        shopFragment = new MainShopFragment();
        userFragment = new MainUserFragment();
        $(R.id.tab_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(homeFragment);
            }
        });
        $(R.id.tab_shop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(shopFragment);
            }
        });
        $(R.id.tab_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(userFragment);
            }
        });
        showTab(homeFragment);
        if (fromLogin) {
            // pushes to this user reach this device
            JpushHelper.setJpushTagsAndAlias(UserPreferences.getUserInfo());
            // a camera watch another account left on this phone is billed to it
            LookmeHelper.checkVideoWatchTime();
        }
        routeMessage();
    }

    /**
     * Opens the push message of the extras, once: its student, when it is the user's, becomes the
     * current one first.
     */
    private void routeMessage() {
        if (TextUtils.isEmpty(messageTypeKey)) {
            return;
        }
        String typeKey = messageTypeKey;
        messageTypeKey = null;
        UserModel user = UserPreferences.getUserInfo();
        if (user != null && user.getStudent() != null && user.getStudent().getStudentId().equals(messageStudentId)) {
            UserPreferences.setCurrentStudent(user.getStudent());
        }
        Map<String, String> params = messageParams == null ? new HashMap<String, String>()
                : new Gson().<Map<String, String>>fromJson(messageParams, new TypeToken<Map<String, String>>() {
                }.getType());
        MessageActionUtil.handleMessgeAction(this, typeKey, messageUrl, params, null, messageWoher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (updateUnreadMessge) {
            updateUnreadMessge = false;
            // 105: the user centre redraws its unread badge
            EventBus.getDefault().post(new EventCenter<>(105));
        }
    }

    private void showTab(Fragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commit();
        currentFragment = fragment;
    }
}
