/*
 * Drives the canteen menu, traceability, food-source and wallet screens under Robolectric and
 * checks what they show against the test server's replies. Most tests sign the teacher in through
 * the inherited password login, launch a screen with the extras it reads, and call settle so its
 * replies land before any assert. The helpers here read the view tree (shows, entries), move lists
 * and frames through measured layouts and touch events (scrollToEnd, pullDown), and set dates in
 * the platform date picker (pickDate). Together they let the tests reach paging, pull-to-refresh,
 * retries and the date-range rules without a device.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk.syrovel.ui.activity.foodmenu.FoodMenuActivity;
import com.hk.syrovel.ui.activity.foodmenu.FoodMenuInfoActivity;
import com.hk.syrovel.ui.activity.foodmenu.LookOtherActivity;
import com.hk.syrovel.ui.activity.source.SourceDetailActivity;
import com.hk.syrovel.ui.activity.source.SourceListActivity;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.user.model.IngredientsVOListBean;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.activity.source.FoodMenuSourceActivity;
import com.lorbera.user.ui.activity.wallet.SellOffActivity;
import com.lorbera.user.ui.activity.wallet.SellOffRecordActivity;
import com.lorbera.user.ui.activity.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * J49 the month's food menu, J50 today's package, J51 recommended packages and the upgrade prompt, J52 food traceability,
 * J53 the food sources list and detail, J54 the teacher's wallet, J55 withdraw and its records,
 * and the rules they rest on: the date range of the sources list, paging of the flows, the
 * withdraw amount checks.
 */
public class FoodWalletTest extends AppTestBase {

    /**
     * Phone number of the teacher account behind every sign-in in this class; the wallet figures
     * asserted below belong to this account.
     */
    private static final String TEACHER = "13800000001";

    private void signInTeacher() {
        passwordLogin(loginScreen(), TEACHER, "abc12345");
    }

    /** Whether a shown view under root has this text. */
    private static boolean shows(View root, String text) {
        // Hidden subtrees are cut off at their root, so a visible TextView inside a GONE parent
        // never counts; this separates a shown empty state from one that is only inflated.
        if (root.getVisibility() != View.VISIBLE) return false;
        // contentEquals compares the characters of any CharSequence, so styled text matches its
        // plain string where String.equals would not.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            // Depth-first over the children, stopping at the first match, so repeated texts do no
            // harm.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The rows a paged list shows (its footer row left out). */
    private static int entries(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        // A paged adapter has one footer row after its entries once it holds any, so 16 items mean
        // 15 entries; an empty adapter has no footer, which is why it gives 0 and not -1.
        return count == 0 ? 0 : count - 1;
    }

    /** Scrolls the list to its end, which loads the next page, and waits for it. */
    private static void scrollToEnd(RecyclerView list) {
        // Targets the last adapter position, the footer, e.g. 15 when 15 entries are loaded.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A fixed measure and layout at 480 by 800 gives the list a viewport, so the scroll is
        // applied and the rows near the end are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Waits for the page request the scroll starts and for the adapter update that follows.
        settle();
    }

    /**
     * Signs the teacher in before opening the wallet; isHeadTeacher picks the view: true gives the
     * fee wallet with a cash balance, false the bean account without the cash section.
     */
    private WalletActivity wallet(boolean headTeacher) {
        signInTeacher();
        WalletActivity wallet = launch(WalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)
                .putExtra("isHeadTeacher", headTeacher));
        settle();
        return wallet;
    }

    @Test
    public void headTeacherSeesTheBalanceAndPagesTheFlows() {
        WalletActivity wallet = wallet(true);
        assertEquals("劳务费", text(wallet.getWindow().getDecorView(), R.id.tv_top_title));
        // The same 152.5 balance reappears on the withdraw screen and is the upper limit of its
        // amount check.
        assertEquals("152.5", text(wallet.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("45", text(wallet.getWindow().getDecorView(), R.id.tv_kmoney));
        RecyclerView flows = wallet.findViewById(R.id.ry_detail);
        // The first page holds 15 flows and one more page adds 2, for 17.
        assertEquals(15, entries(flows));
        scrollToEnd(flows);
        assertEquals(17, entries(flows));

        // The second tab swaps which state view is visible and has its own list of 4 rows.
        tap(wallet, R.id.tv_click_kmoney);
        assertEquals(View.GONE, wallet.findViewById(R.id.multiStateView).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.multiStateViews).getVisibility());
        assertEquals(4, entries(wallet.findViewById(R.id.ry_k_detail)));
    }

    @Test
    public void aFailedFlowPageIsToldAndRetried() {
        WalletActivity wallet = wallet(true);
        RecyclerView flows = wallet.findViewById(R.id.ry_detail);
        // Only the next request to this path fails, so the retry after it succeeds.
        server.failNext("/pageTeacherWalletFlowing");
        scrollToEnd(flows);
        // Position 15 is the footer, since entries 0 to 14 are the first page; after the failure
        // it shows the retry text.
        TextView footer = (TextView) item(flows, 15);
        assertEquals("加载失败，点击重试", footer.getText().toString());
        // Tapping the footer asks for the failed page again, which then adds the 2 missing rows.
        tap(footer);
        settle();
        assertEquals(17, entries(flows));

        // a failed refresh of the beans ends the pull and says so
        tap(wallet, R.id.tv_click_kmoney);
        PtrFrameLayout beans = wallet.findViewById(R.id.ptrFrames);
        // The bean list reads the same flow path, so arming a failure there makes its refresh
        // fail.
        server.failNext("/pageTeacherWalletFlowing");
        pullDown(beans);
        // On failure the frame must stop refreshing or its header would stay out; the 4 rows
        // already shown are kept.
        assertFalse(beans.isRefreshing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_service_error), toast());
        assertEquals(4, entries(wallet.findViewById(R.id.ry_k_detail)));
    }

    /** Pulls the frame down from the top of its list, as a finger would, and waits for the reply. */
    private static void pullDown(PtrFrameLayout frame) {
        // Measuring and laying out first gives the frame a size, so the touches land inside it.
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // Four events sharing one down time make a single gesture: down at y 100, moves to 200 and
        // 600 spaced 50 ms apart, then up; the test relies on this 500 pixel drag being enough for
        // the release to start a refresh.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 600, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 600, 0));
        // Lets the refresh request and its reply run before the caller asserts.
        settle();
    }

    @Test
    public void teacherSeesTheBeansAndTheirRules() {
        // false opens the bean account: its own title, a count with a unit appended, and no cash
        // section.
        WalletActivity wallet = wallet(false);
        assertEquals("虎豆", text(wallet.getWindow().getDecorView(), R.id.tv_top_title));
        assertEquals("45个", text(wallet.getWindow().getDecorView(), R.id.tv_hu));
        assertEquals(View.GONE, wallet.findViewById(R.id.rl_wallet).getVisibility());
        tap(wallet, R.id.tv_hu_rule_top);
        settle();
        AlertDialog rules = dialog();
        // The body is compared with the server's template, so the rule text is not written into
        // the test.
        assertEquals(server.template("hudouRules"), text(rules.getWindow().getDecorView(), R.id.tv_content));
        tap(rules.findViewById(R.id.tv_yes));
        // The confirm button closes the dialog.
        assertFalse(rules.isShowing());
    }

    @Test
    public void withdrawChecksTheAmount() {
        WalletActivity wallet = wallet(true);
        tap(wallet, R.id.tv_selloff);
        SellOffActivity sellOff = next(wallet, SellOffActivity.class);
        // The balance carries over to the withdraw screen, shown with a currency unit appended.
        assertEquals("152.5元", text(sellOff.getWindow().getDecorView(), R.id.tv_money));
        type(sellOff, R.id.et_name, "王老师");
        type(sellOff, R.id.et_bank, "中国银行");
        type(sellOff, R.id.et_branch_bank, "西湖支行");
        type(sellOff, R.id.et_bank_number, "6217000000000001");
        View button = sellOff.findViewById(R.id.tv_selloff);
        // Unselected while the amount is empty, even with all four account fields filled.
        assertFalse(button.isSelected());
        // two decimals at most
        type(sellOff, R.id.et_edit_money, "12.345");
        assertEquals("", text(sellOff.getWindow().getDecorView(), R.id.et_edit_money));
        // 0.00 passes the format rule, so the button turns ready, but the check on tap rejects
        // zero.
        type(sellOff, R.id.et_edit_money, "0.00");
        assertTrue(button.isSelected());
        tap(button);
        assertEquals("金额输入有误，请重新输入！", toast());
        // One cent over the 152.5 balance, so the balance check fires and not the format one.
        type(sellOff, R.id.et_edit_money, "152.51");
        tap(button);
        assertEquals("您的余额不足，请重新输入！", toast());
        // The all button copies the full balance into the amount field.
        tap(sellOff, R.id.tv_all_selloff);
        assertEquals("152.5", text(sellOff.getWindow().getDecorView(), R.id.et_edit_money));

        tap(sellOff, R.id.tv_record);
        // The record link opens the withdraw records screen.
        SellOffRecordActivity records = next(sellOff, SellOffRecordActivity.class);
        assertTrue(shows(records.getWindow().getDecorView(), "提现记录"));
    }

    @Test
    public void noBalanceLeavesNothingToWithdraw() {
        // Opened directly, without signing in, with a zero balance extra; the all button then
        // refuses and leaves the amount empty.
        SellOffActivity sellOff = launch(SellOffActivity.class, new Intent(RuntimeEnvironment.getApplication(), SellOffActivity.class)
                .putExtra("money", "0.0"));
        tap(sellOff, R.id.tv_all_selloff);
        assertEquals("暂无余额可提现", toast());
        assertEquals("", text(sellOff.getWindow().getDecorView(), R.id.et_edit_money));
    }

    // ---- food menu and traceability ----

    private static Intent intent(Class<?> screen) {
        // An explicit intent for a screen, built on the test application's context.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void monthsMenuOpensADaysMealAndItsRecommendations() {
        signInTeacher();
        // The month extra is a yyyy-MM string; the screen lists one row per day with meals.
        FoodMenuActivity menu = launch(FoodMenuActivity.class, intent(FoodMenuActivity.class).putExtra("month", "2024-09"));
        settle();
        RecyclerView days = menu.findViewById(R.id.ry_menu);
        // the weekdays of September 2024, from Monday the 2nd
        assertEquals(21, days.getAdapter().getItemCount());
        // The first row is the first weekday of the month, Monday 2 September.
        View monday = item(days, 0);
        assertEquals("2024-09-02", text(monday, R.id.tv_date));
        ViewGroup meals = monday.findViewById(R.id.ll_meals);
        // Child 1 of the day's meal strip is the lunch entry; tapping it opens that meal's dishes.
        assertEquals("午餐", ((TextView) meals.getChildAt(1)).getText().toString());
        tap(meals.getChildAt(1));
        FoodMenuInfoActivity info = next(menu, FoodMenuInfoActivity.class);
        settle();
        assertEquals("今日午餐", text(info.getWindow().getDecorView(), R.id.tv_parent_title));
        RecyclerView dishes = info.findViewById(R.id.ryFoodInfo);
        assertEquals(3, dishes.getAdapter().getItemCount());
        assertTrue(shows(dishes, "红烧排骨"));

        // The other-packages link passes the row's date to the recommendations screen; the started
        // intent is checked without launching it.
        tap(monday.findViewById(R.id.tv_other));
        Intent other = shadowOf(menu).getNextStartedActivity();
        assertEquals(LookOtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("2024-09-02", other.getStringExtra("currentDate"));
    }

    @Test
    public void packageWithoutDishesOrUnknownShowsWhy() {
        signInTeacher();
        // a Sunday: no meals
        FoodMenuInfoActivity sunday = launch(FoodMenuInfoActivity.class, intent(FoodMenuInfoActivity.class)
                .putExtra("foodTime", "2024-09-08").putExtra("foodId", "102"));
        settle();
        // A day without meals gives the empty-detail text in the state view.
        assertTrue(shows(sunday.findViewById(R.id.multiStateView), "暂无详情信息"));
        FoodMenuInfoActivity unknown = launch(FoodMenuInfoActivity.class, intent(FoodMenuInfoActivity.class)
                .putExtra("foodTime", "2024-09-02").putExtra("foodId", "P999"));
        settle();
        View multiState = unknown.findViewById(R.id.multiStateView);
        // An unknown package id gets the server's not-found message instead.
        assertTrue(shows(multiState, "套餐不存在"));
        // Retrying asks again, and with the id still unknown the message stays.
        tap(multiState.findViewById(R.id.retry));
        settle();
        assertTrue(shows(multiState, "套餐不存在"));
    }

    @Test
    public void recommendedPackagesAndTheUpgradePrompt() {
        signInTeacher();
        // currentDate picks the day whose packages are recommended.
        LookOtherActivity other = launch(LookOtherActivity.class, intent(LookOtherActivity.class).putExtra("currentDate", "2024-09-02"));
        settle();
        RecyclerView packages = other.findViewById(R.id.ry_other);
        // no package bought: the meals of both packages served on a Monday
        assertEquals(5, packages.getAdapter().getItemCount());
        assertTrue(shows(packages, "清真套餐（午餐）"));
        // The last row, position 4, is a dinner, as the detail screen's title shows.
        tap(item(packages, 4));
        FoodMenuInfoActivity info = next(other, FoodMenuInfoActivity.class);
        settle();
        assertEquals("今日晚餐", text(info.getWindow().getDecorView(), R.id.tv_parent_title));

        tap(other, R.id.tv_update);
        settle();
        // The prompt's body comes from the server's template.
        AlertDialog prompt = dialog();
        assertEquals(server.template("upgradeTips"), text(prompt.getWindow().getDecorView(), R.id.tv_content));
        // Confirming opens the order list with orderType 0 and closes the prompt.
        tap(prompt.findViewById(R.id.tv_yes));
        Intent orders = shadowOf(other).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(0, orders.getIntExtra("orderType", -1));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void noRecommendationOnASundayAndNoBarFromAPush() {
        signInTeacher();
        // ifPush 1 marks a launch from a push, for which the bottom bar stays hidden.
        LookOtherActivity other = launch(LookOtherActivity.class, intent(LookOtherActivity.class)
                .putExtra("currentDate", "2024-09-08").putExtra("ifPush", 1));
        settle();
        assertTrue(shows(other.findViewById(R.id.multiStateView), "暂无推荐套餐"));
        assertEquals(View.GONE, other.findViewById(R.id.rl_bottom).getVisibility());
    }

    private FoodMenuSourceActivity traceability(String ingredients) {
        signInTeacher();
        // The ingredients come as JSON and are parsed with Gson into the parcelable beans the
        // screen reads from its extras; the TypeToken keeps the list's element type.
        ArrayList<IngredientsVOListBean> list = new Gson().fromJson(ingredients, new TypeToken<ArrayList<IngredientsVOListBean>>() {
        }.getType());
        FoodMenuSourceActivity source = launch(FoodMenuSourceActivity.class, intent(FoodMenuSourceActivity.class)
                .putExtra("foodMenuId", "D4").putExtra("foodTitle", "蒜蓉西兰花").putParcelableArrayListExtra("ingredientsList", list));
        settle();
        return source;
    }

    @Test
    public void traceabilityShowsOneTabPerIngredient() {
        FoodMenuSourceActivity source = traceability("[{\"id\":\"M4\",\"name\":\"西兰花\"},{\"id\":\"M6\",\"name\":\"大蒜\"}]");
        View screen = source.getWindow().getDecorView();
        TabLayout tabs = source.findViewById(R.id.tab_select);
        // One tab per ingredient; the first is selected on open.
        assertTrue(shows(tabs, "西兰花") && shows(tabs, "大蒜"));
        assertEquals("本餐西兰花含量：", text(screen, R.id.tv_food_content));
        assertEquals("150g", text(screen, R.id.tv_food_content_num));
        // The first ingredient has two supplier rows.
        assertEquals(2, ((RecyclerView) source.findViewById(R.id.ry_company)).getAdapter().getItemCount());
        assertEquals(server.template("caterinOrg"), text(screen, R.id.tv_about_us));

        // Selecting the second tab loads that ingredient's detail.
        tabs.getTabAt(1).select();
        settle();
        assertEquals("本餐大蒜含量：", text(screen, R.id.tv_food_content));
        assertEquals("5g", text(screen, R.id.tv_food_content_num));
        // no supplier known: the section is hidden
        assertEquals(View.GONE, source.findViewById(R.id.ll_company).getVisibility());
    }

    @Test
    public void traceabilityWithoutIngredientsIsEmpty() {
        // An empty JSON array gives an empty list: no tabs and the empty-traceability state.
        FoodMenuSourceActivity source = traceability("[]");
        assertTrue(shows(source.findViewById(R.id.multiStateView), "暂无溯源信息"));
        assertEquals(View.GONE, source.findViewById(R.id.tab_select).getVisibility());
    }

    /** Taps a date field and picks the day (month from 1) in the date picker it opens. */
    private static DatePickerDialog pickDate(Activity screen, int field, int year, int month, int day) {
        tap(screen, field);
        // The latest shown dialog is taken to be the picker the tap opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so September, 9 here, becomes 8.
        picker.updateDate(year, month - 1, day);
        // The positive button hands the date to the screen's listener.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
        return picker;
    }

    private static long millis(String day) throws Exception {
        // Parses to midnight in the JVM's default time zone, which must match how the screen sets
        // the picker's limits for the equality asserts to hold.
        return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
    }

    @Test
    public void foodSourcesByDateRangeAndTheirDetail() throws Exception {
        signInTeacher();
        SourceListActivity list = launch(SourceListActivity.class, intent(SourceListActivity.class));
        settle();
        RecyclerView sources = list.findViewById(R.id.ry_food_source);
        // With no range set the list shows 6 entries.
        assertEquals(6, entries(sources));
        // the start alone does not reload
        pickDate(list, R.id.tv_start_time, 2024, 9, 1);
        assertEquals(6, entries(sources));
        // The end completes the range, so the list reloads with the 3 entries inside it.
        DatePickerDialog end = pickDate(list, R.id.tv_end_time, 2024, 9, 10);
        // The end picker is bounded by the start: no earlier than 1 September and at most 19 days
        // after it, 20 September.
        assertEquals(millis("2024-09-01"), end.getDatePicker().getMinDate());
        assertEquals(millis("2024-09-20"), end.getDatePicker().getMaxDate());
        assertEquals(3, entries(sources));
        assertTrue(shows(sources, "嘉兴田园蔬菜基地"));

        // The first row opens that source's detail.
        tap(sources.findViewHolderForAdapterPosition(0).itemView);
        SourceDetailActivity detail = next(list, SourceDetailActivity.class);
        settle();
        View screen = detail.getWindow().getDecorView();
        assertEquals("2024-09-09", text(screen, R.id.tv_date));
        assertEquals("CG20240909001", text(screen, R.id.tv_documents));
        RecyclerView foods = detail.findViewById(R.id.ry_food);
        assertEquals(2, foods.getAdapter().getItemCount());
        assertTrue(shows(foods, "冬瓜"));
        RecyclerView certificates = detail.findViewById(R.id.ry_certificate);
        // A certificate opens the photo pager with its URL, the storage base followed by the
        // object key.
        tap(certificates.findViewHolderForAdapterPosition(0).itemView);
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/oss/source/licence.jpg", pager.getStringArrayListExtra("photos").get(0));
    }

    @Test
    public void aNewStartClearsAnEndBeforeItOrTooFarAfter() {
        signInTeacher();
        SourceListActivity list = launch(SourceListActivity.class, intent(SourceListActivity.class));
        settle();
        // A valid range first, 1 to 10 September.
        pickDate(list, R.id.tv_start_time, 2024, 9, 1);
        pickDate(list, R.id.tv_end_time, 2024, 9, 10);
        // a start after the end
        pickDate(list, R.id.tv_start_time, 2024, 9, 12);
        // An end before the new start is cleared, so it has to be picked again.
        assertEquals("", text(list.getWindow().getDecorView(), R.id.tv_end_time));
        pickDate(list, R.id.tv_end_time, 2024, 9, 20);
        // 12 to 20 September holds one entry.
        assertEquals(1, entries(list.findViewById(R.id.ry_food_source)));
        // a start 20 days before the end: more than the 19 the window allows
        pickDate(list, R.id.tv_start_time, 2024, 8, 31);
        // 31 August to 20 September spans 20 days, so the end is cleared again.
        assertEquals("", text(list.getWindow().getDecorView(), R.id.tv_end_time));
    }
}
