/*
 * Runs a UnionPay payment in two calls that must come in that order. pay fetches the order's
 * transaction number from the server and opens UnionPay's cashier. activityResult, fed from the
 * paying screen's onActivityResult, turns the cashier's pay_result into one listener call. The
 * listener waits in a single static field between the two, so a second pay before the first result
 * replaces the first listener.
 */
package com.lorbera.paylib.unipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.model.PayModel;
import com.unionpay.UPPayAssistEx;

/**
 * UnionPay: the server hands a transaction number for the order, UnionPay's cashier takes it, and
 * its result comes back through the paying screen's onActivityResult (activityResult).
 */
public class UnipayManager {

    private static OnPayListener mOnPayListener;

    public static void pay(final Activity activity, String orderNo, double price, Handler handler, final OnPayListener listener) {
        mOnPayListener = listener;
        ApiPay.getBankPayForApp(activity, orderNo, price, new ApiBase.ResponseMoldel<PayModel>() {
            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onSuccess(PayModel payModel) {
                // "00" is the live system, "01" the test one
                String mode = FrameworkLibManager.getLibListener().useOnlineServer() ? "00" : "01";
                UPPayAssistEx.startPay(activity, null, null, payModel.getTn(), mode);
            }
        });
    }

    public static void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != UPPayAssistEx.REQUEST_CODE || data == null || mOnPayListener == null) {
            return;
        }
        // Cleared before the listener is called, so a listener that starts another pay keeps its
        // new listener, and a repeated result is ignored.
        OnPayListener listener = mOnPayListener;
        mOnPayListener = null;
        String result = data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            listener.onSuccess();
        } else if ("fail".equalsIgnoreCase(result)) {
            listener.onFail("支付失败");
        } else {
            // Any other value, a missing extra included, is reported as a cancel.
            listener.onFail("用户取消了支付");
        }
    }
}
