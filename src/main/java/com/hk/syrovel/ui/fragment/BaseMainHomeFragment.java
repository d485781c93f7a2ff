/*
 * Loads and shows the shared home content in a lazily loaded fragment. When views are set up it
 * reads the signed-in user, fills in the school name and applies the menu list cached in
 * UserPreferences. The first time the tab becomes visible it fetches menus, banners, notices and
 * attendance; later visits refresh attendance only, and a role change event re-reads the user and
 * reloads it all. Each network success checks getView first, since a reply can arrive after the
 * view is gone. Failures are ignored, leaving whatever was last shown.
 */
package com.hk.syrovel.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiAttendance;
import com.hk.syrovel.api.ApiBanner;
import com.hk.syrovel.model.HomeAttendanceModel;
import com.hk.syrovel.utils.BannerClickUtil;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.BannerModel;
import com.lorbera.framework.model.TextBannerModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.UserModel;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's common part: the signed-in user (userInfo) with the student the app works for,
 * the menus of the user's role, the banners (a tap goes where BannerClickUtil routes it) and
 * notices of the home, and the student's attendance today. Signed out it shows only the menus.
 * Subclasses give the layout and wire the menus.
 */
public abstract class BaseMainHomeFragment extends BaseLazyFragment {

    /**
     * The place of the app whose banners and notices the home shows.
     */
    private static final int BANNER_PLACE_HOME = 1;

    /**
     * Null when nobody is signed in; loadData and onUserVisible both check it, so a signed-out
     * home makes no requests.
     */
    protected UserModel userInfo;

    @Override
    protected void initViewsAndEvents() {
        readUser();
        // With no user or no school name, the text stays as the layout has it.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSchoolName())) {
            ((TextView) $(R.id.tv_school_name)).setText(userInfo.getSchoolName());
        }
        // The cached menus show at once; loadMenus later replaces them with the server's list.
        showMenus(UserPreferences.getHomeMenuList());
    }

    /**
     * The signed-in user; the user's own student becomes the current one when none is chosen
     * (a role change clears it).
     */
    private void readUser() {
        userInfo = UserPreferences.getUserInfo();
        // A student already chosen is kept; only an empty current student is filled from the
        // user's own.
        if (userInfo != null && userInfo.getStudent() != null && UserPreferences.getCurrentStudent() == null) {
            UserPreferences.setCurrentStudent(userInfo.getStudent());
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Only the first visibility runs the full load; onUserVisible handles later visits.
        loadData();
    }

    @Override
    protected void onUserVisible() {
        // Returning to the tab refreshes only attendance; menus, banners and notices stay as last
        // loaded.
        if (userInfo != null) {
            loadAttendance();
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED) {
            // The user is read again before reloading, since the role change can give a different
            // user record and student.
            readUser();
            loadData();
        }
    }

    private void loadData() {
        if (userInfo == null) {
            return;
        }
        loadMenus();
        loadBanners();
        loadAttendance();
    }

    private void loadMenus() {
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> menus) {
                // Cached before showing, so the next start shows these menus before any request
                // returns.
                UserPreferences.setHomeMenuList(menus);
                showMenus(menus);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Shows the menus the list names (by their view's id, menu_1 ...) and hides the others; with
     * no list yet all show.
     */
    private void showMenus(List<HomeMenuModel> menus) {
        // A null list leaves the layout's own visibilities unchanged; a null view means the
        // fragment's views are gone.
        if (menus == null || getView() == null) {
            return;
        }
        List<String> codes = new ArrayList<>();
        for (HomeMenuModel menu : menus) {
            codes.add(menu.getMenuCode());
        }
        ViewGroup ll_menus = $(R.id.ll_menus);
        // Every child needs an id, since getResourceEntryName throws for a view without one.
        for (int i = 0; i < ll_menus.getChildCount(); i++) {
            View menu = ll_menus.getChildAt(i);
            // A child is matched by its id's entry name, e.g. a view with id menu_3 shows only if
            // some menu code equals "menu_3".
            boolean given = codes.contains(getResources().getResourceEntryName(menu.getId()));
            menu.setVisibility(given ? View.VISIBLE : View.GONE);
        }
    }

    private void loadBanners() {
        ApiBanner.getAppBannerList(mContext, BANNER_PLACE_HOME, new ApiBase.ResponseMoldel<List<BannerModel>>() {
            @Override
            public void onSuccess(List<BannerModel> banners) {
                if (getView() == null) {
                    return;
                }
                LinearLayout ll_banner = $(R.id.ll_banner);
                // Old banners are removed first, so a reload after a role change does not add to
                // them.
                ll_banner.removeAllViews();
                for (final BannerModel banner : banners) {
                    ImageView image = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_home_banner, ll_banner, false);
                    ImageLoaderHelper.displayImage(mContext, banner.getImageUrl(), image, R.drawable.ic_default_empty);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The banner's type and parameter string go unchanged to
                            // BannerClickUtil, which decides where the tap leads.
                            BannerClickUtil.click(mContext, banner.getType(), banner.getParamStr());
                        }
                    });
                    ll_banner.addView(image);
                }
                // The whole banner scroll area hides when the list is empty.
                $(R.id.hsv_banner).setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // Text notices use the same place as the images but load independently, so either can show
        // without the other.
        ApiBanner.getAppBannerTextList(mContext, BANNER_PLACE_HOME, new ApiBase.ResponseMoldel<List<TextBannerModel>>() {
            @Override
            public void onSuccess(List<TextBannerModel> notices) {
                if (getView() == null) {
                    return;
                }
                List<String> titles = new ArrayList<>();
                for (TextBannerModel notice : notices) {
                    titles.add(notice.getTitle());
                }
                ((MarqueeView) $(R.id.mv_notice)).startWithList(titles);
                // Only titles reach the marquee; an empty list hides the notice bar.
                $(R.id.ll_notice).setVisibility(titles.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * The student's day at the school gate; hidden for a user with no student (type 0).
     */
    private void loadAttendance() {
        ApiAttendance.getClockingInNowDay(mContext, new ApiBase.ResponseMoldel<HomeAttendanceModel>() {
            @Override
            public void onSuccess(HomeAttendanceModel attendance) {
                if (getView() == null) {
                    return;
                }
                // Visibility is set both ways, since a role change can switch between a user with
                // a student and one without.
                $(R.id.ll_attendance).setVisibility(attendance.getType() == 0 ? View.GONE : View.VISIBLE);
                if (attendance.getType() == 0) {
                    return;
                }
                ImageLoaderHelper.displayImage(mContext, attendance.getStudentHead(), (ImageView) $(R.id.iv_student_head), R.drawable.default_user_head);
                ((TextView) $(R.id.tv_student_name)).setText(attendance.getStudentName());
                ((TextView) $(R.id.tv_attendance_state)).setText(attendance.getClockingInStatue());
                // Built from whichever times exist, e.g. arrival 07:50 and leaving 17:10 give "到校
                // 07:50  离校 17:10"; a leaving time alone gives a string that starts with two
                // spaces.
                String time = "";
                if (!TextUtils.isEmpty(attendance.getClockingInTime())) {
                    time = "到校 " + attendance.getClockingInTime();
                }
                if (!TextUtils.isEmpty(attendance.getHomeTime())) {
                    time += "  离校 " + attendance.getHomeTime();
                }
                ((TextView) $(R.id.tv_attendance_time)).setText(time);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
