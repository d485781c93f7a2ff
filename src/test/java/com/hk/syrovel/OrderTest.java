/*
 * Robolectric tests of the order screens: the order list's tabs and paging, cancelling and
 * deleting through confirm dialogs, sharing from a popup whose targets are read back from the
 * `ShareSDK` log tag, and the two part-refund screens, checked against the test server's order
 * state. Each test first calls `freshServerForPayments`. Then `paidOrder` drives a real purchase
 * through a stubbed Alipay cashier to reach a paid order's detail, and `refundMeal` refunds one
 * meal through the API to give a day a known shape before a refund screen opens. Helpers find a
 * tab's list fragment by the ViewPager's fragment tag and a calendar day by a date-derived view
 * tag.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hk.syrovel.stub.State;
import com.hk.syrovel.ui.activity.paysuccess.PaySucessActivity;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.ui.activity.deposit.OrderCenterActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.activity.order.NewPartRefundActivity;
import com.lorbera.user.ui.activity.order.PartRefundActivity;
import com.lorbera.user.ui.activity.order.RefundDetailActivity;
import com.lorbera.user.ui.activity.payfood.SelectFoodActivity;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * J42 to J44, J47, J48: my orders by type and paged, cancelling and deleting, sharing a package,
 * part refunds by day and dish on both refund screens, and the refund's record.
 */
public class OrderTest extends AppTestBase {

    private static final String TEACHER = "13800000001";
    /**
     * The order counts in the comment are what the paging and tab assertions below rely on.
     */
    private static final String PAST = "13800000006"; // 16 past orders: 12 completed, 2 refunded, 2 cancelled

    @Before
    public void freshServer() {
        // Runs before each test and before any sign-in, so the orders a test reads are the ones it
        // creates.
        freshServerForPayments();
    }

    // ---- J42 my orders ----

    @Test
    public void ordersArePagedByTypeNewestFirstAndOpenTheirDetail() {
        passwordLogin(loginScreen(), PAST, "abc12345");
        MyOrderListActivity screen = launch(OrderCenterActivity.class, new Intent());
        settle();
        assertEquals("订单中心", ((TitleBarView) screen.findViewById(R.id.titlebar)).getTxtTitle().getText().toString());
        RecyclerView all = orders(screen, 0);
        // The first page holds 15 of the 16 orders, plus the footer row.
        assertEquals(15 + 1, rows(all));
        assertEquals("2020-04  午餐、晚餐", text(item(all, 0), R.id.tv_order_content));
        assertEquals("用餐身份：钱老师", text(item(all, 0), R.id.tv_order_people));
        // the end of the list loads the second page
        all.scrollToPosition(15);
        settle();
        assertEquals(16 + 1, rows(all));
        all.scrollToPosition(16);
        // The sixteenth order, the oldest, sits at index 15, with the footer after it.
        assertEquals("2019-01  午餐、晚餐", text(item(all, 15), R.id.tv_order_content));
        assertEquals("没有更多了", ((TextView) item(all, 16)).getText().toString());

        // 已完成 asks for the completed orders (type 4)
        tab(screen, 3);
        RecyclerView done = orders(screen, 3);
        assertEquals(12 + 1, rows(done));
        // Each of the 12 completed orders is scrolled into view before its state is read, since
        // rows off screen are not laid out.
        for (int i = 0; i < 12; i++) {
            done.scrollToPosition(i);
            assertEquals("已完成", text(item(done, i), R.id.tv_order_state));
        }

        all.scrollToPosition(0);
        tap(item(all, 0));
        MyOrderDetailActivity detail = next(screen, MyOrderDetailActivity.class);
        settle();
        // The newest order, in row 0 of the all tab, has id H16.
        assertEquals("H16", detail.getIntent().getStringExtra("orderId"));
        assertEquals("已完成", text(detail.getWindow().getDecorView(), R.id.tv_title));
    }

    // ---- J43 cancel or delete ----

    @Test
    public void anUnpaidOrderIsCancelledThenDeleted() {
        signInWithRole(TEACHER);
        MyOrderDetailActivity detail = unpaidOrder();
        // Kept for its order code, which labels the deletion assertion if it fails.
        State.Order order = server.lastOrder(TEACHER);
        // a payment refused as a second order sends the user to the unpaid tab
        MyOrderListActivity screen = launch(MyOrderListActivity.class, new Intent()
                .putExtra("orderType", 1).putExtra("fromPay", true));
        settle();
        RecyclerView unpaid = orders(screen, 1);
        // An unpaid order offers cancelling but not deleting.
        assertEquals(View.GONE, item(unpaid, 0).findViewById(R.id.tv_delect).getVisibility());
        tap(item(unpaid, 0).findViewById(R.id.tv_cancle));
        // The confirm dialog names the user whose meals the cancellation affects.
        assertEquals("取消订单将影响王老师用餐，是否确认取消？", text(dialog().getWindow().getDecorView(), R.id.tv_content));
        assertEquals("返回", text(dialog().getWindow().getDecorView(), R.id.tv_cancel));
        tap(dialog().findViewById(R.id.tv_yes));
        settle();
        // State 5 is what a cancelled order holds; the order stays on the server until it is
        // deleted.
        assertEquals(5, server.lastOrder(TEACHER).state);
        assertFalse(server.lastOrder(TEACHER).deleted);

        // the lists reload: a cancelled order is no longer unpaid, and can be deleted
        assertEquals(0, orderRows(unpaid));
        RecyclerView all = orders(screen, 0);
        assertEquals("已取消", text(item(all, 0), R.id.tv_order_state));
        // The reverse of the unpaid row: a cancelled order offers deleting but not cancelling.
        assertEquals(View.GONE, item(all, 0).findViewById(R.id.tv_cancle).getVisibility());
        tap(item(all, 0).findViewById(R.id.tv_delect));
        assertEquals("确定要删除该订单？", text(dialog().getWindow().getDecorView(), R.id.tv_content));
        tap(dialog().findViewById(R.id.tv_yes));
        settle();
        // Deletion only marks the order, so it is still there for `lastOrder` to read.
        assertTrue(order.orderCode, server.lastOrder(TEACHER).deleted);
        assertEquals(0, orderRows(all));

        // back from a list the payment opened goes to the main page
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Going back also finishes the order detail that led to the payment.
        assertTrue(detail.isFinishing());
    }

    // ---- J44 share ----

    @Test
    public void aPackageIsSharedToWechatMomentsAndQq() {
        passwordLogin(loginScreen(), PAST, "abc12345");
        MyOrderListActivity screen = launch(MyOrderListActivity.class, new Intent().putExtra("orderType", 3));
        settle();
        RecyclerView done = orders(screen, 3);
        // Targets and buttons run in step: the i-th button's share is expected as the i-th
        // `ShareSDK` log line naming the i-th target.
        String[] targets = {"Wechat", "WechatMoments", "QQ"};
        int[] buttons = {R.id.tv_share_to_wechat, R.id.tv_share_to_wechatmoments, R.id.tv_share_to_class_circle};
        for (int i = 0; i < targets.length; i++) {
            tap(item(done, 0).findViewById(R.id.tv_share));
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            tap(popup.findViewById(buttons[i]));
            // Picking a target dismisses the popup.
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            String shared = ShadowLog.getLogsForTag("ShareSDK").get(i).msg;
            assertTrue(shared, shared.startsWith(targets[i] + " 营养套餐 "));
            // Every target is sent the same package link, ending in the share page with the
            // order's id.
            assertTrue(shared, shared.endsWith("/newShare_v_one/index.html?serverType=online&id=1"));
        }
        assertEquals("分享成功", toast());
        tap(item(done, 0).findViewById(R.id.tv_share));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_cancel));
        // Cancelling the popup shares nothing: the log still holds the three lines from the loop.
        assertEquals(3, ShadowLog.getLogsForTag("ShareSDK").size());
    }

    // ---- J47 part refunds, J48 the refund record ----

    @Test
    public void partRefundOfChosenDaysAndDishesThenItsRecord() {
        signInWithRole(TEACHER);
        MyOrderDetailActivity detail = paidOrder();
        YearMonth month = YearMonth.parse(server.lastOrder(TEACHER).month);
        // The first Monday of the order's month; adding 5 days gives that week's Saturday, and
        // adding 1 gives Tuesday.
        LocalDate monday = month.atDay(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        tap(detail, R.id.tv_cancle_part);
        Intent toRefund = shadowOf(detail).getNextStartedActivity();
        NewPartRefundActivity part = launch(NewPartRefundActivity.class, toRefund);
        settle();

        // a weekend is outside the order's meal days
        tap(day(part, monday.plusDays(5)));
        // A weekend day gives a toast, and no dish row with a select-all appears.
        assertEquals("当前日期无餐品供应，不可选择！", toast());
        assertEquals(View.GONE, part.findViewById(R.id.ll_select_all).getVisibility());
        tap(day(part, monday));
        tap(day(part, monday.plusDays(1)));
        RecyclerView days = part.findViewById(R.id.ry_cancel_order);
        // Two chosen days give two rows.
        assertEquals(2, rows(days));
        // 午餐 on every chosen day, and Tuesday's 晚餐
        RecyclerView columns = part.findViewById(R.id.ry_select_allfood);
        assertEquals("午餐", ((TextView) item(columns, 0)).getText().toString());
        // Tapping the lunch column header selects lunch on every chosen day.
        tap(item(columns, 0));
        // Row 0 is Tuesday (checked on the next line); its second food cell is dinner.
        tap(((ViewGroup) item(days, 0).findViewById(R.id.ll_food)).getChildAt(1));
        assertEquals(monday.plusDays(1).toString(), text(item(days, 0), R.id.tv_day));

        tap(part, R.id.tv_sure);
        Dialog confirm = dialog();
        // The dialog counts days, not meals: three meals over Monday and Tuesday make 2 days.
        assertEquals("退餐将影响王老师" + month.getMonthValue() + "月份共计2天用餐，是否确定退餐？",
                text(confirm.getWindow().getDecorView(), R.id.tv_content));
        ((TextView) confirm.findViewById(R.id.et_reason)).setText("外出培训");
        tap(confirm.findViewById(R.id.tv_yes));
        settle();
        // Refunds are recorded as "day/foodId": 102 is lunch and 103 dinner, so Monday's lunch
        // plus both of Tuesday's meals give three entries; they are sorted because their order is
        // not fixed.
        assertEquals(Arrays.asList(monday + "/102", monday.plusDays(1) + "/102", monday.plusDays(1) + "/103"),
                server.lastOrder(TEACHER).refunded.stream().sorted().collect(Collectors.toList()));
        assertTrue(part.isFinishing());

        // Robolectric does not return a result between activities by itself, so the refund
        // screen's result is handed to the detail by hand, which makes it reload its refunds.
        shadowOf(detail).receiveResult(toRefund, Activity.RESULT_OK, shadowOf(part).getResultIntent());
        settle();
        RecyclerView refunds = detail.findViewById(R.id.ry_cancle);
        // The refund of those three meals comes to ¥42.
        assertEquals("退款金额：¥42", text(item(refunds, 0), R.id.tv_refund_price));
        tap(item(refunds, 0));
        RefundDetailActivity record = next(detail, RefundDetailActivity.class);
        settle();
        View page = record.getWindow().getDecorView();
        assertEquals("已退款", text(page, R.id.tv_refund_state));
        assertEquals("退款原因：外出培训", text(page, R.id.tv_refund_reason));
        assertEquals("订单编号：" + server.lastOrder(TEACHER).orderCode, text(page, R.id.tv_order_num));
        // The record lists each refunded day with its meals, joined by the Chinese comma.
        assertEquals("退餐明细：\n" + monday + "  午餐\n" + monday.plusDays(1) + "  午餐、晚餐", text(page, R.id.tv_refund_food));
        // Opening the record sets RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());

        // Tuesday's meals are all refunded: it is no longer offered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(detail, R.id.tv_cancle_part);
        NewPartRefundActivity again = next(detail, NewPartRefundActivity.class);
        settle();
        tap(day(again, monday.plusDays(1)));
        assertEquals("当前日期无餐品供应，不可选择！", toast());
        tap(day(again, monday));
        // Monday still has its dinner, so it can be chosen and gives one row.
        assertEquals(1, rows(again.findViewById(R.id.ry_cancel_order)));
    }

    @Test
    public void theFirstRefundScreenRefundsWholeDaysWithSelectAll() {
        signInWithRole(TEACHER);
        paidOrder();
        State.Order order = server.lastOrder(TEACHER);
        // The first Wednesday of the month; adding 3 days gives Saturday, outside the meal days.
        LocalDate wednesday = YearMonth.parse(order.month).atDay(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.WEDNESDAY));
        // as the order's detail opens it for a package without whole-month refunds
        PartRefundActivity part = launch(PartRefundActivity.class, new Intent().putExtra("refundMonth", order.month)
                .putExtra("refundHour", 24).putExtra("orderCode", order.orderCode).putExtra("userName", "王老师"));
        settle();
        tap(day(part, wednesday.plusDays(3)));
        assertEquals("当前日期无餐品供应，不可选择！", toast());
        tap(day(part, wednesday));
        tap(part, R.id.tv_sure);
        // Choosing a day with no dish selected is refused with a toast.
        assertEquals("请选择退款菜品", toast());
        tap(part, R.id.ll_select_all_btn);
        // Select-all marks both meals of every chosen day.
        assertTrue(part.findViewById(R.id.im_select_all).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(part, R.id.tv_sure);
        Dialog confirm = dialog();
        tap(confirm.findViewById(R.id.tv_yes));
        // A blank reason keeps the dialog open and asks for one.
        assertEquals("请填写退款原因", toast());
        ((TextView) confirm.findViewById(R.id.et_reason)).setText("请假");
        tap(confirm.findViewById(R.id.tv_yes));
        settle();
        // Both of Wednesday's meals, lunch 102 and dinner 103, are refunded.
        assertEquals(Arrays.asList(wednesday + "/102", wednesday + "/103"), server.lastOrder(TEACHER).refunded);
        assertEquals(Activity.RESULT_OK, shadowOf(part).getResultCode());
        // The refund for that whole day is 27.
        assertEquals(27.0, ((Number) server.lastOrder(TEACHER).refunds.get(0).get("price")).doubleValue(), 0.001);
    }

    @Test
    public void bothRefundScreensShowEachDishOnceAndRefundNoPadding() {
        signInWithRole(TEACHER);
        MyOrderDetailActivity detail = paidOrder();
        State.Order order = server.lastOrder(TEACHER);
        YearMonth month = YearMonth.parse(order.month);
        LocalDate first = month.atDay(1);
        // Moves to the month's first weekday: a month that starts on a Saturday gives the 3rd, a
        // Monday.
        while (first.getDayOfWeek().getValue() > 5) {
            first = first.plusDays(1);
        }
        // The next weekday: 3 days on from a Friday lands on Monday, otherwise 1 day on.
        LocalDate second = first.plusDays(first.getDayOfWeek() == DayOfWeek.FRIDAY ? 3 : 1);
        // the month's first meal day keeps only its dinner, the next days have lunch and dinner
        refundMeal(order, first, "102");
        String oneDay = "退餐将影响王老师" + month.getMonthValue() + "月份共计1天用餐，是否确定退餐？";

        tap(detail, R.id.tv_cancle_part);
        NewPartRefundActivity part = launch(NewPartRefundActivity.class, shadowOf(detail).getNextStartedActivity());
        settle();
        RecyclerView columns = part.findViewById(R.id.ry_select_allfood);
        // Two columns, lunch and dinner, each shown once.
        assertEquals(2, rows(columns));
        tap(day(part, first));
        tap(day(part, second));
        // the lunch column: the first day has only a padding cell there, which is no day to refund
        tap(item(columns, 0));
        tap(part, R.id.tv_sure);
        // Only the second day is counted, since the first day's lunch cell is padding and not a
        // meal to refund.
        assertEquals(oneDay, text(dialog().getWindow().getDecorView(), R.id.tv_content));

        // The same choice on the other refund screen must count one day as well.
        PartRefundActivity other = launch(PartRefundActivity.class, new Intent().putExtra("refundMonth", order.month)
                .putExtra("refundHour", 24).putExtra("orderCode", order.orderCode).putExtra("userName", "王老师"));
        settle();
        columns = other.findViewById(R.id.ry_select_allfood);
        assertEquals(2, rows(columns));
        tap(day(other, first));
        tap(day(other, second));
        tap(item(columns, 0));
        tap(other, R.id.tv_sure);
        Dialog confirm = dialog();
        assertEquals(oneDay, text(confirm.getWindow().getDecorView(), R.id.tv_content));
        ((TextView) confirm.findViewById(R.id.et_reason)).setText("请假");
        tap(confirm.findViewById(R.id.tv_yes));
        settle();
        // The first day's 102 comes from `refundMeal`; the screen added only the second day's
        // lunch.
        assertEquals(Arrays.asList(first + "/102", second + "/102"), server.lastOrder(TEACHER).refunded);
    }

    @Test
    public void thisMonthsDeadlineDayWithAPaddingCellStaysSelectable() {
        signInWithRole(TEACHER);
        paidOrder();
        State.Order order = server.lastOrder(TEACHER);
        LocalDate day = LocalDate.now().plusDays(2);
        // Two days from now, pushed past a weekend to a weekday.
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        // The test only runs when that weekday is still in the current month; otherwise it is
        // skipped, not failed.
        Assume.assumeTrue("a meal day two days ahead in this month", YearMonth.from(day).equals(YearMonth.now()));
        // an order for this month whose day has only its lunch left
        order.month = YearMonth.now().toString();
        // Dinner (103) is refunded, leaving only lunch on that day.
        refundMeal(order, day, "103");
        // the refund deadline falls early on that day, before its lunch
        int hours = (int) Duration.between(LocalDateTime.now(), day.atStartOfDay()).toHours() + 1;
        PartRefundActivity part = launch(PartRefundActivity.class, new Intent().putExtra("refundMonth", order.month)
                .putExtra("refundHour", hours).putExtra("orderCode", order.orderCode).putExtra("userName", "王老师"));
        settle();
        tap(day(part, day));
        RecyclerView days = part.findViewById(R.id.ry_cancel_order);
        // The first tap selects the day, so one row appears.
        assertEquals(1, rows(days));
        // padded with the dinner cell, the day is still checked against the deadline
        tap(day(part, day));
        // A second tap on the same day deselects it, removing its row.
        assertEquals(0, rows(days));
    }

    // ---- helpers ----

    /** Refunds one meal of a day, as a refund screen sends it. */
    private static void refundMeal(State.Order order, LocalDate day, String foodId) {
        // The meal list is a JSON array of one object, the day in ISO form and one food id; a null
        // `msg` means the API call raised no error.
        assertEquals(null, call(r -> ApiPackagePay.packageOrderRefundNew(RuntimeEnvironment.getApplication(), order.orderCode, 2,
                "[{\"time\":\"" + day + "\",\"foodIds\":\"" + foodId + "\"}]", "请假", r)).msg);
    }

    /** Lunch and dinner of the first package, paid at Alipay's cashier by the user: the order's detail. */
    private static MyOrderDetailActivity paidOrder() {
        // The stubbed cashier takes the quoted out_trade_no value from the order string and
        // reports that order paid; if the pattern does not match, `replaceAll` leaves the whole
        // string unchanged.
        PayTask.setCashier(orderInfo -> server.notifyPaid(orderInfo.replaceAll(".*out_trade_no=\"([^\"]+)\".*", "$1")));
        // Opens the meal choice for the first package; the dialog that follows is confirmed before
        // choosing meals.
        SelectFoodActivity select = mealTypes(0);
        tap(dialog().findViewById(R.id.tv_yes));
        settle();
        // Items 1 and 2 of the meal list are the two meals, lunch and dinner, being bought.
        tap(item(select.findViewById(R.id.ry_meal), 1));
        tap(item(select.findViewById(R.id.ry_meal), 2));
        PayModeActivity pay = toPay(select);
        tap(pay, R.id.rb_pay_mode_ali);
        tap(pay, R.id.btn_pay_confirm);
        // Payment finishes off the main flow, so the looper is idled until the pay screen starts
        // its next screen.
        idleUntil("the payment's end", () -> shadowOf(pay).peekNextStartedActivity() != null);
        PaySucessActivity success = opened(pay, PaySucessActivity.class);
        tap(success, R.id.tv_to_detail);
        MyOrderDetailActivity detail = next(success, MyOrderDetailActivity.class);
        settle();
        // State 2 is what a paid order holds.
        assertEquals(2, server.lastOrder(TEACHER).state);
        return detail;
    }

    /** The list of the order type's tab. */
    private static RecyclerView orders(MyOrderListActivity screen, int tab) {
        // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // fragment is found only after the pager has created it.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_order + ":" + tab)
                .getView().findViewById(R.id.ry_order);
    }

    private static void tab(MyOrderListActivity screen, int tab) {
        ((TabLayout) screen.findViewById(R.id.tab_order)).getTabAt(tab).select();
        // Settles after selecting so the tab's page exists and its first load has finished.
        settle();
    }

    /** The rows that show an order (the footer aside). */
    private static int orderRows(RecyclerView list) {
        int orders = 0;
        for (int i = 0; i < rows(list); i++) {
            // The footer row has no order-name view, so only order rows are counted.
            orders += item(list, i).findViewById(R.id.tv_order_name) == null ? 0 : 1;
        }
        return orders;
    }

    private static View day(Activity screen, LocalDate day) {
        // Calendar cells are tagged with their day in yyyyMMdd form, the ISO date with its hyphens
        // removed.
        return screen.findViewById(R.id.calendarView).findViewWithTag(day.toString().replace("-", ""));
    }
}
