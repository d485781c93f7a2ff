/*
 * Stand-in for the UnionPay payment SDK (a billing service, not rebuilt): startPay opens the
 * cashier (uppay.PayActivity) for a result with request code 10, as the SDK does.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    /** orderInfo is the server's transaction number (tn); mode "00" live, "01" test. */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
