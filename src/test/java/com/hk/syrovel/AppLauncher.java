package com.hk.syrovel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.ui.activity.SplashActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the launcher activity against the server's stand-in, lets the splash's 2 s
 * pass, agrees to the consent, signs a seeded student in when there is no saved user, follows the
 * screens it opens to the main page's home tab, then prints the screen reached and saves a picture
 * of it.
 * Run with: mvn -q test-compile exec:exec@launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    /** The seeded account the start signs in with. */
    private static final String USER = "13800000004";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("launch " + (result.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        System.out.println("server's stand-in: " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        AlertDialog consent = dialog();
        if (consent != null && consent.isShowing()) {
            // the first start: the user agrees to the privacy policy
            tap(consent.findViewById(R.id.tv_yes));
            System.out.println("consent: agreed");
        }
        screen = follow(screen);
        if (screen instanceof LoginActivity) {
            // no saved user: a student signs in with the code the SMS brings
            requestSmsCode((LoginActivity) screen, USER);
            codeLogin((LoginActivity) screen, server.smsCode(USER));
            System.out.println("signed in: " + USER);
            screen = follow(screen);
        }
        System.out.println("screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("dialog:");
            printTexts(dialogRoot);
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File out = new File("target/screenshots/launch.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** The screen reached by following the screens each one opens. */
    private static Activity follow(Activity screen) throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            settle();
        }
        return screen;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
