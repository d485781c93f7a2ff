package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hk.syrovel.stub.State;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.ui.activity.payfood.PackageDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J33 to J41, J45, J46: meal packages, their meal types, paying (each payment service answers
 * unpaid unless the test pays), continuing to pay, payment success, order detail, whole refund,
 * Alipay authorisation.
 */
public class MealPayTest extends AppTestBase {

    private static final String TEACHER = "13800000001"; // 45 beans
    private static final String HEAD = "13800000005";    // 300 beans

    @After
    public void noPayingUser() {
        com.alipay.sdk.app.PayTask.setCashier(null);
    }

    @Test
    public void packagesWithRatingsAndDetail() {
        signIn(TEACHER);
        FoodPayActivity food = Robolectric.buildActivity(FoodPayActivity.class).setup().get();
        settle();
        assertEquals("王老师", text(food, R.id.tv_student_name));
        assertTrue(text(food, R.id.tv_rule).startsWith("营养餐按月订购"));
        RecyclerView packages = food.findViewById(R.id.ry_food_type);
        assertEquals(2, rows(packages));

        tap(item(packages, 0).findViewById(R.id.tv_star));
        assertEquals(3, rows(dialog().findViewById(R.id.ry_star)));
        tap(dialog().findViewById(R.id.tv_yes));

        tap(item(packages, 0));
        PackageDetailActivity detail = next(food, PackageDetailActivity.class);
        settle();
        assertEquals("营养套餐", text(detail, R.id.tv_package_name));
    }

    // ---- helpers ----

    /** Signs in with the password and takes up the role held (the role switch). */
    private void signIn(String phone) {
        passwordLogin(loginScreen(), phone, "abc12345");
        ChangeRoleActivity change = Robolectric.buildActivity(ChangeRoleActivity.class).setup().get();
        tap(item(change.findViewById(R.id.ry_select_role), 0));
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
