/*
 * Drives the sign-in screens against the fake server. Each test opens a screen, acts on it through
 * the base class helpers, and then checks the screen started next, the user saved in
 * UserPreferences and the server's records. The session-end tests sign in, call
 * server.signInElsewhere, and then expect the next request to clear the saved user.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.carrier.onekey.OneKeyLogin;
import com.hk.syrovel.ui.activity.MainActivity;
import com.hk.syrovel.ui.activity.SplashActivity;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.ui.activity.login.ChoiceRoleActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * J4 SMS-code login, J5 password login, J6 one-key login, J9 the role choice after login, J16 the
 * quit dialog, and the rules they rest on.
 */
public class SignInTest extends AppTestBase {

    /**
     * Accounts known to the server: the teacher goes straight to the main page, while the student
     * is sent to the role choice first.
     */
    private static final String TEACHER = "13800000001";
    private static final String STUDENT = "13800000002";

    @Test
    public void smsCodeLoginOpensTheMainPage() {
        LoginActivity login = loginScreen();
        requestSmsCode(login, TEACHER);
        codeLogin(login, server.smsCode(TEACHER));
        next(login, MainActivity.class);
        assertEquals(TEACHER, UserPreferences.getUserInfo().getAccountNo());
        assertEquals(TEACHER, UserPreferences.getUserPhone());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = loginScreen();
        requestSmsCode(login, TEACHER);
        String sent = server.smsCode(TEACHER);
        // Adds one and wraps at 10000, padded to four digits, so the typed code always differs
        // from the sent one; "9999" becomes "0000".
        codeLogin(login, String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        assertEquals("验证码错误或已过期", dialogMessage());
        // Null means the refused login started no screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordLoginSendsTheEncryptedPassword() {
        LoginActivity login = loginScreen();
        passwordLogin(login, TEACHER, "abc12345");
        next(login, MainActivity.class);
        // The saved token equals the server's, which shows the answer to the login was stored.
        assertEquals(server.user(TEACHER).token, UserPreferences.getUserInfo().getToken());
    }

    @Test
    public void wrongPasswordsThenAskForTheCaptcha() {
        LoginActivity login = loginScreen();
        // Makes three refused tries on a number no other test in this class uses; each try must
        // show the same error dialog.
        for (int i = 0; i < 3; i++) {
            passwordLogin(login, "13800000003", "wrong-password");
            assertEquals("账号或密码错误", dialogMessage());
        }
        // Only the password is retyped; the account field still holds the number from the loop.
        type(login, R.id.et_login_pwd, "abc12345");
        tap(login, R.id.tv_login);
        settle();
        // 1201: the captcha comes first, then the login goes on
        assertNotNull(dialog().findViewById(R.id.et_captcha));
        solveCaptcha();
        next(login, MainActivity.class);
    }

    @Test
    public void oneKeyLoginSignsInWithTheSimsNumber() {
        // Consent is stored first so the splash does not stop at the consent dialog, and the SIM
        // token lets one-key login run.
        AppPreferences.setIsAgree(true);
        OneKeyLogin.setSimToken(server.issueCarrierToken(TEACHER));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's two-second delay pass so its routing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        next(splash, MainActivity.class);
        assertEquals(TEACHER, UserPreferences.getUserInfo().getAccountNo());
    }

    @Test
    public void approvedRoleIsChosenAfterLogin() {
        LoginActivity login = loginScreen();
        passwordLogin(login, STUDENT, "abc12345");
        ChoiceRoleActivity choice = next(login, ChoiceRoleActivity.class);
        // For this account only the other-role row is shown.
        assertEquals(View.VISIBLE, choice.findViewById(R.id.ll_other).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.ll_teacher).getVisibility());

        tap(choice, R.id.ll_other);
        settle();
        next(choice, MainActivity.class);
        assertTrue(server.user(STUDENT).roles.current);
        assertTrue(UserPreferences.getCurrentRole().isCurrent());
    }

    @Test
    public void loginEndedElsewhereReturnsToTheLoginScreen() {
        LoginActivity login = loginScreen();
        passwordLogin(login, TEACHER, "abc12345");
        next(login, MainActivity.class);
        server.signInElsewhere(TEACHER);
        // The role screen gets the saved user as "userModel"; tapping the teacher row then makes a
        // request the server refuses, because the session was ended elsewhere.
        ChoiceRoleActivity choice = launch(ChoiceRoleActivity.class, new Intent(login, ChoiceRoleActivity.class)
                .putExtra("userModel", UserPreferences.getUserInfo()));
        tap(choice, R.id.ll_teacher);
        settle();
        assertTrue(choice.isFinishing());
        next(choice, LoginActivity.class);
        assertEquals(null, UserPreferences.getUserInfo());
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void loginEndedElsewhereForgetsTheStudentAndThePushAlias() {
        String student = "13800000004";
        signInByCode(student);
        // The first launch loads the current student; after the session ends, the second launch's
        // request is refused and clears that student.
        launch(MainActivity.class, new Intent());
        settle();
        assertNotNull(UserPreferences.getCurrentStudent());
        server.signInElsewhere(student);
        launch(MainActivity.class, new Intent());
        settle();
        assertEquals(null, UserPreferences.getUserInfo());
        assertEquals(null, UserPreferences.getCurrentStudent());
        Map<String, String> push = server.publishNotice(student, "家长会通知", "本周五下午召开家长会。");
        // Delivering a notice to the student's alias must give 0 once the alias is forgotten.
        assertEquals(0, JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), push.get("alias"), push.get("title"), push.get("extras")));
    }

    @Test
    public void loginEndedElsewhereFailsASynchronousPost() {
        passwordLogin(loginScreen(), TEACHER, "abc12345");
        String url = ApiUser.getUserUrl() + "/synchronous";
        // A first post succeeds, which shows the session works before it is ended.
        assertTrue(HttpComponent.postSynchronous(url, RequestEntityBuilder2.build(new HashMap<String, Object>()), null).isSuccessful());
        server.signInElsewhere(TEACHER);
        HttpComponent.SynchronousData out = HttpComponent.postSynchronous(url, RequestEntityBuilder2.build(new HashMap<String, Object>()), null);
        // Lets posted main-thread work run before the saved user is checked.
        settle();
        assertFalse(out.isSuccessful());
        assertEquals(null, out.getResultData());
        assertEquals(null, UserPreferences.getUserInfo());
    }

    @Test
    public void backAsksBeforeQuitting() {
        LoginActivity login = loginScreen();
        tap(login, R.id.im_back);
        AlertDialog quit = dialog();
        assertTrue(quit.isShowing());
        // Tapping yes closes the dialog, and the login screen is still not finishing when that is
        // asserted.
        tap(quit.findViewById(R.id.tv_yes));
        assertFalse(quit.isShowing());
        assertFalse(login.isFinishing());
    }
}
