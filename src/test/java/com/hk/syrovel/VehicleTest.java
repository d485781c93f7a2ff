/*
 * Drives the vehicle-record screens under Robolectric with a signed-in account and asserts on the
 * views the app builds from the server's data. It covers the two-page home, the gate and speed
 * lists with their popup filters, the plate search and its saved history, one vehicle's detail,
 * the result list and the media player. Private activity fields are read by reflection, and popups
 * are reached through the shadow application. The player is started by feeding the SurfaceView
 * callbacks by hand, and the main looper is advanced explicitly wherever timing decides the
 * outcome. The history test flushes and drops the cached preferences so a second launch reads them
 * from the file.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.player.AliPlayerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk.syrovel.model.CarPassingFlowRecordModel;
import com.hk.syrovel.model.CarPassingSearchDetailModel;
import com.hk.syrovel.model.CarPassingSearchModel;
import com.hk.syrovel.model.SafeCampusCameraModel;
import com.hk.syrovel.ui.activity.CarPassingDetailActivity;
import com.hk.syrovel.ui.activity.CarPassingHomeActivity;
import com.hk.syrovel.ui.activity.CarPassingLogListActivity;
import com.hk.syrovel.ui.activity.CarPassingLogSearchActivity;
import com.hk.syrovel.ui.activity.lookme.detail.VideoPreviewActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * J63 to J68: the vehicle records' two pages, gate flow and speed records with their filters, the
 * plate search with its history, one vehicle's records, the result list and the record media.
 */
public class VehicleTest extends AppTestBase {

    /**
     * Runs before every test in this class, so every screen below is opened by the same signed-in
     * account.
     */
    @Before
    public void signIn() {
        signInByCode("13800000001");
    }

    @Test
    public void homeSwitchesBetweenGateAndSpeedPages() {
        CarPassingHomeActivity home = launch(CarPassingHomeActivity.class, null);
        settle();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Page 0 is the gate page and page 1 the speed page, as the taps below check against
        // getCurrentItem.
        assertEquals(2, pager.getAdapter().getCount());
        tap(home, R.id.speed);
        assertEquals(1, pager.getCurrentItem());
        // The chosen tab's text takes this blue, so reading the speed tab's current colour after
        // the tap shows it is the selected one.
        assertEquals(Color.parseColor("#1691FC"), ((TextView) home.findViewById(R.id.speed)).getCurrentTextColor());
        tap(home, R.id.school_gate);
        assertEquals(0, pager.getCurrentItem());
        // The title bar's right icon opens the plate search, and next is given the activity class
        // that must have been started.
        tap(((TitleBarView) home.findViewById(R.id.titlebar)).getRightIcon());
        next(home, CarPassingLogSearchActivity.class);
    }

    @Test
    public void gateRecordsPageAndFilterByGate() {
        CarPassingHomeActivity home = launch(CarPassingHomeActivity.class, null);
        settle();
        RecyclerView list = home.findViewById(R.id.rv_content);
        // The first page holds 20 rows. A pull with true grows the list from 20 to 25, and a
        // second one leaves 25, so the records end after 25.
        assertEquals(20, rows(list));
        View first = item(list, 0);
        assertEquals("车牌号：浙A66K88", text(first, R.id.tv_userinfo_1));
        assertEquals("南门出口", text(first, R.id.outward));
        SmartRefreshLayout refresher = home.findViewById(R.id.mRefresher);
        pull(refresher, true);
        assertEquals(25, rows(list));
        pull(refresher, true);
        assertEquals(25, rows(list));

        tap(home, R.id.layout_types);
        settle();
        // The gate popup is the latest PopupWindow shown, and its grid offers 5 choices.
        GridView gates = popup().getContentView().findViewById(R.id.gv_vidType);
        assertEquals(5, gates.getAdapter().getCount());
        // Choosing grid position 1 puts that gate's name in tv_types and reloads the list with its
        // 12 records, as the first two rows show.
        gates.performItemClick(null, 1, 1);
        settle();
        assertEquals("东门入口", text(home, R.id.tv_types));
        assertEquals(12, rows(list));
        assertEquals("东门入口", text(item(list, 0), R.id.outward));
        assertEquals("东门入口", text(item(list, 1), R.id.outward));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aGateRecordWithoutItsTimeShowsItsDay() {
        CarPassingHomeActivity home = launch(CarPassingHomeActivity.class, null);
        settle();
        RecyclerView list = home.findViewById(R.id.rv_content);
        // Builds a record holding only a plate and a day-style time with no hour. It is then added
        // straight to the list's adapter to check how a row renders such a time.
        CarPassingFlowRecordModel.RecordModel record = new Gson().fromJson("{\"licensePlateNumber\":\"浙A66K88\",\"time\":\"3月5日\"}",
                CarPassingFlowRecordModel.RecordModel.class);
        ((BaseAdapter) list.getAdapter()).addList(List.of(record));
        // Scrolls to the added last row so a view is bound for it before its text is read.
        list.scrollToPosition(rows(list) - 1);
        // The expected row text is the day followed by four spaces.
        assertEquals("3月5日    ", text(item(list, rows(list) - 1), R.id.tv_userinfo_4));
    }

    @Test
    public void speedRecordsFilterByStateAndCheckpoint() {
        CarPassingHomeActivity home = launch(CarPassingHomeActivity.class, null);
        settle();
        tap(home, R.id.speed);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        assertEquals(10, rows(list));
        // Starts the search two parents above tv_speed. R.id.speed is also the home screen's speed
        // tab and a row field, so searching from here finds the filter bar's view.
        View filters = (View) home.findViewById(R.id.tv_speed).getParent().getParent();

        tap(filters.findViewById(R.id.speed));
        // Option 2 of the state popup cuts the 10 rows to 4, and the first of them shows its
        // over_speed mark.
        tap(item(popup().getContentView().findViewById(R.id.recyclerView_pop), 2));
        settle();
        assertEquals("超速", text(home, R.id.tv_speed));
        assertEquals(4, rows(list));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.over_speed).getVisibility());

        // The checkpoint popup lists 4 entries. Choosing position 1 narrows the 4 rows to 1, whose
        // speed reads 35km/h.
        tap(filters.findViewById(R.id.point));
        settle();
        RecyclerView points = popup().getContentView().findViewById(R.id.recyclerView_pop);
        assertEquals(4, rows(points));
        tap(item(points, 1));
        settle();
        assertEquals("东门测速点", text(home, R.id.tv_point));
        assertEquals(1, rows(list));
        assertEquals("35km/h", text(item(list, 0), R.id.speed));

        // Tapping the row opens the media screen, whose tv_information and tv_extra show that
        // record's checkpoint and state.
        tap(item(list, 0));
        VideoPreviewActivity media = next(home, VideoPreviewActivity.class);
        settle();
        assertEquals("经过东门测速点", text(media, R.id.tv_information));
        assertEquals("超速", text(media, R.id.tv_extra));
        // Tapping the picture makes the control layout visible.
        tap(media, R.id.mSurfaceImage);
        assertEquals(View.VISIBLE, media.findViewById(R.id.relativeLayout).getVisibility());
    }

    @Test
    public void plateSearchKeepsItsHistoryAcrossARestart() throws Exception {
        CarPassingLogSearchActivity search = launch(CarPassingLogSearchActivity.class, null);
        // The search button is disabled while nothing has been typed.
        assertTrue(!search.findViewById(R.id.btn_next).isEnabled());
        // A123 matches 2 vehicles, and the first has 10 records in all.
        search(search, "A123");
        RecyclerView list = search.findViewById(R.id.rv_content);
        assertEquals(2, rows(list));
        assertEquals("总记录    10次", text(item(list, 0), R.id.tv_userinfo_3));
        // A plate with no match shows the empty layout. Both plates searched so far are expected
        // in the saved history.
        search(search, "沪C");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_none).getVisibility());
        search.finish();

        // Emulates a restart, so the next activity reads the history from the file and not from
        // memory.
        reloadPreferencesFromDisk();
        CarPassingLogSearchActivity again = launch(CarPassingLogSearchActivity.class, null);
        again.findViewById(R.id.et_search).requestFocus();
        GridView history = again.findViewById(R.id.gv_search_his);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_serch_his).getVisibility());
        ArrayList<String> logs = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            // Each history entry is a map whose title key holds the searched text.
            logs.add((String) ((Map<?, ?>) history.getAdapter().getItem(i)).get("title"));
        }
        // On failure, the message lists the entries that were found.
        assertTrue(logs.toString(), logs.contains("A123") && logs.contains("沪C"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the A123 history entry runs that search again, giving the same 2 rows as before.
        history.performItemClick(null, logs.indexOf("A123"), 0);
        settle();
        assertEquals(2, rows(again.findViewById(R.id.rv_content)));
    }

    @Test
    public void oneVehicleByMonthAndKindOfRecord() {
        CarPassingLogSearchActivity search = launch(CarPassingLogSearchActivity.class, null);
        // The first result for A12345 opens that vehicle's detail screen.
        search(search, "A12345");
        tap(item(search.findViewById(R.id.rv_content), 0));
        CarPassingDetailActivity detail = next(search, CarPassingDetailActivity.class);
        settle();
        assertEquals("王老师", text(detail, R.id.tv_user_name));
        assertEquals("在校", text(detail, R.id.tv_user_dorm_state));
        assertEquals("信息工程学院", text(detail, R.id.tv_user_department));
        // The header counts, 6 passes and 0 over-speed this month, match the 6 rows of the list.
        assertEquals("本月通行6次  超速0次", text(detail, R.id.tv_user_dorm_statistics));
        RecyclerView list = detail.findViewById(R.id.rv_content);
        assertEquals(6, rows(list));
        assertEquals("东门入口", text(item(list, 0), R.id.tv_time));

        // carEnterTab narrows the list to 3 rows. The second tab of tab_law then gives 0 rows, and
        // carPassTab leaves 1, an exit.
        tap(detail, R.id.carEnterTab);
        settle();
        assertEquals(3, rows(list));
        ((android.support.design.widget.TabLayout) detail.findViewById(R.id.tab_law)).getTabAt(1).select();
        settle();
        assertEquals(0, rows(list));
        tap(detail, R.id.carPassTab);
        settle();
        assertEquals(1, rows(list));
        assertEquals("东门出口", text(item(list, 0), R.id.tv_time));
    }

    @Test
    public void aRefreshThatFindsNothingStopsSpinning() {
        CarPassingLogSearchActivity search = launch(CarPassingLogSearchActivity.class, null);
        search(search, "A123");
        // After a plate that matches nothing is typed, a pull with false must end with the empty
        // layout shown and isRefreshing false.
        type(search, R.id.et_search, "沪C");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SmartRefreshLayout refresher = search.findViewById(R.id.refreshLayout);
        pull(refresher, false);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_none).getVisibility());
        assertFalse(refresher.isRefreshing());
    }

    @Test
    public void oneVehicleAsksAFailedPageAgainAndStopsItsClockWhenClosed() throws Exception {
        // A vehicle with only its plate is passed under the item extra.
        CarPassingSearchModel.DatasDTO vehicle = new Gson().fromJson("{\"licensePlateNumber\":\"浙A12345\"}", CarPassingSearchModel.DatasDTO.class);
        // Built through a controller rather than launch, so the test can later pause, stop and
        // destroy the screen itself.
        ActivityController<CarPassingDetailActivity> screen = Robolectric.buildActivity(CarPassingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarPassingDetailActivity.class).putExtra("item", vehicle)).setup();
        settle();
        CarPassingDetailActivity detail = screen.get();
        // The next call to this endpoint fails, and after the load-more pull the page field still
        // reads 1.
        server.failNext("/getVehicleRecordInfo");
        pull(detail.findViewById(R.id.mRefresher), true);
        assertEquals(1, field(detail, "page"));

        // Taken before destroy. A java.util.Timer that has been cancelled throws
        // IllegalStateException on schedule, which is what the assertion checks.
        Timer clock = (Timer) field(detail, "tclock");
        screen.pause().stop().destroy();
        assertThrows("the clock was cancelled", IllegalStateException.class, () -> clock.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void resultListOpensAVehicle() {
        // The TypeToken keeps the generic element type, so Gson builds DatasDTO objects and not
        // maps.
        ArrayList<CarPassingSearchModel.DatasDTO> items = new Gson().fromJson(
                "[{\"licensePlateNumber\":\"浙A66K88\",\"registrant\":\"赵主任\",\"phone\":\"13800000004\",\"totalRecords\":9,\"overspeedRecords\":2}]",
                new TypeToken<ArrayList<CarPassingSearchModel.DatasDTO>>() { }.getType());
        CarPassingLogListActivity results = launch(CarPassingLogListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarPassingLogListActivity.class).putExtra("items", items));
        RecyclerView list = results.findViewById(R.id.rv_content);
        // The row joins the total and over-speed counts, 9 and 2, with fixed runs of spaces.
        assertEquals("总记录    9次            超速2次", text(item(list, 0), R.id.tv_userinfo_2));
        tap(item(list, 0));
        CarPassingDetailActivity detail = next(results, CarPassingDetailActivity.class);
        settle();
        // The detail screen shows the registrant carried by the passed item.
        assertEquals("赵主任", text(detail, R.id.tv_user_name));
    }

    @Test
    public void videoPlaysThroughThePlayerAndTurnsToLandscape() {
        // Only content and time are set, and the content is expected in tv_information.
        CarPassingSearchDetailModel.CarPassingSearchDetailItemModel record = new CarPassingSearchDetailModel.CarPassingSearchDetailItemModel();
        record.setContent("东门入口");
        record.setTime("2025-03-05 08:10");
        VideoPreviewActivity media = launch(VideoPreviewActivity.class, media("car/pass3.mp4", record));
        showSurface(media);
        // btn_start is hidden once the player has rendered its first frame.
        assertEquals(View.GONE, media.findViewById(R.id.btn_start).getVisibility());
        assertEquals("东门入口", text(media, R.id.tv_information));
        // Tapping btn_pause is expected to request landscape orientation.
        tap(media, R.id.btn_pause);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, media.getRequestedOrientation());
    }

    @Test
    public void aVideoPlayedToItsEndLeavesAndReleasesItsPlayer() throws Exception {
        // The controller is kept so the test can drive destroy after playback ends.
        ActivityController<VideoPreviewActivity> screen = Robolectric.buildActivity(VideoPreviewActivity.class,
                media("car/pass3.mp4", new CarPassingSearchDetailModel.CarPassingSearchDetailItemModel())).setup();
        VideoPreviewActivity media = screen.get();
        showSurface(media);
        // Advances the main looper by the clip's whole length. The player's completion then fires,
        // and the screen is expected to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AliPlayerFactory.DURATION_MS));
        assertTrue(media.isFinishing());
        screen.pause().stop().destroy();
        // mPlayer is the BlankPlayer made by AliPlayerFactory, and its private released flag is
        // read by reflection after destroy.
        assertTrue((Boolean) field(field(media, "mPlayer"), "released"));
    }

    @Test
    public void leavingALiveCameraSavesItsCover() {
        // Camera 501 with ifFlow set to 1: going back from it is expected to upload a cover to the
        // server.
        SafeCampusCameraModel camera = new SafeCampusCameraModel();
        camera.setId(501);
        camera.setIfFlow(1);
        VideoPreviewActivity media = launch(VideoPreviewActivity.class, media("live/501.m3u8", camera));
        showSurface(media);
        media.onBackPressed();
        // Polls until the server holds a non-empty cover key for camera 501, then checks that the
        // stored object exists.
        idleUntil("the cover upload", () -> server.cameraCover(501) != null && !server.cameraCover(501).isEmpty());
        assertTrue(server.hasStoredObject(server.cameraCover(501)));
        // isFinishing is checked only after a further 500 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(media.isFinishing());
    }

    /**
     * Each search lets one second of main-looper time pass, types the plate, presses btn_next and
     * settles.
     */
    private static void search(CarPassingLogSearchActivity search, String plate) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(search, R.id.et_search, plate);
        tap(search, R.id.btn_next);
        settle();
    }

    /**
     * Every media intent carries the same title plate. The item is either a record or a camera,
     * and both are passed as Serializable.
     */
    private static Intent media(String url, java.io.Serializable item) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class).putExtra("url", url).putExtra("title", "浙A12345").putExtra("item", item);
    }

    /** The surface appears, as the window would show it, and the player's first frame is drawn. */
    private static void showSurface(Activity activity) {
        SurfaceView surface = activity.findViewById(R.id.mSurface);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake holder keeps the callbacks the activity registered, and each one is
        // given surfaceCreated with the view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        settle();
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object screen, String name) throws ReflectiveOperationException {
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /**
     * Returns the latest popup window shown anywhere in the application, as recorded by
     * Robolectric's shadow.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The app starts again: its preferences are read back from their file. */
    private static void reloadPreferencesFromDisk() throws Exception {
        // Waits for pending SharedPreferences apply() writes, so the file on disk holds the saved
        // history.
        Method wait = Class.forName("android.app.QueuedWork").getDeclaredMethod("waitToFinish");
        wait.setAccessible(true);
        wait.invoke(null);
        // Clearing this static cache makes the next getSharedPreferences load from the file
        // instead of reusing the instance in memory.
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }
}
