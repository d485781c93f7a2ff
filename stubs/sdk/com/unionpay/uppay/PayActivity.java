/*
 * Stand-in for the UnionPay payment SDK's cashier (a billing service, not rebuilt): there is no
 * UnionPay here, so it closes at once with pay_result "cancel", the order left unpaid. Only a test
 * plays the paying user, with setCashier.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    /** The user at UnionPay's cashier: whether the transaction gets paid. */
    public interface Cashier {
        boolean pays(String tn);
    }

    private static Cashier cashier;

    public static void setCashier(Cashier payingUser) {
        cashier = payingUser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = cashier != null && cashier.pays(getIntent().getStringExtra("tn"));
        setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
        finish();
    }
}
