/*
 * Drives the camera screens end to end and checks both what they show and the camera orders the
 * server records for each phone. A @Before resets the server from its seed before every test, so
 * indexes like cameraOrders(...).get(0) always count from a clean order list. Each test signs in,
 * opens a list, live or playback screen, and simulates viewing time with watch, which advances the
 * paused main looper's clock. Ending a watch posts a bill. Paying goes through payWithAlipay: it
 * hooks PayTask's cashier so the server learns of a payment only when asked to, then waits for the
 * pay screen's follow-up order check.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.hk.syrovel.api.ApiLookme;
import com.hk.syrovel.model.LookmeListModel;
import com.hk.syrovel.stub.State;
import com.hk.syrovel.ui.activity.MainActivity;
import com.hk.syrovel.ui.activity.lookme.LookmeAgreementActivity;
import com.hk.syrovel.ui.activity.lookme.LookmeListActivity;
import com.hk.syrovel.ui.activity.lookme.PastListActivity;
import com.hk.syrovel.ui.activity.lookme.detail.BaseNewLookmeDetailActivity;
import com.hk.syrovel.ui.activity.lookme.past.NormalPastActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.paylib.activity.ContinuePayActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J74 canteen cameras and their live view, J75 playback, J76 the service agreement, J77 watch-time
 * billing with its pay dialogs and the VIP: the service closed, watch time billed and cleared (also
 * when the app closed during a watch), the trial's end in the VIP offer, a VIP order left unpaid,
 * a paid one.
 */
public class CameraTest extends AppTestBase {

    /**
     * The phone numbers are also the account numbers, so the same constant both requests the SMS
     * code and selects that account's orders on the server.
     */
    private static final String STUDENT = "13800000004"; // school 101: single watches by the minute
    private static final String TEACHER = "13800000006"; // school 102: VIP only, a daily trial
    /**
     * Tab positions on the list screen, and also positions in its pager's adapter; page selects
     * the tab and reads the fragment at the same index.
     */
    private static final int KITCHEN = 0, DINING = 1;

    /**
     * Needed because the server is started only once per class, and orders or the closed-service
     * flag from one test would otherwise leak into the next.
     */
    @Before
    public void freshServer() {
        freshServerForPayments();
    }

    @Test
    public void camerasByPlaceAndAWatchBilledByTheMinute() {
        signIn(STUDENT);
        LookmeListActivity list = launch(LookmeListActivity.class, null);
        settle();
        View kitchen = page(list, KITCHEN);
        TabLayout places = kitchen.findViewById(R.id.tab_title);
        assertEquals("中央厨房", text(places.getTabAt(0).getCustomView(), R.id.tv_content));
        assertEquals("备餐区", text(places.getTabAt(1).getCustomView(), R.id.tv_content));
        RecyclerView cameras = kitchen.findViewById(R.id.ry_looke_now);
        assertEquals(2, rows(cameras));
        // Choosing the second place refilters the same RecyclerView in place, from the kitchen's
        // two cameras down to one.
        places.getTabAt(1).select();
        assertEquals(1, rows(cameras));
        assertEquals(View.VISIBLE, item(cameras, 0).findViewById(R.id.tv_offline).getVisibility());

        BaseNewLookmeDetailActivity live = liveView(list, DINING, 0);
        assertEquals("一楼餐厅东", text(live, R.id.tv_name));
        assertEquals("收费须知：观看5分钟内收费1元，超出后每分钟0.2元；VIP会员观看不计费", text(live, R.id.tv_charge_hint));
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_vip_active).getVisibility());
        // Seventy seconds of clock time shows as 01:10 on the counter and is also saved as 70 in
        // the app's live-time record, which is what a later sign-in bills from.
        watch(70);
        assertEquals("已观看 01:10", text(live, R.id.tv_watch_time));
        assertEquals(70, (int) AppPreferences.getLiveTimeDataAsModel().getTime());

        // Leaving the live view clears the saved record and bills the watch by started minutes: 70
        // s becomes 2 minutes, which the charge hint prices at 1 yuan. State 1 is the state before
        // payment; the later tests see it become 2 once paid.
        live.onBackPressed();
        settle();
        assertNull(AppPreferences.getLiveTimeDataAsModel());
        State.WatchOrder bill = (State.WatchOrder) server.cameraOrders(STUDENT).get(0);
        assertEquals(604, bill.cameraId);
        assertEquals(2, bill.minutes);
        assertEquals(1.0, bill.price, 0.001);
        assertEquals(1, bill.state);
        assertEquals("本次观看视频监控耗时2分钟", text(dialog(), R.id.tv_dialog_pay_hint));
        assertEquals("1.0", text(dialog(), R.id.tv_dialog_money_to_pay));
        // The bill dialog keeps the live screen open, unlike a VIP's exit in the trial test, where
        // back finishes it.
        assertFalse(live.isFinishing());
    }

    @Test
    public void anUnpaidBillStopsTheNextWatchUntilItIsPaid() {
        signIn(STUDENT);
        BaseNewLookmeDetailActivity live = billedWatch(70);
        // After the bill is dismissed, Start does not play. It reopens the unpaid bill with the
        // last watch's minutes, and the button stays visible.
        tap(dialog().findViewById(R.id.iv_dialog_close));
        tap(live, R.id.btn_start);
        settle();
        assertEquals("上次观看：2分钟", text(dialog(), R.id.tv_dialog_watch_time));
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_start).getVisibility());

        tap(dialog().findViewById(R.id.btn_dialog_to_pay));
        // With paying false the && short-circuits, so the server is never told and the bill stays
        // in state 1.
        payWithAlipay(live, false);
        State.Order bill = server.cameraOrders(STUDENT).get(0);
        assertEquals(1, bill.state);

        // the offer shows once a day
        BaseNewLookmeDetailActivity again = launch(BaseNewLookmeDetailActivity.class, live.getIntent());
        settle();
        // On this same-day relaunch the VIP badge is hidden, and the bill dialog opens again
        // straight away.
        assertEquals(View.GONE, again.findViewById(R.id.iv_vip_active).getVisibility());
        tap(dialog().findViewById(R.id.btn_dialog_to_pay));
        // This time the cashier reports the trade number to the server, so the order moves to
        // state 2 and the pay screen finishes with RESULT_OK.
        ContinuePayActivity pay = payWithAlipay(again, true);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(2, server.cameraOrders(STUDENT).get(0).state);
        // Activities built separately do not pass results to each other, so the pay screen's
        // result is handed to the live view by hand; the live view then shows its success toast.
        shadowOf(again).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
        assertEquals("支付成功", toast());
        tap(again, R.id.btn_start);
        settle();
        // Once paid, Start plays again; a 10 s watch is billed as 1 minute and becomes the second
        // order.
        watch(10);
        again.onBackPressed();
        settle();
        assertEquals(1, ((State.WatchOrder) server.cameraOrders(STUDENT).get(1)).minutes);
    }

    @Test
    public void aWatchLeftWhenTheAppClosedIsBilledToItsOwner() {
        signIn(STUDENT);
        LookmeListActivity list = launch(LookmeListActivity.class, null);
        settle();
        page(list, DINING);
        tap(item(page(list, DINING).findViewById(R.id.ry_looke_now), 0));
        // Built by hand rather than through next, so the test holds the controller and can run the
        // lifecycle down as if the app were closed mid-watch.
        ActivityController<BaseNewLookmeDetailActivity> closing = Robolectric.buildActivity(BaseNewLookmeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        settle();
        watch(130);
        // No back press happens here, so no bill is posted; the 130 s stay in the saved live-time
        // record.
        closing.pause().stop().destroy();
        assertEquals(130, (int) AppPreferences.getLiveTimeDataAsModel().getTime());

        // another account signs in on this phone
        LoginActivity login = loginScreen();
        // A different number signs in on the same device while that record is still there.
        requestSmsCode(login, "13800000007");
        codeLogin(login, server.smsCode("13800000007"));
        next(login, MainActivity.class);
        settle();
        // Signing in clears the record and bills it to the account that watched, not to the new
        // one: 130 s is rounded up to 3 minutes on the student's first order.
        assertNull(AppPreferences.getLiveTimeDataAsModel());
        assertTrue(server.cameraOrders("13800000007").isEmpty());
        assertEquals(3, ((State.WatchOrder) server.cameraOrders(STUDENT).get(0)).minutes);
    }

    @Test
    public void aClosedServiceShowsWhyAndLeaves() {
        // School 101's service is closed before the list opens, so the list screen's first load
        // shows the notice instead of cameras.
        server.cameraService(101).isOpen = 0;
        signIn(STUDENT);
        LookmeListActivity list = launch(LookmeListActivity.class, null);
        settle();
        assertEquals("您所在的学校暂未开通看我服务，敬请期待", text(dialog(), R.id.tv_content));
        tap(dialog().findViewById(R.id.tv_yes));
        assertTrue(list.isFinishing());
    }

    @Test
    public void theDailyTrialEndsInTheVipOfferAndAPaidVipWatchesFree() {
        signIn(TEACHER);
        BaseNewLookmeDetailActivity live = liveView(launchList(), KITCHEN, 0);
        // For this account the trial starts playing immediately, so the Start button is hidden.
        assertEquals(View.GONE, live.findViewById(R.id.btn_start).getVisibility());
        // At 61 s the daily trial ends. Start reappears and the VIP offer lists two packages,
        // while no watch order is created because trial time is not billed.
        watch(61);
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_start).getVisibility());
        assertEquals("今日试看已结束，开通VIP会员即可继续观看", text(dialog(), R.id.tv_hint));
        assertEquals(2, rows(dialog().findViewById(R.id.recyclerview)));
        assertTrue(server.cameraOrders(TEACHER).isEmpty());

        tap(dialog().findViewById(R.id.iv_dialog_close));
        // Start now reopens the offer instead of playing.
        tap(live, R.id.btn_start);
        settle();
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_start).getVisibility());
        // Choosing the first package leads on to the pay screen, so this payment buys a VIP for
        // the signed-in phone alone, at 30.0.
        tap(item(dialog().findViewById(R.id.recyclerview), 0));
        settle();
        payWithAlipay(live, true);
        State.VipOrder vip = (State.VipOrder) server.cameraOrders(TEACHER).get(0);
        assertEquals(2, vip.state);
        assertEquals(Arrays.asList(TEACHER), vip.phones);
        assertEquals(30.0, vip.price, 0.001);

        // As a paid VIP, a 30 s watch ends with back finishing the screen, and the order count
        // stays at one, so the watch is not billed.
        tap(live, R.id.btn_start);
        settle();
        watch(30);
        live.onBackPressed();
        settle();
        assertTrue(live.isFinishing());
        assertEquals(1, server.cameraOrders(TEACHER).size());
    }

    @Test
    public void aVipForTheFamilyLeftUnpaidKeepsTheBilling() {
        signIn(STUDENT);
        // A 10 s watch gives a bill whose charges section offers a discount package.
        BaseNewLookmeDetailActivity live = billedWatch(10);
        Dialog bill = dialog();
        assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_lookme_charges).getVisibility());
        tap(bill.findViewById(R.id.btn_dialog_buy_discount_package));
        tap(item(dialog().findViewById(R.id.recyclerview), 0));
        settle();
        RecyclerView family = dialog().findViewById(R.id.recyclerview);
        // The first family row is labelled as the primary account; after tapping rows 0 and 1, the
        // second row's checkbox is checked.
        assertEquals("陈静爸爸", text(item(family, 0), R.id.tv_relation));
        assertEquals(View.VISIBLE, item(family, 0).findViewById(R.id.tv_primary_account).getVisibility());
        tap(item(family, 0));
        tap(item(family, 1));
        assertTrue(((CheckBox) item(family, 1).findViewById(R.id.cb_lookme_checked)).isChecked());
        tap(dialog().findViewById(R.id.tv_yes));
        settle();
        // The VIP order is the second order, after the watch bill. It covers both phones, is
        // priced at 60.0 and is left in state 1 because the cashier does not report payment.
        payWithAlipay(live, false);
        State.VipOrder vip = (State.VipOrder) server.cameraOrders(STUDENT).get(1);
        assertEquals(1, vip.state);
        assertEquals(Arrays.asList(STUDENT, "13700000002"), vip.phones);
        assertEquals(60.0, vip.price, 0.001);

        // While the VIP is unpaid, Start still demands the earlier 1-minute bill.
        tap(live, R.id.btn_start);
        settle();
        assertEquals("上次观看：1分钟", text(dialog(), R.id.tv_dialog_watch_time));
    }

    @Test
    public void theBackKeyOnABillStopsItsPackagePager() {
        signIn(STUDENT);
        BaseNewLookmeDetailActivity live = billedWatch(10);
        // Checked once on the bill shown after the watch, and again below on the bill that Start
        // reopens, so both ways of opening the dialog stop the pager.
        backStopsThePager(dialog());
        tap(live, R.id.btn_start);
        settle();
        assertEquals("上次观看：1分钟", text(dialog(), R.id.tv_dialog_watch_time));
        backStopsThePager(dialog());
    }

    /** The bill's package pager turns every 3 s until the back key closes the bill. */
    private static void backStopsThePager(Dialog bill) {
        ViewPager pager = bill.findViewById(R.id.vertical_viewpager);
        int shown = pager.getCurrentItem();
        // The back key must close the dialog as well as stop the pager's timer.
        bill.onBackPressed();
        assertFalse(bill.isShowing());
        // Four seconds is past one 3 s turn, so a timer still running would have moved the pager
        // by one page.
        watch(4);
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void playbackByDayPeriodAndMinutesIsBilledToo() {
        signIn(STUDENT);
        PastListActivity past = launch(PastListActivity.class, null);
        settle();
        RecyclerView list = past.findViewById(R.id.recyclerview);
        // The eight rows mix place headings with cameras: row 0 carries a place title and row 1 a
        // camera name.
        assertEquals(8, rows(list));
        assertEquals("中央厨房", text(item(list, 0), R.id.tv_title));
        assertEquals("主厨房", text(item(list, 1), R.id.tv_name));
        tap(item(list, 1));
        NormalPastActivity replay = next(past, NormalPastActivity.class);
        settle();
        TabLayout days = replay.findViewById(R.id.tab_date);
        // Only three day tabs exist, so the tab at index 3 is null.
        assertNull(days.getTabAt(3));
        days.getTabAt(1).select();
        RecyclerView periods = replay.findViewById(R.id.ry_fir), minutes = replay.findViewById(R.id.ry_sec);
        assertEquals(3, rows(periods));
        assertEquals("11:30-12:30", text(item(periods, 1), R.id.tv_time));
        // The 11:30-12:30 period splits into 10-minute segments: 60 / 10 = 6 rows, and index 2
        // runs 11:30+20 to 11:30+30, that is 11:50-12:00.
        tap(item(periods, 1));
        settle();
        assertEquals(6, rows(minutes));
        // Playback starts by itself, so Start is hidden.
        assertEquals(View.GONE, replay.findViewById(R.id.btn_start).getVisibility());
        watch(5);
        tap(item(minutes, 2));
        settle();
        assertEquals("11:50-12:00", text(item(minutes, 2), R.id.tv_time));
        // The recording's end plays the part of the back press, posting a bill for 1 minute
        // against camera 601, the camera of row 1.
        watch(16); // the recording ends
        settle();
        assertEquals("本次观看视频监控耗时1分钟", text(dialog(), R.id.tv_dialog_pay_hint));
        assertEquals(601, ((State.WatchOrder) server.cameraOrders(STUDENT).get(0)).cameraId);
    }

    @Test
    public void theServiceAgreement() {
        signIn(STUDENT);
        LookmeAgreementActivity agreement = launch(LookmeAgreementActivity.class, null);
        settle();
        WebView page = agreement.findViewById(R.id.webView);
        // The agreement's HTML arrives from the server and is put in the WebView with
        // loadDataWithBaseURL, so the last call's data is checked.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<h3>看我产品服务协议</h3>"));
    }

    @Test
    public void homeListsEachKindOfCameraOfTheClass() {
        signIn(STUDENT);
        LookmeListModel[] lists = new LookmeListModel[1];
        // Called directly with class id 3004. The one-element array lets the anonymous callback
        // hand back its result, and a failure leaves it null, so the assertions below fail with a
        // NullPointerException.
        ApiLookme.getCameraPlatformListInHome(RuntimeEnvironment.getApplication(), "3004", new ApiBase.ResponseMoldel<LookmeListModel>() {
            @Override
            public void onSuccess(LookmeListModel data) {
                lists[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        settle();
        assertEquals("计算机网络技术2301班", lists[0].getClassCameraPlatfromList().get(0).getName());
        // The seed holds three cameras of each of these two kinds and one of the other kind.
        assertEquals(3, lists[0].getRepastCameraPlatfromList().size());
        assertEquals(3, lists[0].getFoodCameraPlatfromList().size());
        assertEquals(1, lists[0].getOtherCameraPlatfromList().size());
    }

    // ---- helpers ----

    /** Signs in; the account's student is the current one, as the home page makes it. */
    private void signIn(String phone) {
        // resetApp removed the current student, and signInByCode does not set one.
        signInByCode(phone);
        UserPreferences.setCurrentStudent(UserPreferences.getUserInfo().getStudent());
    }

    private static LookmeListActivity launchList() {
        LookmeListActivity list = launch(LookmeListActivity.class, null);
        settle();
        return list;
    }

    /** The view of the camera page (kitchen or dining area), chosen by its tab. */
    private static View page(LookmeListActivity list, int which) {
        ((TabLayout) list.findViewById(R.id.tab_title)).getTabAt(which).select();
        // Waits for the camera requests the tab change starts, so the page's lists are filled
        // before its view is read.
        settle();
        ViewPager pager = list.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(which).getView();
    }

    /** The live view of the camera in that row of the page's first place. */
    private static BaseNewLookmeDetailActivity liveView(LookmeListActivity list, int which, int row) {
        // The row is taken from whichever place tab the page shows, which here is its first.
        tap(item(page(list, which).findViewById(R.id.ry_looke_now), row));
        BaseNewLookmeDetailActivity live = next(list, BaseNewLookmeDetailActivity.class);
        settle();
        return live;
    }

    /** A watch of the first dining camera for that long, ended: its bill is shown. */
    private static BaseNewLookmeDetailActivity billedWatch(int seconds) {
        BaseNewLookmeDetailActivity live = liveView(launchList(), DINING, 0);
        watch(seconds);
        live.onBackPressed();
        settle();
        return live;
    }

    private static void watch(int seconds) {
        // Runs every main-looper task due within that span, so the watch counter, the trial timer
        // and the pager timer advance as if real seconds had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The pay screen the activity opened, through Alipay's cashier, where the user pays when paying. */
    private static ContinuePayActivity payWithAlipay(Activity from, boolean paying) {
        // Collects every order string the cashier gets, so the wait below knows when payment has
        // reached it.
        List<String> asked = new ArrayList<>();
        PayTask.setCashier(order -> {
            asked.add(order);
            // The regex keeps only the quoted out_trade_no value, so for text such as
            // out_trade_no="X12" the server is told X12; with paying false nothing is reported and
            // the cashier answers false.
            return paying && server.notifyPaid(order.replaceAll(".*out_trade_no=\"([^\"]+)\".*", "$1"));
        });
        ContinuePayActivity pay = next(from, ContinuePayActivity.class);
        tap(pay, R.id.rb_pay_mode_ali);
        tap(pay, R.id.btn_pay_confirm);
        // The cashier is reached only after the pay request's reply, which may come off the main
        // thread, so the test loops until it has been asked.
        idleUntil("Alipay's cashier", () -> !asked.isEmpty());
        awaitOrderCheck();
        return pay;
    }
}
