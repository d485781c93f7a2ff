/*
 * Robolectric tests drive the app's notice list, push receipt and opening, and message routing
 * against the test `server` inherited from `AppTestBase`, usually after an SMS-code sign-in.
 * Helpers find rows in the notice RecyclerView, build touch gestures by hand and record EventBus
 * events, so tests can assert on row titles, unread markers, started intents and event codes.
 * Several checks read static state shared across the app, such as `MyJpushReceiver.count`,
 * `MessageHelper`'s unread count, `MainActivity.updateUnreadMessge` and `UserPreferences`, and
 * compare it before and after an action rather than as absolute values.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hk.syrovel.receiver.MyJpushReceiver;
import com.hk.syrovel.ui.activity.GrowthRecordDetailActivity;
import com.hk.syrovel.ui.activity.MainActivity;
import com.hk.syrovel.ui.widget.LineChartView;
import com.hk.syrovel.utils.MessageActionUtil;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.deposit.OrderCenterActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.message.NewMsgActivityActivity;
import com.lorbera.user.ui.activity.message.NoticeDetailActivity;
import com.lorbera.user.utils.MessageHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * J29 notices, J30 push received, J31 push opened, J32 message routing, J78 growth charts, and
 * the rules they rest on.
 */
public class MessagesTest extends AppTestBase {

    /**
     * Phone numbers used as account identities; the paging test expects twelve notices for
     * TEACHER, and STUDENT is the account whose growth message is routed.
     */
    private static final String TEACHER = "13800000001";
    private static final String STUDENT = "13800000002";

    /**
     * Starts made from this context, as a receiver's or a utility's would be, are recorded on the
     * application's shadow, which `nextFromApp` reads.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen the app started last from outside a screen (a receiver, a plain context). */
    private static Intent nextFromApp() {
        // Each call removes the intent it returns, so consecutive calls see consecutive starts and
        // return null once none are left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Signs the number in with an SMS code and opens the main page, as the login does. */
    private MainActivity signInToMain(String phone) {
        LoginActivity login = loginScreen();
        requestSmsCode(login, phone);
        // The code is read back from the test server, standing in for the SMS the user would
        // receive.
        codeLogin(login, server.smsCode(phone));
        return next(login, MainActivity.class);
    }

    private NewMsgActivityActivity openNotices() {
        // An empty intent is enough to open the list; `settle` lets the first page's request
        // finish before any row is read.
        NewMsgActivityActivity notices = launch(NewMsgActivityActivity.class, new Intent());
        settle();
        return notices;
    }

    private static RecyclerView list(Activity notices) {
        return notices.findViewById(R.id.recyclerview_notice);
    }

    /** The titles of the rows the list holds (the footer aside). */
    private static List<String> titles(Activity notices) {
        List<String> titles = new ArrayList<>();
        // The last row is the footer, so the bound stops one short: with 12 notices and a footer
        // there are 13 rows and 12 titles.
        for (int i = 0; i < rows(list(notices)) - 1; i++) {
            // RecyclerView lays out only rows near the visible area, so each position is scrolled
            // into view before its row is read.
            list(notices).scrollToPosition(i);
            titles.add(text(item(list(notices), i), R.id.tv_title));
        }
        return titles;
    }

    private static View row(Activity notices, int position) {
        return item(list(notices), position);
    }

    /**
     * Builds a leftward drag by hand: a down near the right edge, five moves of 60 px every 10 ms,
     * and an up 300 px from the start at 60 ms.
     */
    private static void swipeLeft(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // The gesture runs through the row's vertical middle so every event lands on that row and
        // not its neighbour.
        float y = row.getTop() + row.getHeight() / 2f;
        // Starting 20 px inside the right edge keeps the down on the list; with a 1080 px list the
        // moves go 1000, 940 … 760, and the up lands at 760.
        float x = list.getWidth() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
        settle();
    }

    // ---- J29 notices ----

    @Test
    public void noticesArePagedNewestFirst() {
        signInByCode(TEACHER);
        NewMsgActivityActivity notices = openNotices();
        // The first page holds 10 notices, plus the footer row.
        assertEquals(10 + 1, rows(list(notices)));
        assertEquals("冬季作息时间", text(row(notices, 0), R.id.tv_title));
        // the end of the list loads the next page
        list(notices).scrollToPosition(10);
        settle();
        List<String> titles = titles(notices);
        // The second page adds the remaining two notices, the oldest of the twelve ending at index
        // 11.
        assertEquals(12, titles.size());
        assertEquals("开学典礼通知", titles.get(11));
        list(notices).scrollToPosition(12);
        settle();
        // Once nothing more is left, the footer at the new end (index 12) shows the no-more text.
        assertEquals("没有更多了", ((TextView) item(list(notices), 12)).getText().toString());
    }

    @Test
    public void aUserWithoutNoticesSeesTheEmptyViewAndPullsForNewOnes() {
        // A phone with no notices of its own, so the empty view is what the list first shows.
        signInByCode("13912345678");
        NewMsgActivityActivity notices = openNotices();
        assertEquals("暂无通知", text(notices, R.id.tv_empty));
        assertTrue(notices.findViewById(R.id.tv_empty).isShown());
        // a pull on the empty view brings a notice published meanwhile
        server.publishNotice("13912345678", "家长会通知", "本周五下午召开家长会。");
        View content = notices.findViewById(android.R.id.content);
        // A pull: down at y 100, then moves to 130 and 400, and an up at 400, a 300 px downward
        // drag 50 ms per step at x 160.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {100, 130, 400, 400};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            content.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], 160, ys[i], 0));
        }
        settle();
        assertEquals("家长会通知", text(row(notices, 0), R.id.tv_title));
    }

    @Test
    public void openingANoticeShowsItAndMarksItRead() {
        signInByCode(TEACHER);
        // Recording starts before the list opens, so any event posted by opening it or by marking
        // a notice read is captured.
        List<EventCenter> events = listen();
        NewMsgActivityActivity notices = openNotices();
        // `noticeIds` lists newest first, so index 0 is the notice shown in row 0.
        long newest = server.noticeIds(TEACHER).get(0);
        assertEquals(View.VISIBLE, row(notices, 0).findViewById(R.id.v_unread).getVisibility());
        tap(row(notices, 0).findViewById(R.id.ll_content));

        NoticeDetailActivity detail = next(notices, NoticeDetailActivity.class);
        settle();
        assertEquals("冬季作息时间", text(detail, R.id.tv_title));
        assertEquals("自11月18日起执行冬季作息时间，下午上课时间为14:00。", text(detail, R.id.tv_content));
        assertTrue(server.noticeRead(TEACHER, newest));
        assertEquals(View.INVISIBLE, row(notices, 0).findViewById(R.id.v_unread).getVisibility());
        // Reading an unread notice posts event code 105 exactly once.
        assertEquals(1, count(events, 105));

        // a notice read before posts nothing
        tap(row(notices, 0).findViewById(R.id.ll_content));
        assertEquals(1, count(events, 105));
    }

    @Test
    public void swipingANoticeDeletesIt() {
        // A number with no seeded notices, so the two published here are its only ones and their
        // ids are consecutive.
        String phone = "13900000011";
        signInByCode(phone);
        server.publishNotice(phone, "第一条", "一");
        server.publishNotice(phone, "第二条", "二");
        NewMsgActivityActivity notices = openNotices();
        long newest = server.noticeIds(phone).get(0);
        // The swipe uncovers the row's delete button, which the tap that follows presses.
        swipeLeft(list(notices), row(notices, 0));
        tap(row(notices, 0).findViewById(R.id.tv_delete));
        settle();
        // Only the older notice is left; its id is one below the newest, since the two were
        // published one after the other.
        assertEquals(Collections.singletonList(newest - 1), server.noticeIds(phone));
        assertEquals(Collections.singletonList("第一条"), titles(notices));
    }

    // ---- J30 push received, J31 push opened ----

    @Test
    public void aReceivedPushCountsAndReloadsTheNotices() {
        String phone = "13900000012";
        signInToMain(phone);
        NewMsgActivityActivity notices = openNotices();
        // Recording starts after the list is open, so only events caused by the push are counted.
        List<EventCenter> events = listen();
        // Static counters are compared by their change, since earlier actions may already have
        // raised them.
        int badge = MyJpushReceiver.count;
        int unread = MessageHelper.getUnreadCount();

        Map<String, String> push = server.publishNotice(phone, "家长会通知", "本周五下午召开家长会。");
        // The alias ties the push to the signed-in user; the returned id is positive when the
        // device takes the notification and 0 when it does not.
        int id = JPushInterface.deliverNotification(app(), push.get("alias"), push.get("title"), push.get("extras"));
        settle();
        assertTrue(id > 0);
        assertEquals(badge + 1, MyJpushReceiver.count);
        assertEquals(unread + 1, MessageHelper.getUnreadCount());
        // The push is announced with event code -1001, carrying the message type as data.
        assertEquals(1, count(events, -1001));
        assertEquals(0, events.get(0).getData());
        // a notice's push (type 0) reloads the list from its first page
        assertEquals("家长会通知", text(row(notices, 0), R.id.tv_title));
    }

    @Test
    public void anOpenedPushOpensTheNoticesOrTheLogin() {
        String phone = "13900000013";
        signInToMain(phone);
        Map<String, String> push = server.publishNotice(phone, "家长会通知", "本周五下午召开家长会。");
        // Two notifications of the same push are delivered so that each can be opened once under a
        // different sign-in state.
        int first = JPushInterface.deliverNotification(app(), push.get("alias"), push.get("title"), push.get("extras"));
        int second = JPushInterface.deliverNotification(app(), push.get("alias"), push.get("title"), push.get("extras"));
        settle();
        // Clears what the sign-in and delivery started, so `nextFromApp` reads only what opening
        // the notification starts.
        shadowOf(app()).clearNextStartedActivities();

        JPushInterface.openNotification(app(), first);
        settle();
        assertEquals(NewMsgActivityActivity.class.getName(), nextFromApp().getComponent().getClassName());

        // With the user's info removed, opening the same kind of notification routes to the login
        // instead of the notice list.
        UserPreferences.removeUserInfo();
        JPushInterface.openNotification(app(), second);
        settle();
        assertEquals(LoginActivity.class.getName(), nextFromApp().getComponent().getClassName());
    }

    @Test
    public void aPushWithoutItsExtraCountsAndOpensTheNotices() {
        String phone = "13900000016";
        signInToMain(phone);
        List<EventCenter> events = listen();
        int unread = MessageHelper.getUnreadCount();
        String alias = server.publishNotice(phone, "家长会通知", "本周五下午召开家长会。").get("alias");
        // A null extra carries no type, so the -1001 event below has data -1 instead of a type
        // code.
        int id = JPushInterface.deliverNotification(app(), alias, "家长会通知", null);
        settle();
        assertEquals(unread + 1, MessageHelper.getUnreadCount());
        assertEquals(1, count(events, -1001));
        assertEquals(-1, events.get(0).getData());

        shadowOf(app()).clearNextStartedActivities();
        JPushInterface.openNotification(app(), id);
        settle();
        assertEquals(NewMsgActivityActivity.class.getName(), nextFromApp().getComponent().getClassName());
    }

    @Test
    public void aPushToAnotherUserDoesNotReachThisDevice() {
        signInToMain("13900000014");
        // The second sign-in takes over the device, so its alias is no longer that of the first
        // number.
        signInToMain("13900000015");
        Map<String, String> push = server.publishNotice("13900000014", "家长会通知", "本周五下午召开家长会。");
        // A push addressed to the first number is not taken, so delivery returns 0.
        assertEquals(0, JPushInterface.deliverNotification(app(), push.get("alias"), push.get("title"), push.get("extras")));
    }

    // ---- J32 message routing, J78 growth charts ----

    @Test
    public void aGrowthMessageForTheStudentOpensItsChartsFromTheMainPage() {
        // Signs in without opening the main page, unlike `signInToMain`, so no student is current
        // yet.
        LoginActivity login = loginScreen();
        requestSmsCode(login, STUDENT);
        codeLogin(login, server.smsCode(STUDENT));
        // the message names a student other than the current one (none): the main page takes it
        MessageActionUtil.handleMessgeAction(app(), "type_growth", null, null, "S1001", null, 1);
        Intent main = nextFromApp();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Launching the main page with the routed intent makes S1001 the current student and
        // starts its growth record screen.
        MainActivity page = launch(MainActivity.class, main);
        assertEquals("S1001", UserPreferences.getCurrentStudentId());

        GrowthRecordDetailActivity growth = next(page, GrowthRecordDetailActivity.class);
        settle();
        assertEquals("李明", text(growth, R.id.tv_student_name));
        LineChartView height = growth.findViewById(R.id.linechart_height);
        // the five latest of six checks, oldest first; the class average drawn first
        assertEquals(Arrays.asList("03-01", "05-01", "07-01", "09-01", "11-01"), height.getXValues());
        assertEquals(172.3f, height.getLines().get(1).getData().get("11-01"), 0.01f);
        assertEquals(171.6f, height.getLines().get(0).getData().get("11-01"), 0.01f);
        // The heat chart shows the same five latest checks as the height chart.
        assertEquals(5, ((LineChartView) growth.findViewById(R.id.linechart_heat)).getXValues().size());
        // July's 75 kg is no weight the chart takes, though it would pass as a height
        LineChartView weight = growth.findViewById(R.id.linechart_weight);
        // The weight chart keeps four of the five dates, leaving out July.
        assertEquals(Arrays.asList("03-01", "05-01", "09-01", "11-01"), weight.getXValues());
    }

    @Test
    public void growthChartsWithoutAStudentSignOut() {
        signInByCode(TEACHER);
        // The teacher account has no current student, so the growth screen signs the user out at
        // once.
        launch(GrowthRecordDetailActivity.class, new Intent());
        assertNull(UserPreferences.getUserInfo());
        // Signing out both clears the stored user and starts the login screen.
        assertEquals(LoginActivity.class.getName(), nextFromApp().getComponent().getClassName());
    }

    @Test
    public void messagesRouteByTheirTypeKey() {
        signInByCode(TEACHER);
        // The parameters are appended to the url as a query string: base url plus {"id": "7"}
        // gives "?id=7" at the end.
        MessageActionUtil.handleMessgeAction(app(), "page_usual", "https://news.example/a", Collections.singletonMap("id", "7"), null, 1);
        Intent web = nextFromApp();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/a?id=7", web.getStringExtra("url"));

        MessageActionUtil.handleMessgeAction(app(), "parent_clocking", null, null, null, 1);
        // An attendance message opens a web page whose url ends in the app's attendance route.
        assertTrue(nextFromApp().getStringExtra("url").endsWith("index.html#/student-attence-list"));

        MessageActionUtil.handleMessgeAction(app(), "headline_no_video", null, Collections.singletonMap("headlineId", "H1002"), null, 1);
        Intent news = nextFromApp();
        assertEquals(NewsDetailActivcity.class.getName(), news.getComponent().getClassName());
        // The intent is launched to prove the detail screen loads headline H1002 from it.
        NewsDetailActivcity detail = launch(NewsDetailActivcity.class, news);
        settle();
        assertEquals("秋季运动会圆满落幕", text(detail, R.id.tv_title));

        // Cleared first so the assertion below shows that routing the comment message is what set
        // the flag.
        MainActivity.updateUnreadMessge = false;
        // A mutable map, since this message needs two keys.
        Map<String, String> comment = new java.util.HashMap<>();
        comment.put("headlineId", "H1001");
        comment.put("commentId", "C9");
        MessageActionUtil.handleMessgeAction(app(), "headline_to_comment", null, comment, null, 1);
        // The headline's id is passed on as the `newsId` extra.
        assertEquals("H1001", nextFromApp().getStringExtra("newsId"));
        assertTrue(MainActivity.updateUnreadMessge);

        MessageActionUtil.handleMessgeAction(app(), "deposit_refund_notify", null, null, null, 1);
        assertEquals(OrderCenterActivity.class.getName(), nextFromApp().getComponent().getClassName());

        // A key that matches no route falls back to the main page.
        MessageActionUtil.handleMessgeAction(app(), "no_such_key", null, null, null, 1);
        assertEquals(MainActivity.class.getName(), nextFromApp().getComponent().getClassName());
        // a news message without its id goes to the main page
        MessageActionUtil.handleMessgeAction(app(), "headline_with_video", null, Collections.<String, String>emptyMap(), null, 1);
        assertEquals(MainActivity.class.getName(), nextFromApp().getComponent().getClassName());
    }

    @Test
    public void aNewsMessageWithoutAUserOpensOnlyTheLogin() {
        // No sign-in has happened, so there is no user.
        MainActivity page = launch(MainActivity.class, new Intent());
        MessageActionUtil.handleMessgeAction(page, "headline_no_video", null, Collections.singletonMap("headlineId", "H1002"), null, 1);
        assertEquals(LoginActivity.class.getName(), nextFromApp().getComponent().getClassName());
        // Nothing was started after the login, so the news detail itself was not opened.
        assertNull(nextFromApp());
    }

    // ---- helpers ----

    /** The events posted on the bus from now on. */
    private static List<EventCenter> listen() {
        // A fresh recorder is registered on the default bus; its list is returned live, so events
        // posted later appear in it.
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        return recorder.events;
    }

    /**
     * Public with a public `onEvent(EventCenter)`, the method name and visibility greenrobot
     * EventBus 2 looks for when `register` scans a subscriber.
     */
    public static class Recorder {
        final List<EventCenter> events = new ArrayList<>();

        public void onEvent(EventCenter event) {
            events.add(event);
        }
    }

    /**
     * Counts the recorded events whose code equals `code`; returns 0 on an empty list.
     */
    private static int count(List<EventCenter> events, int code) {
        int n = 0;
        for (EventCenter event : events) {
            if (event.getEventCode() == code) {
                n++;
            }
        }
        return n;
    }
}
