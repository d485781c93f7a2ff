/*
 * Exercises the safe-campus screens: a home pager with a cameras page and three alert kinds, alert
 * lists by time range with paging, an alert's detail with its picture or video, the new-message
 * counts, and the trace search. Helpers select tabs and settle the main looper, then read the view
 * of the pager's current page. The count and trace checks call ApiGrowth directly with callbacks
 * that write into one-element arrays, so a result is there once settle has run the reply. The
 * video tests call the detail's SurfaceView callbacks by hand to start and stop its player.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hk.syrovel.api.ApiGrowth;
import com.hk.syrovel.model.CampusTraceSearchModel;
import com.hk.syrovel.model.SafeCampusCameraModel;
import com.hk.syrovel.model.SafeCampusInOutModel;
import com.hk.syrovel.model.SafeCampusMsgCountModel;
import com.hk.syrovel.ui.activity.SafeCampusInOutDetailActivity;
import com.hk.syrovel.ui.activity.SafeCampusListActivity;
import com.hk.syrovel.ui.activity.lookme.detail.VideoPreviewActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * J69 safe campus home, J70 camera areas, J71 in/out alerts by kind and range, J72 an alert's
 * detail, J73 the new-message counts and the trace search.
 */
public class SafeCampusTest extends AppTestBase {

    /**
     * The message of the last refused trace search. trace's failure callback writes it, and the
     * test reads it after the call.
     */
    private String refused;

    /**
     * Tab positions in tab_kind and the pager. Position 0, shown first, is the cameras page.
     */
    private static final int INTRUSION = 1, NOT_THIS_BUILDING = 2, UNIDENTIFIED = 3;

    @Test
    public void homeHasTheCamerasAndEachKindOfAlert() {
        signInByCode("13800000001");
        SafeCampusListActivity home = open();
        ViewPager pager = home.findViewById(R.id.viewPager);
        TabLayout kinds = home.findViewById(R.id.tab_kind);
        // Four pages: cameras at 0 and the three alert kinds at 1 to 3. Selecting a kind's tab
        // moves the pager to the same position.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("未识别", kinds.getTabAt(UNIDENTIFIED).getText());
        select(kinds, UNIDENTIFIED);
        assertEquals(UNIDENTIFIED, pager.getCurrentItem());
        assertEquals("平安校园", title(home.findViewById(R.id.titlebar)));
    }

    @Test
    public void camerasByAreaBuildingAndTypeOpenTheirLiveView() {
        signInByCode("13800000001");
        SafeCampusListActivity home = open();
        // With no tab chosen, the current page is position 0, the cameras page with its area tabs.
        View page = page(home.findViewById(R.id.viewPager));
        ViewPager areas = page.findViewById(R.id.tab_content);
        TabLayout areaTabs = page.findViewById(R.id.tab_area);
        assertEquals(3, areaTabs.getTabCount());
        // Area tabs use custom views whose first child holds the label, so getText on the tab
        // itself would not give it.
        assertEquals("校门区", ((TextView) ((LinearLayout) areaTabs.getTabAt(0).getCustomView()).getChildAt(0)).getText());

        View gates = page(areas);
        TabLayout buildings = gates.findViewById(R.id.tab_building), types = gates.findViewById(R.id.tab_type);
        RecyclerView cameras = gates.findViewById(R.id.rv_content);
        assertEquals("南门", buildings.getTabAt(1).getText());
        assertEquals(3, types.getTabCount());
        // At building 0 and type 0 there is one camera row. Type 2 shows a different camera, and
        // building 1 with type 2 has none, so no_data shows.
        assertEquals(1, rows(cameras));
        assertEquals("入口", text(item(cameras, 0), R.id.tv_name));
        select(types, 2);
        assertEquals("周界", text(item(cameras, 0), R.id.tv_name));
        select(buildings, 1);
        assertEquals(0, rows(cameras));
        assertEquals(View.VISIBLE, gates.findViewById(R.id.no_data).getVisibility());

        // The south gate's camera was streaming at the last check; a pull down checks it again.
        select(types, 0);
        assertEquals(View.GONE, item(cameras, 0).findViewById(R.id.tv_offline).getVisibility());
        pull((SmartRefreshLayout) gates.findViewById(R.id.mRefresher), false);
        assertEquals(View.VISIBLE, item(cameras, 0).findViewById(R.id.tv_offline).getVisibility());
        // After the pull the server reports camera 503 as not streaming. The live view gets the
        // row's model as the Serializable extra item and shows its offline mark.
        assertFalse(server.cameraFlowing(503));
        tap(item(cameras, 0));
        VideoPreviewActivity live = next(home, VideoPreviewActivity.class);
        assertEquals(503, ((SafeCampusCameraModel) live.getIntent().getSerializableExtra("item")).getId());
        assertEquals(View.VISIBLE, live.findViewById(R.id.camera_offline).getVisibility());

        // The third area's page has its own building tabs and rows, built when its tab is
        // selected.
        select(areaTabs, 2);
        assertEquals(2, areas.getCurrentItem());
        View dorms = page(areas);
        assertEquals(3, ((TabLayout) dorms.findViewById(R.id.tab_building)).getTabCount());
        assertEquals("门厅", text(item(dorms.findViewById(R.id.rv_content), 0), R.id.tv_name));
        // an area visited again (its page dropped once the pager slid away) has its camera types once
        slide(areas);
        // Each slide lets the pager drop the page left behind. Coming back to area 0 therefore
        // rebuilds its page, and its type tabs must still number 3.
        select(areaTabs, 0);
        slide(areas);
        assertEquals(3, ((TabLayout) page(areas).findViewById(R.id.tab_type)).getTabCount());
    }

    @Test
    public void alertsOfEachKindByRangeAndPage() {
        signInByCode("13800000001");
        SafeCampusListActivity home = open();
        View intrusions = kind(home, INTRUSION);
        RecyclerView list = intrusions.findViewById(R.id.rv_content);
        TabLayout ranges = intrusions.findViewById(R.id.tab_law);
        // Range 0 lists 2 rows, range 1 lists 5, and range 2 lists 20. One load-more takes that to
        // 22. A second load-more adds nothing, and a refresh goes back to the first 20.
        assertEquals(2, rows(list));
        assertEquals("翻越东门周界", text(item(list, 0), R.id.tv_title));
        select(ranges, 1);
        assertEquals(5, rows(list));
        select(ranges, 2);
        assertEquals(20, rows(list));
        SmartRefreshLayout refresher = intrusions.findViewById(R.id.mRefresher);
        pull(refresher, true);
        assertEquals(22, rows(list));
        pull(refresher, true);
        assertEquals(22, rows(list));
        pull(refresher, false);
        assertEquals(20, rows(list));

        // Selecting another kind leaves the intrusions page's state alone, which the return at the
        // end checks.
        RecyclerView others = kind(home, NOT_THIS_BUILDING).findViewById(R.id.rv_content);
        assertEquals(1, rows(others));
        assertEquals("进入2号宿舍楼", text(item(others, 0), R.id.tv_title));

        View unidentified = kind(home, UNIDENTIFIED);
        // The unidentified kind is empty for range 0, so no_data shows. Range 1 hides it and lists
        // 2 rows.
        assertEquals(View.VISIBLE, unidentified.findViewById(R.id.no_data).getVisibility());
        select(unidentified.findViewById(R.id.tab_law), 1);
        assertEquals(View.GONE, unidentified.findViewById(R.id.no_data).getVisibility());
        RecyclerView unknown = unidentified.findViewById(R.id.rv_content);
        assertEquals(2, rows(unknown));
        tap(item(unknown, 0));
        SafeCampusInOutDetailActivity detail = next(home, SafeCampusInOutDetailActivity.class);
        // The detail's title follows the alert kind. For an unidentified alert, the first child of
        // the extra-info block is hidden.
        assertEquals("未识别详细记录", title(detail.findViewById(R.id.title_bar)));
        assertEquals(View.GONE, ((LinearLayout) detail.findViewById(R.id.layout_extra_info)).getChildAt(0).getVisibility());
        assertEquals("位置：东门入口", text(detail.findViewById(android.R.id.content), R.id.tv_cam_loc));
        // back on the intrusions, the range and the rows are those left there
        View again = kind(home, INTRUSION);
        assertEquals(2, ((TabLayout) again.findViewById(R.id.tab_law)).getSelectedTabPosition());
        assertEquals(20, rows(again.findViewById(R.id.rv_content)));
    }

    @Test
    public void alertDetailShowsThePersonTheCameraAndThePicture() {
        // The second intrusion row is an alert with a picture, not a video.
        SafeCampusInOutDetailActivity detail = detail(INTRUSION, 1);
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("侵入详细记录", title(detail.findViewById(R.id.title_bar)));
        assertTrue(text(screen, R.id.tv_information).endsWith("夜间进入1号教学楼"));
        assertEquals("姓名：李明", text(screen, R.id.tv_name));
        assertEquals("院系/部门：信息工程学院", text(screen, R.id.tv_deptName));
        assertEquals("电话：13800000002", text(screen, R.id.tv_tel));
        assertEquals("区域：教学区", text(screen, R.id.tv_cam_area));
        assertEquals("类型：出入口", text(screen, R.id.tv_cam_type));
        assertEquals("IP：10.20.2.11", text(screen, R.id.tv_cam_ip));
        // Tapping the picture opens the enlarged view. Back closes only that view and leaves the
        // screen open.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mSurfaceImage).getVisibility());
        tap(detail, R.id.mSurfaceImage);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeLayout).getVisibility());
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.relativeLayout).getVisibility());
        assertFalse(detail.isFinishing());
        // a picture has no player: its pause button does nothing
        tap(detail, R.id.btn_pause);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void alertVideoPlaysWithItsTimeAndProgress() {
        SafeCampusInOutDetailActivity detail = detail(NOT_THIS_BUILDING, 0);
        // Creating the surface starts the player on it. settle lets the clip's length reach the
        // end-time label.
        surface(detail, true);
        settle();
        View screen = detail.findViewById(android.R.id.content);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_start).getVisibility());
        assertEquals("0:15", text(screen, R.id.tv_end_time));
        SeekBar progress = detail.findViewById(R.id.iv_dur);
        // Playback advances off the test thread, so the loop waits for the seek bar to move
        // instead of idling a fixed time.
        idleUntil("the first second played", () -> progress.getProgress() > 0);
        assertFalse("0:00".equals(text(screen, R.id.tv_start_time)));
        // Leaving the screen takes its surface away, which stops the clock and the player.
        surface(detail, false);
    }

    @Test
    public void alertVideoClockStopsWhilePausedAndPlaysAgainOnANewSurface() {
        SafeCampusInOutDetailActivity detail = detail(NOT_THIS_BUILDING, 0);
        View screen = detail.findViewById(android.R.id.content);
        surface(detail, true);
        settle();
        // Waits until two seconds have shown, pauses, then lets 2.5 seconds of wall-clock time
        // pass (2_500_000_000 ns by nanoTime). The shown time must not change over that wait.
        idleUntil("two seconds played", () -> "0:02".equals(text(screen, R.id.tv_start_time)));
        tap(detail, R.id.btn_pause);
        String shown = text(screen, R.id.tv_start_time);
        long until = System.nanoTime() + 2_500_000_000L;
        idleUntil("two seconds paused", () -> System.nanoTime() > until);
        assertEquals(shown, text(screen, R.id.tv_start_time));

        // The app goes to the background and back, twice, the second time before the first frame.
        surface(detail, false);
        // The surface comes and goes twice. The clip must still start over from 0:00 and reach
        // 0:01, with the start button hidden.
        surface(detail, true);
        surface(detail, false);
        surface(detail, true);
        settle();
        assertEquals(View.GONE, detail.findViewById(R.id.btn_start).getVisibility());
        idleUntil("the clip played from its start", () -> "0:01".equals(text(screen, R.id.tv_start_time)));
        surface(detail, false);
    }

    @Test
    public void newCountsFallAsTheListsShowTheRecords() {
        signInByCode("13800000005");
        SafeCampusMsgCountModel counts = counts();
        // These are the counts before any list is opened for this user.
        assertEquals(27, counts.getPreventionNewCount());
        assertEquals(4, counts.getDormitoryNewCount());
        assertEquals(3, counts.getUnidentificationNewCount());
        assertEquals(34, counts.getLocusNewCount());

        // Opening the not-this-building page shows today's records of its own and its neighbours.
        select(open().findViewById(R.id.tab_kind), NOT_THIS_BUILDING);
        settle();
        trace("李明");
        // After opening one kind's list and running a trace search, prevention falls 27 to 25,
        // dormitory 4 to 3, and locus 34 to 29, a drop of 5. Unidentified stays at 3.
        counts = counts();
        assertEquals(25, counts.getPreventionNewCount());
        assertEquals(3, counts.getDormitoryNewCount());
        assertEquals(3, counts.getUnidentificationNewCount());
        assertEquals(29, counts.getLocusNewCount());
    }

    @Test
    public void traceSearchFindsAPersonByNameOrPhone() {
        signInByCode("13800000001");
        CampusTraceSearchModel byName = trace("李明");
        assertEquals(5, byName.getTotal());
        SafeCampusInOutModel.SafeCampusInOutItemModel latest = byName.getDatas().get(0);
        assertEquals("进入1号教学楼", latest.getContent());
        assertEquals("1号教学楼大厅", latest.getCameraLocation());
        // A search by phone number finds the same 5 records as the search by name. An unknown name
        // returns an empty page rather than a refusal.
        assertEquals(5, trace("13800000002").getTotal());
        assertEquals(0, trace("无此人").getDatas().size());
        // A blank query is refused. trace returns null, and refused holds the message.
        assertNull(trace(" "));
        assertEquals("请输入姓名或手机号", refused);
    }

    // ---- helpers ----

    private static SafeCampusListActivity open() {
        // No intent is passed, and settle lets the first load of the tabs and pages land.
        SafeCampusListActivity home = launch(SafeCampusListActivity.class, null);
        settle();
        return home;
    }

    private static void select(TabLayout tabs, int position) {
        tabs.getTabAt(position).select();
        // settle after select lets the page react to the tab before anything reads it.
        settle();
    }

    /** Lets the pager's slide end, as drawing frames would, so it drops the pages left behind. */
    private static void slide(ViewPager pager) {
        // Moving the main clock a second puts the scroller's time past the slide's end.
        // computeScroll then runs the steps that drawn frames would, and settle runs what they
        // post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        settle();
    }

    /** The view of the pager's current page. */
    private static View page(ViewPager pager) {
        // The page's view is read from the fragment that the adapter's getItem returns, so the
        // helper relies on getItem giving the fragment already on screen.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The alerts page of one kind, chosen by its tab. */
    private static View kind(SafeCampusListActivity home, int kind) {
        select(home.findViewById(R.id.tab_kind), kind);
        return page(home.findViewById(R.id.viewPager));
    }

    private static SafeCampusMsgCountModel counts() {
        // A one-element array lets the anonymous callback store the reply, since it can only
        // capture effectively final locals. The value is there only after settle, and a failure
        // throws from the callback to fail the test.
        SafeCampusMsgCountModel[] counts = new SafeCampusMsgCountModel[1];
        ApiGrowth.getBuildingMessageCount(RuntimeEnvironment.getApplication(), new ApiBase.ResponseMoldel<SafeCampusMsgCountModel>() {
            @Override
            public void onSuccess(SafeCampusMsgCountModel data) {
                counts[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        settle();
        return counts[0];
    }

    /** The first page of a trace search; null when refused, with the reason in refused. */
    private CampusTraceSearchModel trace(String query) {
        // The page argument "1" asks for the first page. Unlike counts, a failure here stores its
        // message in refused and leaves found[0] null.
        CampusTraceSearchModel[] found = new CampusTraceSearchModel[1];
        ApiGrowth.getBuildingLocusSearch(RuntimeEnvironment.getApplication(), query, "1", new ApiBase.ResponseMoldel<CampusTraceSearchModel>() {
            @Override
            public void onSuccess(CampusTraceSearchModel data) {
                found[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                refused = msg;
            }
        });
        settle();
        return found[0];
    }

    /** Signed in, the detail of the alert in that row of one kind. */
    private SafeCampusInOutDetailActivity detail(int kind, int row) {
        // Each detail call signs in as the same user and starts again from the home screen, so the
        // row index refers to that user's list.
        signInByCode("13800000001");
        SafeCampusListActivity home = open();
        tap(item(kind(home, kind).findViewById(R.id.rv_content), row));
        SafeCampusInOutDetailActivity detail = next(home, SafeCampusInOutDetailActivity.class);
        settle();
        return detail;
    }

    /** The detail's surface appears (the player starts on it) or goes away, as the window would do. */
    private static void surface(SafeCampusInOutDetailActivity detail, boolean created) {
        SurfaceView surface = detail.findViewById(R.id.mSurface);
        // Every callback on the fake holder gets the same call. Created starts the player, and
        // destroyed stops the player and its clock.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(surface.getHolder());
            } else {
                callback.surfaceDestroyed(surface.getHolder());
            }
        }
    }

    private static String title(TitleBarView bar) {
        // Reads the title text of the title bar.
        return bar.getTxtTitle().getText().toString();
    }
}
