/*
 * Starts one WeChat payment in its constructor. It registers a receiver for the success and fail
 * broadcasts, then builds a PayReq from the server's signed values and sends it through the WeChat
 * API. The receiver unregisters itself on the first broadcast and posts the outcome to the
 * listener on handler's thread, so each instance reports at most once.
 */
package com.lorbera.paylib.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lorbera.paylib.OnPayListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * One WeChat payment: hands the server's prepay order to WeChat and waits for the app's
 * WXPayEntryActivity to broadcast WeChat's answer (RECEIVER_WXPAY_SUCCESS / _FAIL, extra errCode).
 */
public class WXPayInstance {

    public WXPayInstance(final Activity activity, String appid, String mchId, String prepayId, String nonceStr,
                         String timestamp, String sign, final Handler handler, final OnPayListener listener) {
        // Registered before the request is sent, so it is listening whenever the answer is
        // broadcast.
        IntentFilter filter = new IntentFilter(WXManager.RECEIVER_WXPAY_SUCCESS);
        filter.addAction(WXManager.RECEIVER_WXPAY_FAIL);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                activity.unregisterReceiver(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WXManager.RECEIVER_WXPAY_SUCCESS.equals(intent.getAction())) {
                            listener.onSuccess();
                        } else {
                            // WeChat's errCode -2 is the user's cancel; any other code, or a
                            // missing extra read as -1, is a plain failure.
                            listener.onFail(intent.getIntExtra("errCode", -1) == -2 ? "用户取消了支付" : "支付失败");
                        }
                    }
                });
            }
        }, filter);

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = mchId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        api.sendReq(req);
    }
}
