package com.lorbera.user;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of the sign-in and registration flow, closed together once the user is in.
 */
public class ActivityManagerLoginRelated {

    private static final ActivityManagerLoginRelated INSTANCE = new ActivityManagerLoginRelated();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerLoginRelated getInstance() {
        return INSTANCE;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
