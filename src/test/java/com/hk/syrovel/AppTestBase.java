package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.carrier.onekey.OneKeyLogin;
import com.hk.syrovel.stub.StubServer;
import com.hk.syrovel.ui.activity.MainActivity;
import com.hk.syrovel.wxapi.WXPayEntryActivity;
import com.hk.syrovel.utils.ClickUtil;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.payfood.PackageDetailActivity;
import com.lorbera.user.ui.activity.payfood.SelectFoodActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.okhttp.OkHttpClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/**
 * Runs the app under Robolectric against the server's stand-in, started once for the test class on
 * 127.0.0.1 and handed to the app through the host.server property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("host.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("host.server");
    }

    /**
     * The app's static caches outlive a test in the sandbox: start each test signed out.
     */
    @Before
    public void resetApp() throws Exception {
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentRole();
        UserPreferences.removeCurrentStudent();
        UserLibManager.updateRequestCommonParams();
        OneKeyLogin.setSimToken(null);
        PayTask.setCashier(null);
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, Long.MIN_VALUE / 2);
    }

    /**
     * Runs the main looper until no request is on the way and nothing is left to do now.
     */
    protected static void settle() {
        idleUntil("the server's replies", () -> runningCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static void idleUntil(String what, BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.yield();
        }
    }

    private static int runningCalls() {
        try {
            Field client = HttpComponent.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).getDispatcher().getRunningCallCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The screen the activity started last, asserted to be of the given class, created and shown.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    protected void requestSmsCode(LoginActivity login, String phone) {
        type(login, R.id.et_code_phone, phone);
        tap(login, R.id.tv_send_code);
        solveCaptcha();
        assertEquals("发送成功", toast());
    }

    protected void codeLogin(LoginActivity login, String code) {
        type(login, R.id.et_login_auth_code, code);
        ((CheckBox) login.findViewById(R.id.cb_protocol2)).setChecked(true);
        tap(login, R.id.tv_code_login);
        settle();
    }

    protected void passwordLogin(LoginActivity login, String phone, String password) {
        tap(login, R.id.tv_password);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, password);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        tap(login, R.id.tv_login);
        settle();
    }

    /**
     * Signs a number in with an SMS code, as a user would; a new number gets an account.
     */
    protected void signInByCode(String phone) {
        LoginActivity login = loginScreen();
        requestSmsCode(login, phone);
        codeLogin(login, server.smsCode(phone));
        assertEquals(phone, UserPreferences.getUserInfo().getAccountNo());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /**
     * Types the captcha the server drew into the captcha dialog and confirms it.
     */
    protected static void solveCaptcha() {
        settle();
        AlertDialog captcha = dialog();
        ((TextView) captcha.findViewById(R.id.et_captcha)).setText(server.captchaCode());
        tap(captcha.findViewById(R.id.tv_yes));
        settle();
    }

    /** Waits for a pay screen to check the order once the payment service has answered. */
    protected static void awaitOrderCheck() {
        idleUntil("the order check", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ProgressDialog && !dialog.isShowing()
                    && "加载中...".equals(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()));
        });
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The message of the latest message dialog.
     */
    protected static String dialogMessage() {
        AlertDialog dialog = dialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Picks an option of the open picker.
     */
    protected static void pick(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        settle();
    }

    /**
     * The list's row at position, after a layout pass.
     */
    protected static View item(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Pulls the refresh layout down at the top of its list (refresh) or up at its end (load more),
     * as a finger would, and waits for the replies.
     */
    protected static void pull(SmartRefreshLayout refresher, boolean up) {
        RecyclerView list = (RecyclerView) refresher.getChildAt(0);
        layout(refresher);
        list.scrollToPosition(up ? Math.max(0, rows(list) - 1) : 0);
        layout(refresher);
        float from = up ? 600 : 100, to = up ? 100 : 600;
        long t = SystemClock.uptimeMillis();
        refresher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, from, 0));
        refresher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, to, 0));
        refresher.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, to, 0));
        settle();
    }

    // ---- meals and orders ----

    /** The stand-in starts over from its seed; the payment services may read the phone and storage. */
    protected static void freshServerForPayments() {
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs in with the password and takes up the role held (the role switch). */
    protected void signInWithRole(String phone) {
        passwordLogin(loginScreen(), phone, "abc12345");
        ChangeRoleActivity change = Robolectric.buildActivity(ChangeRoleActivity.class).setup().get();
        tap(item(change.findViewById(R.id.ry_select_role), 0));
        settle();
        while (shadowOf(change).getNextStartedActivity() != null) {
            // the screens sign-in opened are left behind
        }
    }

    /** The packages, the package in that row, its meal types. */
    protected static SelectFoodActivity mealTypes(int row) {
        FoodPayActivity food = Robolectric.buildActivity(FoodPayActivity.class).setup().get();
        settle();
        tap(item(food.findViewById(R.id.ry_food_type), row));
        PackageDetailActivity detail = next(food, PackageDetailActivity.class);
        settle();
        tap(detail, R.id.tv_to_select);
        SelectFoodActivity select = next(detail, SelectFoodActivity.class);
        settle();
        return select;
    }

    /** The pay screen for the meal type in mealRow of the package in packageRow; a teacher signs the contract first. */
    protected static PayModeActivity payFor(int packageRow, int mealRow) {
        SelectFoodActivity select = mealTypes(packageRow);
        tap(dialog().findViewById(R.id.tv_yes));
        settle();
        tap(item(select.findViewById(R.id.ry_meal), mealRow));
        return toPay(select);
    }

    protected static PayModeActivity toPay(SelectFoodActivity select) {
        tap(select, R.id.tv_to_pay);
        settle();
        return next(select, PayModeActivity.class);
    }

    /** Lunch in the first package, paid with WeChat, which answers unpaid: the order's detail opens. */
    protected static MyOrderDetailActivity unpaidOrder() {
        PayModeActivity pay = payFor(0, 1);
        tap(pay, R.id.btn_pay_confirm);
        settle();
        next(pay, WXPayEntryActivity.class);
        settle();
        MyOrderDetailActivity detail = opened(pay, MyOrderDetailActivity.class);
        settle();
        return detail;
    }

    /** The screen the activity started by its action, as the manifest resolves it. */
    protected static <T extends Activity> T opened(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(expected.getName(), target.activityInfo.name);
        return launch(expected, intent.setClassName(RuntimeEnvironment.getApplication(), expected.getName()));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** A reply read as plain JSON values (maps, lists, strings, doubles). */
    protected static class Reply implements ApiBase.ResponseMoldel<Object> {
        Object data;
        String msg;
        boolean done;

        @Override
        public void onSuccess(Object data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.msg = msg;
            done = true;
        }
    }

    /** Makes the request as its callers do and waits for the reply. */
    @SuppressWarnings("rawtypes")
    protected static Reply call(Consumer<ApiBase.ResponseMoldel> request) {
        Reply reply = new Reply();
        request.accept(reply);
        settle();
        assertTrue(reply.done);
        return reply;
    }

    /** A small JPEG photo written to file. */
    protected static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
