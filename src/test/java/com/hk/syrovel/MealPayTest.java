/*
 * Robolectric tests drive the meal-ordering and payment screens against a test server. Each test
 * signs in as one of three roles, opens a screen, taps views, and then checks text, the next
 * started activity, toasts, dialogs and the server's stored order. The tests assert these order
 * states: 1 while unpaid, 2 once paid, 3 after a whole refund and 5 when an expired unpaid order
 * is cancelled. Payment cashiers answer unpaid unless a test installs its own, as the paid-answer
 * test does through PayTask.setCashier. Screens are mostly reached by tapping a view and taking
 * the activity that tap started, with settle() called before anything loaded from the server is
 * read.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hk.syrovel.stub.State;
import com.hk.syrovel.ui.activity.paysuccess.PaySucessActivity;
import com.hk.syrovel.wxapi.WXPayEntryActivity;
import com.lorbera.framework.utils.OtherPreferences;
import com.lorbera.paylib.OnAuthListener;
import com.lorbera.paylib.activity.ContinuePayActivity;
import com.lorbera.paylib.activity.PayContractActivity;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.paylib.activity.TeacherPayContractActivity;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.activity.payfood.FoodDateActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.payfood.HotMealActivity;
import com.lorbera.user.ui.activity.payfood.PackageDetailActivity;
import com.lorbera.user.ui.activity.payfood.SelectFoodActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * J33 to J41, J45, J46: meal packages, their meal types, paying (each payment service answers
 * unpaid unless the test pays), continuing to pay, payment success, order detail, whole refund,
 * Alipay authorisation; and the rules they rest on: beans, the allergen, the teacher's contract.
 */
public class MealPayTest extends AppTestBase {

    private static final String TEACHER = "13800000001"; // 45 beans
    private static final String HEAD = "13800000005";    // 300 beans
    /**
     * The student account, whose pay screen gets type 0 and offers no beans, unlike the two staff
     * accounts above with their bean balances.
     */
    private static final String STUDENT = "13800000004";

    /**
     * Runs before every test. Later tests depend on a fresh start: the allergen test expects no
     * teacher order yet, and the bean tests expect the full 45 and 300 balances.
     */
    @Before
    public void freshServer() {
        freshServerForPayments();
    }

    @Test
    public void packagesWithRatingsDetailAndMealDays() {
        signInWithRole(TEACHER);
        FoodPayActivity food = Robolectric.buildActivity(FoodPayActivity.class).setup().get();
        settle();
        assertEquals("王老师", text(food, R.id.tv_student_name));
        assertTrue(text(food, R.id.tv_rule).startsWith("营养餐按月订购"));
        RecyclerView packages = food.findViewById(R.id.ry_food_type);
        assertEquals(2, rows(packages));

        // Row 0's star opens a ratings dialog whose list holds three ratings; tv_yes closes it
        // before the next step.
        tap(item(packages, 0).findViewById(R.id.tv_star));
        assertEquals(3, rows(dialog().findViewById(R.id.ry_star)));
        tap(dialog().findViewById(R.id.tv_yes));

        tap(food, R.id.tv_to_food_time);
        FoodDateActivity dates = next(food, FoodDateActivity.class);
        settle();
        // The date screen receives the month as a year-month string from the package screen. The
        // first Monday of that month is taken as a day that has meals.
        YearMonth month = YearMonth.parse(dates.getIntent().getStringExtra("month"));
        LocalDate monday = month.atDay(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        // A meal day shows its number, a line break and the meal count, e.g. "5\n3餐" when the
        // first Monday is the 5th. Five days later (a Saturday) shows only the bare number. That
        // day can never fall in the next month, since the first Monday is at most the 7th.
        assertEquals(monday.getDayOfMonth() + "\n3餐", dayText(dates, monday));
        assertEquals(String.valueOf(monday.getDayOfMonth() + 5), dayText(dates, monday.plusDays(5)));

        tap(item(packages, 0));
        PackageDetailActivity detail = next(food, PackageDetailActivity.class);
        settle();
        assertEquals("营养套餐", text(detail, R.id.tv_package_name));
        tap(detail, R.id.tv_hot_meal);
        // The package detail forwards its package id, 1 for row 0, to the hot-meal screen.
        assertEquals(1, next(detail, HotMealActivity.class).getIntent().getIntExtra("packageId", 0));
    }

    @Test
    public void hotDishesOpenThePhotoPager() {
        signInWithRole(TEACHER);
        HotMealActivity hot = launch(HotMealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotMealActivity.class).putExtra("packageId", 2));
        settle();
        RecyclerView dishes = hot.findViewById(R.id.ry_meal);
        assertEquals(2, rows(dishes));
        tap(item(dishes, 1).findViewById(R.id.im_meal));
        // Tapping the image of the second dish starts the photo pager. Its single photo path must
        // name an object the test server stores.
        Intent pager = shadowOf(hot).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        ArrayList<String> photos = pager.getStringArrayListExtra("photos");
        assertEquals(1, photos.size());
        assertTrue(server.hasStoredObject(photos.get(0)));
    }

    @Test
    public void mealTypesAddUpAfterTheTeacherSignsTheContract() {
        signInWithRole(TEACHER);
        // As a teacher, opening the meal types first shows the contract dialog. Accepting it
        // records the signature on the server before anything is priced.
        SelectFoodActivity select = mealTypes(0);
        assertTrue(text(dialog(), R.id.tv_content).startsWith("误餐合同"));
        tap(dialog().findViewById(R.id.tv_yes));
        settle();
        assertNotNull(server.contractSigned(TEACHER));

        // Paying with no meal type ticked only raises a toast and opens no pay screen.
        tap(select, R.id.tv_to_pay);
        assertEquals("请先勾选餐型哦", toast());
        RecyclerView meals = select.findViewById(R.id.ry_meal);
        // Read the day count before ticking, because the price is a per-day sum times these days.
        int days = days(meals);
        tap(item(meals, 1));
        tap(item(meals, 2));
        // Row 0 is tapped twice, so it ends unticked. Only rows 1 and 2 (lunch and dinner) stay
        // selected, together 27 per day. For example, 22 days gives 594, formatted as "594".
        tap(item(meals, 0));
        tap(item(meals, 0));
        assertEquals(money(27 * days), text(select, R.id.tv_price));

        tap(select, R.id.tv_to_pay);
        settle();
        PayModeActivity pay = next(select, PayModeActivity.class);
        assertEquals(money(27 * days), text(pay, R.id.tv_pay_money));
        assertEquals("午餐" + days + "餐,晚餐" + days + "餐", text(pay, R.id.tv_package_content));
        // The teacher's whole balance of 45 beans is shown; the bean rules are tested separately.
        assertEquals("虎豆共45个", text(pay, R.id.tvHuNumber));
        assertEquals("《误餐协议》", text(pay, R.id.tv_contract));
        tap(pay, R.id.tv_to_food_time);
        // The pay screen passes its own month on to the date screen it opens.
        assertEquals(pay.getIntent().getStringExtra("month"), opened(pay, FoodDateActivity.class).getIntent().getStringExtra("month"));
        tap(pay, R.id.tv_contract);
        TeacherPayContractActivity contract = next(pay, TeacherPayContractActivity.class);
        settle();
        assertTrue(text(contract, R.id.tv_content).startsWith("误餐合同"));
    }

    @Test
    public void aStudentReadsTheOrderingNoticeOnce() {
        signInWithRole(STUDENT);
        mealTypes(0);
        // The student sees the ordering notice instead of the contract. Accepting it clears the
        // preference, so a second visit shows no dialog.
        assertEquals(server.template("noticeForOrdering"), text(dialog(), R.id.tv_content));
        tap(dialog().findViewById(R.id.tv_yes));
        assertFalse(OtherPreferences.getPayShow());
        SelectFoodActivity select = mealTypes(0);
        assertFalse(dialog().isShowing());
        // a student pays too, without beans
        tap(item(select.findViewById(R.id.ry_meal), 1));
        PayModeActivity pay = toPay(select);
        // Type 0 is what the student's pay screen receives; the bean tests use the teacher and
        // head accounts instead.
        assertEquals(0, pay.getIntent().getIntExtra("type", -1));
        tap(pay, R.id.btn_pay_confirm);
        settle();
        // Confirming with the default mode opens the WeChat pay entry screen. Since no cashier
        // pays, the order stays at state 1.
        next(pay, WXPayEntryActivity.class);
        settle();
        assertEquals(1, server.lastOrder(STUDENT).state);
        // The contract screen, opened directly, shows the same notice template to a student.
        PayContractActivity contract = Robolectric.buildActivity(PayContractActivity.class).setup().get();
        settle();
        assertEquals(server.template("noticeForOrdering"), text(contract, R.id.tv_content));
    }

    @Test
    public void eachPaymentServiceLeavesTheOrderUnpaid() {
        signInWithRole(TEACHER);
        // unpaidOrder() leaves one order at state 1. Its detail shows the unpaid title and a
        // countdown that starts with zero hours.
        MyOrderDetailActivity detail = unpaidOrder();
        State.Order order = server.lastOrder(TEACHER);
        assertEquals(1, order.state);
        assertEquals("待支付", text(detail, R.id.tv_title));
        assertTrue(text(detail, R.id.tv_order_state).startsWith("剩余时间：00:"));

        // continue with Alipay
        tap(detail, R.id.tv_to_pay);
        ContinuePayActivity again = next(detail, ContinuePayActivity.class);
        // The continue screen shows the order price with two decimals after the yuan sign, e.g.
        // 12.5 as "¥12.50".
        assertEquals("¥" + String.format("%.2f", order.price), text(again, R.id.tv_fin_price));
        tap(again, R.id.rb_pay_mode_ali);
        tap(again, R.id.btn_pay_confirm);
        // The Alipay path does not finish the screen and does not pay the order when its check
        // comes back.
        awaitOrderCheck();
        assertFalse(again.isFinishing());
        assertEquals(1, server.lastOrder(TEACHER).state);

        // UnionPay, where a caller offers it
        Intent union = new Intent(RuntimeEnvironment.getApplication(), ContinuePayActivity.class)
                .putExtra(ContinuePayActivity.EXTRA_ORDER_NO, order.orderCode)
                .putExtra(ContinuePayActivity.EXTRA_ORDER_PRICE, order.price);
        ContinuePayActivity unionPay = launch(ContinuePayActivity.class, union);
        tap(unionPay, R.id.rb_pay_mode_union);
        tap(unionPay, R.id.btn_pay_confirm);
        settle();
        Intent cashier = shadowOf(unionPay).getNextStartedActivity();
        // The started cashier intent is run as the UnionPay activity, and its result intent is fed
        // back as RESULT_OK. The screen still reports RESULT_CANCELED and the order stays unpaid.
        PayActivity upPay = Robolectric.buildActivity(PayActivity.class, cashier).setup().get();
        shadowOf(unionPay).receiveResult(cashier, Activity.RESULT_OK, shadowOf(upPay).getResultIntent());
        awaitOrderCheck();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unionPay).getResultCode());
        assertEquals(1, server.lastOrder(TEACHER).state);
    }

    @Test
    public void aPaidAnswerReachesPaymentSuccess() {
        signInWithRole(TEACHER);
        List<String> paid = new ArrayList<>();
        // This test installs its own Alipay cashier. It pulls the quoted out_trade_no value out of
        // the order info, records it, and tells the server the order is paid. If the pattern does
        // not match, replaceAll returns the whole string, and the later equality check fails.
        PayTask.setCashier(orderInfo -> {
            String code = orderInfo.replaceAll(".*out_trade_no=\"([^\"]+)\".*", "$1");
            paid.add(code);
            return server.notifyPaid(code);
        });
        SelectFoodActivity select = mealTypes(0);
        // Accept the teacher's contract dialog before ticking a meal type.
        tap(dialog().findViewById(R.id.tv_yes));
        settle();
        tap(item(select.findViewById(R.id.ry_meal), 1));
        PayModeActivity pay = toPay(select);
        tap(pay, R.id.rb_pay_mode_ali);
        tap(pay, R.id.btn_pay_confirm);
        // The cashier answers asynchronously, so the looper is run until the pay screen has
        // started its next activity.
        idleUntil("the payment's end", () -> shadowOf(pay).peekNextStartedActivity() != null);
        PaySucessActivity success = opened(pay, PaySucessActivity.class);
        // The order number sent to the cashier must be the server's latest teacher order, which is
        // now at state 2.
        assertEquals(server.lastOrder(TEACHER).orderCode, paid.get(0));
        assertEquals(2, server.lastOrder(TEACHER).state);
        assertTrue(text(success, R.id.tv_content).matches("已为教师预定了\\d{4}年\\d+月份营养套餐，感谢.*"));

        tap(success, R.id.tv_to_detail);
        // Going to the detail from success finishes the meal-type screen that began the flow.
        assertTrue(select.isFinishing());
        MyOrderDetailActivity detail = next(success, MyOrderDetailActivity.class);
        settle();
        assertEquals("支付成功", text(detail, R.id.tv_title));

        // A second success screen with the same intent goes home and finishes the detail screen
        // opened from the first.
        tap(launch(PaySucessActivity.class, success.getIntent()), R.id.tv_to_home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void beansPayTenToTheYuanFromThirtyUpToTheBalanceOrThePrice() {
        signInWithRole(TEACHER);
        // payFor(package, meal row) gives a pay screen. The teacher's balance of 45 beans sets the
        // upper bound, and 30 is the lowest number allowed.
        PayModeActivity pay = payFor(0, 1);
        double price = Double.parseDouble(text(pay, R.id.tv_pay_money));
        View beans = beans(pay);
        assertEquals("本单您可使用30-45个虎豆哦", text(beans, R.id.tvHint));
        tap(beans.findViewById(R.id.rlCustom));
        // Amounts below 30 or above the balance of 45 are refused with a range toast, and the
        // price is unchanged.
        for (String tooFewOrMany : new String[]{"25", "46"}) {
            ((TextView) beans.findViewById(R.id.edCustomHu)).setText(tooFewOrMany);
            tap(beans.findViewById(R.id.tvClose));
            assertEquals("请输入范围内的虎豆数量", toast());
        }
        ((TextView) beans.findViewById(R.id.edCustomHu)).setText("40");
        tap(beans.findViewById(R.id.tvClose));
        // 40 beans take 4 yuan off, at ten beans to the yuan. The order stores 40 beans and the
        // lower price, and 45 - 40 = 5 beans remain.
        assertEquals(money(price - 4), text(pay, R.id.tv_pay_money));
        tap(pay, R.id.btn_pay_confirm);
        settle();
        State.Order order = server.lastOrder(TEACHER);
        assertEquals(40, order.kBi);
        assertEquals(price - 4, order.price, 0.001);
        assertEquals(5, server.beans(TEACHER));

        // 300 beans over a cheaper order: the price caps them, and nothing is left to pay
        signInWithRole(HEAD);
        pay = payFor(0, 0);
        price = Double.parseDouble(text(pay, R.id.tv_pay_money));
        beans = beans(pay);
        // For the head, the price limits the beans: 10 beans per yuan of price. For example, 12.5
        // yuan allows 125 beans, which is less than the 300 held.
        int usable = (int) (price * 10);
        assertEquals("本单您可使用30-" + usable + "个虎豆哦", text(beans, R.id.tvHint));
        tap(beans.findViewById(R.id.rlAll));
        tap(beans.findViewById(R.id.tvClose));
        // Choosing all usable beans brings the amount to "0". Confirming then goes straight to
        // success with the order paid and 300 - usable beans left.
        assertEquals("0", text(pay, R.id.tv_pay_money));
        tap(pay, R.id.btn_pay_confirm);
        settle();
        opened(pay, PaySucessActivity.class);
        assertEquals(2, server.lastOrder(HEAD).state);
        assertEquals(300 - usable, server.beans(HEAD));
    }

    @Test
    public void thePackageWithAllergensAsksForOne() {
        signInWithRole(TEACHER);
        // Package 1 needs an allergen. Confirming without one shows a dialog and creates no order.
        PayModeActivity pay = payFor(1, 0);
        tap(pay, R.id.btn_pay_confirm);
        settle();
        assertNotNull(dialog().findViewById(R.id.tv_yes));
        assertNull(server.lastOrder(TEACHER));

        // the list fails to load: no popup, and the screen is not left dimmed
        server.failNext("/getPackageSetMenuSpecialt");
        tap(pay, R.id.ll_specail);
        settle();
        assertEquals(1f, pay.getWindow().getAttributes().alpha, 0f);
        tap(pay, R.id.ll_specail);
        settle();
        View allergens = latestPopup().getContentView();
        // Closing with nothing picked raises a toast; the help link opens the information screen.
        tap(allergens.findViewById(R.id.tvClose));
        assertEquals("请选择过敏源", toast());
        tap(allergens.findViewById(R.id.tv_help));
        opened(pay, InformationActivity.class);
        // Row 2 is the seafood allergen. The order then stores specialId 3, one more than the row
        // index.
        tap(item(allergens.findViewById(R.id.ry_specail), 2));
        tap(allergens.findViewById(R.id.tvClose));
        assertEquals("海鲜", text(pay, R.id.tvSpecailName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(pay, R.id.btn_pay_confirm);
        settle();
        assertEquals(3, server.lastOrder(TEACHER).specialId);
    }

    @Test
    public void orderDetailCopiesTheNumberAndRefundsTheWholeOrder() {
        signInWithRole(HEAD);
        PayModeActivity pay = payFor(0, 0);
        View beans = beans(pay);
        tap(beans.findViewById(R.id.rlAll));
        tap(beans.findViewById(R.id.tvClose));
        tap(pay, R.id.btn_pay_confirm);
        settle();
        PaySucessActivity success = opened(pay, PaySucessActivity.class);
        tap(success, R.id.tv_to_detail);
        MyOrderDetailActivity detail = next(success, MyOrderDetailActivity.class);
        settle();
        State.Order order = server.lastOrder(HEAD);
        assertEquals(order.orderCode, text(detail, R.id.tv_order_num));
        tap(detail, R.id.tv_copy);
        assertEquals("订单号已复制", toast());
        // The copy button puts the order number on the system clipboard as well as showing a
        // toast.
        assertEquals(order.orderCode, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        tap(detail, R.id.im_contract);
        next(detail, HelpActivity.class);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancle_all).getVisibility());
        tap(detail, R.id.tv_cancle_all);
        // The refund dialog refuses an empty reason with a toast. With a reason, the order goes to
        // state 3, all 300 beans return, and the refund button hides.
        Dialog refund = dialog();
        tap(refund.findViewById(R.id.tv_yes));
        assertEquals("请填写退款原因", toast());
        ((TextView) refund.findViewById(R.id.et_reason)).setText("外出培训");
        tap(refund.findViewById(R.id.tv_yes));
        settle();
        assertEquals(3, server.lastOrder(HEAD).state);
        assertEquals(300, server.beans(HEAD));
        assertEquals("已退款", text(detail, R.id.tv_title));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancle_all).getVisibility());
    }

    @Test
    public void anExpiredUnpaidOrderIsCancelled() {
        signInWithRole(TEACHER);
        unpaidOrder();
        State.Order order = server.lastOrder(TEACHER);
        // The server marks the unpaid order expired. Opening its detail by id then shows it
        // cancelled (state 5), with no pay button.
        server.expireOrder(order.orderCode);
        MyOrderDetailActivity detail = launch(MyOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("orderId", order.id));
        settle();
        assertEquals(5, server.lastOrder(TEACHER).state);
        assertEquals("已取消", text(detail, R.id.tv_title));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_to_pay).getVisibility());
    }

    @Test
    public void aSecondOrderOfTheMonthWaitsForTheFirst() {
        signInWithRole(TEACHER);
        // With one order of the month still unpaid, confirming a new one shows a message instead
        // of paying.
        unpaidOrder();
        SelectFoodActivity select = mealTypes(0);
        tap(item(select.findViewById(R.id.ry_meal), 0));
        PayModeActivity pay = toPay(select);
        tap(pay, R.id.btn_pay_confirm);
        settle();
        assertEquals("您有待支付的订单，请到我的订单中支付", dialogMessage());
        dialog().dismiss();
        // The dismiss handling is posted to the main looper, so it runs here. It opens the order
        // list with orderType 1 and finishes the pay screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, opened(pay, MyOrderListActivity.class).getIntent().getIntExtra("orderType", 0));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theBoughtPackageIsMarkedWhenThePackagesAnswerFirst() {
        signInWithRole(TEACHER);
        unpaidOrder();
        assertTrue(server.notifyPaid(server.lastOrder(TEACHER).orderCode));
        // The rules request is held until the package rows are shown, so the packages answer
        // first. Row 0, the package just paid, must still get its bought mark after the release,
        // and row 1 must not.
        server.hold("/getCateringRules");
        FoodPayActivity food = Robolectric.buildActivity(FoodPayActivity.class).setup().get();
        RecyclerView packages = food.findViewById(R.id.ry_food_type);
        idleUntil("the packages", () -> rows(packages) == 2);
        server.release("/getCateringRules");
        settle();
        assertEquals(View.VISIBLE, item(packages, 0).findViewById(R.id.tv_bought).getVisibility());
        assertEquals(View.GONE, item(packages, 1).findViewById(R.id.tv_bought).getVisibility());
    }

    @Test
    public void leavingAnUnpaidOrderEndsItsCountdown() {
        signInWithRole(TEACHER);
        PayModeActivity pay = payFor(0, 1);
        tap(pay, R.id.btn_pay_confirm);
        settle();
        next(pay, WXPayEntryActivity.class);
        settle();
        // The activity the pay screen starts next is retargeted to the order detail, so the detail
        // runs with the same extras.
        Intent toDetail = shadowOf(pay).getNextStartedActivity().setClassName(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class.getName());
        ActivityController<MyOrderDetailActivity> detail = Robolectric.buildActivity(MyOrderDetailActivity.class, toDetail).setup();
        settle();
        assertEquals("待支付", text(detail.get(), R.id.tv_title));
        // After the detail is destroyed, two minutes of looper time pass. A next-task time of ZERO
        // means no task is left queued on the main looper.
        detail.pause().stop().destroy();
        // nothing of the screen is left to run each minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void continuingToPayShowsThePriceLessTheBeans() {
        signInWithRole(TEACHER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinuePayActivity.class)
                .putExtra(ContinuePayActivity.EXTRA_ORDER_NO, "PO1").putExtra(ContinuePayActivity.EXTRA_ORDER_PRICE, 12.5)
                .putExtra("type", 1).putExtra("kNumber", 30);
        ContinuePayActivity pay = launch(ContinuePayActivity.class, intent);
        // 30 beans at ten to the yuan take 3 off 12.5, showing ¥9.50. Unticking the bean box
        // restores the full ¥12.50.
        assertEquals("¥9.50", text(pay, R.id.tv_fin_price));
        tap(pay, R.id.cb_kmoney);
        assertEquals("¥12.50", text(pay, R.id.tv_fin_price));
    }

    @Test
    public void alipayAuthorisationIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        OnAuthListener listener = new OnAuthListener() {
            @Override
            public void onSuccess(String authCode) {
                heard.add("code " + authCode);
            }

            @Override
            public void onFail(String msg) {
                heard.add(msg);
            }
        };
        // With no app resolving the alipays intent, authorisation only toasts an install prompt
        // and never calls the listener.
        ZfbManager.getAuthInfo(activity, "apiname=com.alipay.account.auth", new Handler(), listener);
        assertEquals("请您先安装支付宝", toast());

        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayLauncher";
        // Registering a resolver for the alipays intent makes the app count as installed. The
        // listener then hears the failure message rather than a code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        ZfbManager.getAuthInfo(activity, "apiname=com.alipay.account.auth", new Handler(), listener);
        idleUntil("Alipay's answer", () -> !heard.isEmpty());
        assertEquals("授权失败", heard.get(0));
    }

    // ---- helpers ----

    /** The beans popup of the pay screen. */
    private static View beans(PayModeActivity pay) {
        tap(pay, R.id.llHu);
        // Tapping llHu opens the popup first, so the latest popup is the bean chooser.
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The meal days of the month, as the first meal type's row shows them. */
    private static int days(RecyclerView meals) {
        // Strips every non-digit from row 0's days label, so "22天" becomes 22. A label with no
        // digits throws NumberFormatException.
        return Integer.parseInt(((TextView) item(meals, 0).findViewById(R.id.tv_days)).getText().toString().replaceAll("\\D", ""));
    }

    private static String dayText(Activity activity, LocalDate day) {
        // Calendar cells are tagged with the ISO date without dashes, eight digits as year, month,
        // day.
        return ((TextView) activity.findViewById(R.id.calendarView).findViewWithTag(day.toString().replace("-", ""))).getText().toString();
    }

    private static String money(double yuan) {
        // "#.##" keeps at most two decimals and drops trailing zeros: 594.0 gives "594", 12.5
        // gives "12.5" and 0 gives "0".
        return new java.text.DecimalFormat("#.##").format(yuan);
    }
}
