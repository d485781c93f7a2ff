/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt): there is no Alipay
 * cashier here, so a payment comes back unpaid, as when the user leaves the cashier (resultStatus
 * 6001). Only a test plays the paying user, with setCashier.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The user at Alipay's cashier: whether the order string gets paid. */
    public interface Cashier {
        boolean pays(String orderInfo);
    }

    private static Cashier cashier;

    public static void setCashier(Cashier payingUser) {
        cashier = payingUser;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's call; resultStatus 9000 paid, 6001 left unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean paid = cashier != null && cashier.pays(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
