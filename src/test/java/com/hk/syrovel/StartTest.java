/*
 * Starts SplashActivity fresh in each test and checks the consent dialog, what agreeing or
 * declining does, the route a saved user takes, and the links in the consent text. Most tests use
 * startSplash, which idles the main looper past the splash delay before the test acts.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hk.syrovel.ui.activity.MainActivity;
import com.hk.syrovel.ui.activity.SplashActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * J1 start, J2 consent, J3 the agreement pages.
 */
public class StartTest extends AppTestBase {

    /**
     * setup runs the lifecycle from create to resume; idling two seconds of main-looper time lets
     * the delayed routing run.
     */
    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void firstStartAsksForConsentAndAgreeingRoutesOn() {
        SplashActivity splash = startSplash();
        AlertDialog consent = dialog();
        assertTrue(consent.isShowing());
        // peek leaves the intent queued, and nothing may start while consent is pending.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        tap(consent.findViewById(R.id.tv_yes));
        // Agreement is stored at once and the dialog closes.
        assertTrue(AppPreferences.getIsAgree());
        assertFalse(consent.isShowing());
        // no user and no SIM: one-key sign-in falls back to the login screen
        next(splash, LoginActivity.class);
    }

    @Test
    public void agreeingBeforeTheTwoSecondsRoutesOnlyOnce() {
        // No idling here: yes is tapped before the delay ends, so the route comes from the tap.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(dialog().findViewById(R.id.tv_yes));
        next(splash, LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // next has already taken the login intent, so a second route after the delay would show up
        // here.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void decliningConsentClosesTheApp() {
        SplashActivity splash = startSplash();
        tap(dialog().findViewById(R.id.tv_cancel));
        assertFalse(AppPreferences.getIsAgree());
        // Declining stores no consent and finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedUserWithRoleGoesStraightToMainPage() {
        AppPreferences.setIsAgree(true);
        // The user is approved (examineState 1) and holds a current teacher role, so neither login
        // nor role choice is needed.
        UserPreferences.setUserInfo(new Gson().fromJson(
                "{\"userId\":\"1\",\"examineState\":1,\"roles\":{\"roleCode\":\"ROLE_TEACHER\",\"ifHave\":1,\"current\":true}}", UserModel.class));
        SplashActivity splash = startSplash();
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentLinksShowThePolicyAndTheAgreement() {
        SplashActivity splash = startSplash();
        TextView content = dialog().findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The consent text holds three clickable spans, and only the first two are followed here.
        assertEquals(3, links.length);

        links[0].onClick(content);
        PrivatePolicyActivity policy = next(splash, PrivatePolicyActivity.class);
        settle();
        // The policy page must show the server's template exactly, while the agreement page only
        // has to start with its template.
        assertEquals(server.template("privacyPolicy"), webText(policy.findViewById(com.lorbera.user.R.id.wv_webview)));

        links[1].onClick(content);
        RegistProtocolActivity agreement = next(splash, RegistProtocolActivity.class);
        settle();
        assertTrue(webText(agreement.findViewById(com.lorbera.user.R.id.wv_webview)).startsWith(server.template("registerAgreement")));
    }

    /**
     * Reads the data last passed to loadDataWithBaseURL through the web view's shadow, and fails
     * if the page never loaded data that way.
     */
    private static String webText(android.webkit.WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
