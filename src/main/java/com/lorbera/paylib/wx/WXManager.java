/*
 * Starts WeChat Pay for an order: the server is asked for prepay parameters for paySn. On success
 * these parameters go, together with handler and listener, to a new WXPayInstance, and a server
 * failure goes straight to listener.onFail.
 */
package com.lorbera.paylib.wx;

import android.app.Activity;
import android.os.Handler;

import com.lorbera.framework.ApiBase;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.model.WxPayModel;

public class WXManager {

    /**
     * Each name is the fully qualified class name plus a suffix, so it can't clash with names
     * built from other classes.
     */
    public static final String RECEIVER_WXPAY_SUCCESS = WXManager.class.getName() + "RECEIVER_WXPAY_SUCCESS";

    public static final String RECEIVER_WXPAY_FAIL = WXManager.class.getName() + "RECEIVER_WXPAY_FAIL";

    public static void pay(final Activity activity,
                           String paySn, double price,
                           final Handler handler,
                           final OnPayListener listener) {

        ApiPay.getWeixinPayForPatriarch(activity, paySn, new ApiBase.ResponseMoldel<WxPayModel>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.onFail(errorMsg);
            }

            @Override
            public void onSuccess(WxPayModel wxPayModel) {
                // The instance is created and not stored, and it gets every server field along
                // with the caller's handler and listener.
                new WXPayInstance(activity,
                        wxPayModel.getAppid(),
                        wxPayModel.getMch_id(),
                        wxPayModel.getPrepay_id(),
                        wxPayModel.getNonce_str(),
                        wxPayModel.getTimestamp(),
                        wxPayModel.getSign(),
                        handler,
                        listener);
            }
        });

    }
}
