/*
 * Exercises the home tab, the lucky draw, agent pickup, the home's API calls, banner routing, a
 * file download and the safety keyboard, against the test server or the widget alone. Users sign
 * in by code with phone numbers whose roles decide what the home offers; home builds MainActivity
 * through its lifecycle and settles, and several tests call it before opening their own screens.
 * Screens started from the home are checked through the intents Robolectric records; started takes
 * them off that record one by one, so a routing test can end by asserting none is left. The draw
 * and keyboard tests run the main looper explicitly because their work is posted or timed.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hk.syrovel.api.ApiExaminationPapers;
import com.hk.syrovel.api.ApiLuckyDraw;
import com.hk.syrovel.stub.State;
import com.hk.syrovel.ui.activity.CarPassingHomeActivity;
import com.hk.syrovel.ui.activity.DormCheckSleepCondActivity;
import com.hk.syrovel.ui.activity.DormCheckStatisticsActivity;
import com.hk.syrovel.ui.activity.LuckyActivity;
import com.hk.syrovel.ui.activity.MainActivity;
import com.hk.syrovel.ui.activity.PickupHomeActivity;
import com.hk.syrovel.ui.activity.PickupPublishActivity;
import com.hk.syrovel.ui.activity.SafeCampusListActivity;
import com.hk.syrovel.ui.activity.foodmenu.FoodMenuActivity;
import com.hk.syrovel.ui.activity.lookme.LookmeListActivity;
import com.hk.syrovel.ui.widget.PieView;
import com.hk.syrovel.utils.BannerClickUtil;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.unionpay.tsmservice.widget.UPSaftyKeyboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The home tab with its menus, banners, notices and attendance; J79 the lucky draw, J80 agent
 * pickup, J81 the home's public calls and banner routing, J84 the safety keyboard's handler.
 */
public class HomeTest extends AppTestBase {

    private static final String TEACHER = "13800000001"; // dorm duty of some classes, 45 beans
    private static final String HEAD = "13800000005";    // dorm duty of the whole school
    private static final String STUDENT = "13800000004"; // S1003
    private static final String OTHER_STUDENT = "13800000007"; // S1004
    /**
     * Prize names in wheel order; index i covers rotations within 30 degrees of i times 60, which
     * is how the draw test reads the wheel.
     */
    private static final List<String> PRIZES = Arrays.asList("10虎豆", "保温杯", "50虎豆", "蓝牙耳机", "100虎豆", "帆布袋");

    // ---- the home tab ----

    @Test
    public void homeShowsTheStudentsMenusBannersNoticesAndAttendance() {
        // Signs in by code as the student, whom the home then records as the current student.
        signInByCode(STUDENT);
        MainActivity main = home();
        assertEquals("S1003", UserPreferences.getCurrentStudentId());
        assertEquals("信息工程学院", text(main.findViewById(R.id.tv_school_name)));
        // a student's role has only the safe campus
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menu_2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menu_3).getVisibility());
        // the home's three banners (the request carries the token) and its two notices
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_banner)).getChildCount());
        ViewGroup notices = main.findViewById(R.id.mv_notice);
        assertEquals(2, notices.getChildCount());
        assertEquals("11月食堂菜单已更新，欢迎订餐", text(notices.getChildAt(0)));
        assertEquals("陈静", text(main.findViewById(R.id.tv_student_name)));
        // The attendance card shows the student's arrival state and time.
        assertEquals("已到校", text(main.findViewById(R.id.tv_attendance_state)));
        assertEquals("到校 07:42", text(main.findViewById(R.id.tv_attendance_time)));
    }

    @Test
    public void teacherMenusOpenSafeCampusDormCheckAndVehicles() {
        signInByCode(TEACHER);
        MainActivity main = home();
        // A teacher gets no attendance card.
        assertEquals(View.GONE, main.findViewById(R.id.ll_attendance).getVisibility());
        // Each menu tap is checked by the screen it starts.
        tap(main, R.id.menu_1);
        next(main, SafeCampusListActivity.class);
        tap(main, R.id.menu_3);
        next(main, CarPassingHomeActivity.class);
        // For a teacher on duty for some classes the dorm menu opens the sleep check; the settle
        // lets the screen choice happen first.
        tap(main, R.id.menu_2);
        settle();
        next(main, DormCheckSleepCondActivity.class);

        // A teacher on duty for the whole school gets the statistics screen instead, with the
        // school name passed along.
        signInByCode(HEAD);
        main = home();
        tap(main, R.id.menu_2);
        settle();
        assertEquals("信息工程学院", next(main, DormCheckStatisticsActivity.class).getIntent().getStringExtra("schoolName"));
    }

    @Test
    public void shopTabShowsItsPageAsItStands() {
        signInByCode(STUDENT);
        MainActivity main = home();
        // The home page is taken as the grandparent of the school name view, the container the tab
        // switch hides.
        View homePage = (View) main.findViewById(R.id.tv_school_name).getParent().getParent();
        tap(main, R.id.tab_shop);
        settle();
        assertEquals(View.GONE, homePage.getVisibility());
        assertEquals("商店", ((TitleBarView) main.findViewById(R.id.titlebar)).getTxtTitle().getText().toString());
        tap(main, R.id.tab_home);
        assertEquals(View.VISIBLE, homePage.getVisibility());
    }

    private MainActivity home() {
        // setup runs create, start, post-create, resume and visible, so the activity has a window
        // and has sent its requests; settle lets them answer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    // ---- J79 the lucky draw ----

    @Test
    public void oneDrawStopsTheWheelAtThePrizeWon() {
        signInByCode(TEACHER);
        // The open draw comes straight from the API; its id is what the draw screen receives.
        Map<?, ?> open = (Map<?, ?>) call(r -> ApiLuckyDraw.getluckyDraw(app(), r)).data;
        assertEquals("订餐幸运大转盘", open.get("name"));
        LuckyActivity lucky = luckyDraw(((Number) open.get("id")).intValue());
        // the winners, newest first, with their phones half hidden
        assertEquals("138****0006 获得了10虎豆", text(((ViewGroup) lucky.findViewById(R.id.marqueeView)).getChildAt(0)));

        tap(lucky, R.id.im_start);
        settle();
        // Advancing the main looper's clock by five seconds lets the timed spin run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String won = server.luckyPrize(TEACHER);
        PieView wheel = lucky.findViewById(R.id.pv_lucky);
        // Finds the segment at the top from the rotation: 1020 gives 1020 mod 360 = 300, then 360
        // - 300 = 60, and 60 / 60 = 1, the second prize; a whole number of turns gives 0. The
        // inner mod turns 360 into 0 and the outer mod maps 350 degrees, which rounds to 6, back
        // to 0.
        int top = Math.round(((360 - wheel.getRotation() % 360) % 360) / 60f) % 6;
        assertEquals(won, PRIZES.get(top));
        AlertDialog result = dialog();
        assertEquals(won, text(result.findViewById(R.id.tv_result)));
        // A bean prize such as 50虎豆 parses to 50, so the server's count must go from 45 to 95; any
        // other prize adds nothing and shows the contact text instead.
        int beans = won.endsWith("虎豆") ? Integer.parseInt(won.replace("虎豆", "")) : 0;
        assertEquals(45 + beans, server.beans(TEACHER));
        assertEquals(beans > 0 ? "虎豆可在我的账户中查看" : "三个工作日客服人员会联系您,请注意接听电话哦",
                text(result.findViewById(R.id.tv_result_content)));
        // Tapping the result dialog closes the draw screen.
        tap(result.findViewById(R.id.ll_dialog));
        assertTrue(lucky.isFinishing());

        // one draw a user
        lucky = luckyDraw(1);
        // A second attempt by the same user gets the already-taken message.
        tap(lucky, R.id.im_start);
        settle();
        assertEquals("您已经参与过本次抽奖了", dialogMessage());
    }

    @Test
    public void aDrawWithoutSixPrizesLeavesTheScreen() {
        signInByCode(TEACHER);
        LuckyActivity lucky = luckyDraw(2);
        // the wheel's worker asks for the toast, then leaves the screen
        idleUntil("the screen to leave", lucky::isFinishing);
        settle();
        // The toast is read after the screen has left, as the latest one shown.
        assertEquals("活动太火爆了，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    /** The draw's screen once its wheel is built. */
    private LuckyActivity luckyDraw(int drawId) {
        LuckyActivity lucky = launch(LuckyActivity.class, new Intent().putExtra("drawId", drawId));
        // Waits until the latest dialog, shown while the screen loads, is no longer showing.
        idleUntil("the wheel", () -> !ShadowDialog.getLatestDialog().isShowing());
        settle();
        return lucky;
    }

    // ---- J80 agent pickup ----

    @Test
    public void anApprovedPickupIsConfirmed() {
        signInByCode(STUDENT);
        home();
        PickupHomeActivity pickups = launch(PickupHomeActivity.class, new Intent());
        settle();
        RecyclerView list = pickups.findViewById(R.id.recyclerview);
        // The student has three pickup requests.
        assertEquals(3, rows(list));
        View approved = item(list, 0);
        assertEquals("爷爷 陈国华 13900000013", text(approved.findViewById(R.id.tv_content)));
        assertEquals("已通过", text(approved.findViewById(R.id.tv_state)));
        // A request not yet approved has no confirm button.
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.tv_confirm).getVisibility());

        tap(approved.findViewById(R.id.tv_confirm));
        settle();
        // Confirming marks the row picked up and hides its button; the server stores state 3 for
        // that relay.
        assertEquals("已接走", text(item(list, 0).findViewById(R.id.tv_state)));
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.tv_confirm).getVisibility());
        assertEquals(3, server.agentRelays("S1003").get(2).applyState);
    }

    @Test
    public void aPickupIsAppliedForWithAPhoto() throws Exception {
        signInByCode(STUDENT);
        home();
        PickupHomeActivity pickups = launch(PickupHomeActivity.class, new Intent());
        settle();
        // The title bar's fourth child is the add action.
        tap(((ViewGroup) pickups.findViewById(R.id.titlebar)).getChildAt(3));
        // peekNext leaves the intent on the record, so next can still launch the publish screen
        // from it, while toPublish is kept to answer the list later.
        Intent toPublish = shadowOf(pickups).peekNextStartedActivityForResult().intent;
        PickupPublishActivity publish = next(pickups, PickupPublishActivity.class);

        // who picks up is needed
        tap(publish, R.id.tv_submit);
        settle();
        assertEquals("请填写接送人信息", dialogMessage());

        type(publish, R.id.et_content, "外婆 刘芳 13900000015");
        tap(publish, R.id.iv_relay_pic);
        // The photo tap starts a screen for a result; receiveResult hands back the file path under
        // SELECTED_PHOTOS, as that screen's reply would.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        File photo = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "grandma.jpg"));
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        tap(publish, R.id.tv_submit);
        settle();
        // Submitting finishes with RESULT_OK; the server's newest relay carries the shown date,
        // state 1 and a picture stored under its key.
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        assertTrue(publish.isFinishing());
        List<State.AgentRelay> relays = server.agentRelays("S1003");
        State.AgentRelay applied = relays.get(relays.size() - 1);
        assertEquals(text(publish.findViewById(R.id.tv_relay_date)), applied.relayDate);
        assertEquals(1, applied.applyState);
        assertTrue(server.hasStoredObject(server.baseUrl() + "/oss/" + applied.pic));

        // back on the list the new one comes first
        shadowOf(pickups).receiveResult(toPublish, Activity.RESULT_OK, null);
        settle();
        RecyclerView list = pickups.findViewById(R.id.recyclerview);
        // After the reload the list has four rows, the new one under review.
        assertEquals(4, rows(list));
        assertEquals("审核中", text(item(list, 0).findViewById(R.id.tv_state)));
    }

    // ---- J81 the home's public calls ----

    @Test
    public void attendanceAndExamAnalysisOfTheUsersStudent() {
        signInByCode(OTHER_STUDENT);
        home();
        List<?> analysis = (List<?>) call(r -> ApiExaminationPapers.getExaminationAnalysis(app(), "S1004", r)).data;
        Map<?, ?> maths = (Map<?, ?>) analysis.get(0);
        assertEquals("高等数学", maths.get("subjectName"));
        // Numbers in the untyped reply come back as doubles, hence 86.0.
        assertEquals(86.0, maths.get("score"));
        // the average of the students of the same major and year
        assertEquals(83.0, maths.get("averageScore"));
        assertEquals(2, analysis.size());
        // A student who is not the user's own gets the no-permission message.
        assertEquals("无权查看该学生的考试分析", call(r -> ApiExaminationPapers.getExaminationAnalysis(app(), "S1003", r)).msg);
    }

    @Test
    public void bannersRouteByTheirType() {
        signInByCode(STUDENT);
        MainActivity main = home();
        ViewGroup banners = main.findViewById(R.id.ll_banner);
        // The three home banners route by their type: a web page, this month's menu and a news
        // detail.
        tap(banners.getChildAt(0));
        WebActivity web = launch(WebActivity.class, started(main, WebActivity.class));
        assertEquals("http://www.example.edu/open-day", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        tap(banners.getChildAt(1));
        // The expected month is the current one at test time, formatted yyyy-MM.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), started(main, FoodMenuActivity.class).getStringExtra("month"));
        tap(banners.getChildAt(2));
        NewsDetailActivcity news = launch(NewsDetailActivcity.class, started(main, NewsDetailActivcity.class));
        settle();
        assertEquals("秋季运动会圆满落幕", text(news.findViewById(R.id.tv_title)));

        // the types no home banner has, as a caller routes them
        BannerClickUtil.click(main, 1, "www.example.edu");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.edu", browser.getDataString());
        // Type 2 reads its parameter as JSON; codeType order with a commentId opens that order.
        BannerClickUtil.click(main, 2, "{\"codeType\":\"order\",\"commentId\":\"O1\"}");
        assertEquals("O1", started(main, MyOrderDetailActivity.class).getStringExtra("orderId"));
        BannerClickUtil.click(main, 6, "");
        started(main, LookmeListActivity.class);
        BannerClickUtil.click(main, 7, "notice-list");
        // Type 7 appends its parameter to a web index page as a hash route.
        assertTrue(started(main, WebActivity.class).getStringExtra("url").endsWith("index.html#/notice-list"));
        BannerClickUtil.click(main, 5, "");
        // a menu or order banner without its parameters opens nothing
        BannerClickUtil.click(main, 2, "");
        BannerClickUtil.click(main, 2, null);
        // Nothing is left on the record after type 5 and the two empty type 2 calls.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutAUserTheMenuAndNewsBannersOpenOnlyTheLogin() {
        MainActivity main = home();
        // Without a user the menu banner opens the login screen.
        BannerClickUtil.click(main, 2, "{\"codeType\":\"menu\"}");
        started(main, LoginActivity.class);
        // A news banner without a user does the same.
        BannerClickUtil.click(main, 4, "H1002");
        started(main, LoginActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aStoredBannerPictureDownloadsAndAMissingOneFails() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
        String[] result = new String[2];
        // Both downloads run at once; each callback fills its own slot, and null means not
        // finished.
        HttpComponent.download(null, server.baseUrl() + "/oss/home/banner1.jpg", new File(dir, "banner1.jpg"), downloaded(result, 0));
        // the storage answers 404 for a key it does not hold
        HttpComponent.download(null, server.baseUrl() + "/oss/home/banner9.jpg", new File(dir, "banner9.jpg"), downloaded(result, 1));
        idleUntil("both downloads", () -> result[0] != null && result[1] != null);
        assertEquals("saved", result[0]);
        assertTrue(new File(dir, "banner1.jpg").length() > 0);
        assertEquals("failed code: 404", result[1]);
        // The failed download leaves no file behind.
        assertFalse(new File(dir, "banner9.jpg").exists());
    }

    /**
     * Each callback writes only its own index of the shared array, so the two downloads keep
     * separate results; progress is ignored.
     */
    private static HttpComponent.DownloadCallback downloaded(String[] result, int i) {
        return new HttpComponent.DownloadCallback() {
            @Override
            public void onProgress(int progress, long sum, long total) {
            }

            @Override
            public void onSuccess(File file) {
                result[i] = "saved";
            }

            @Override
            public void onFail(String message) {
                // The message gets a prefix, so a code 404 message becomes failed code: 404.
                result[i] = "failed " + message;
            }
        };
    }

    /** The screen the activity started last, asserted to be of the given class. */
    private static Intent started(Activity from, Class<? extends Activity> expected) {
        // Takes the next intent off the record; if none was started it is null and getComponent
        // throws, failing the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // ---- J84 the UnionPay safety keyboard ----

    @Test
    public void theSafetyKeyboardsHandlerTellsItsListeners() {
        UPSaftyKeyboard keyboard = new UPSaftyKeyboard();
        List<String> heard = new ArrayList<>();
        keyboard.setOnShowListener(() -> heard.add("show"));
        keyboard.setOnHideListener(() -> heard.add("hide"));
        keyboard.setOnEditorChangedListener(index -> heard.add("editor " + index));
        // show and hide return true at once, yet isShowing still reads true after hide until the
        // looper runs, because the state change and the listeners are posted to the main thread.
        assertTrue(keyboard.show());
        keyboard.changeEditor(2);
        assertTrue(keyboard.hide());
        assertTrue(keyboard.isShowing());
        // Running the posted work delivers the three events in call order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show", "editor 2", "hide"), heard);
        assertFalse(keyboard.isShowing());
        assertEquals(2, keyboard.getEditorIndex());
        // without a listener the editor index stays
        keyboard.setOnEditorChangedListener(null);
        // With no editor listener the change is dropped, so the index stays 2 after asking for 5.
        keyboard.changeEditor(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, keyboard.getEditorIndex());
    }

    private static String text(View view) {
        // Casts, so a view that is not a TextView fails with a ClassCastException.
        return ((TextView) view).getText().toString();
    }

    private static android.content.Context app() {
        // The application context that the API calls take.
        return RuntimeEnvironment.getApplication();
    }
}
