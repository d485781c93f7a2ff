/*
 * Receives WeChat's payment result intent and lets the WeChat SDK parse it and call onResp. onResp
 * turns the result code into a broadcast limited to this app, then closes the activity. An intent
 * the SDK does not handle closes the activity at once.
 */
package com.hk.syrovel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hk.syrovel.config.AppConstants;
import com.lorbera.paylib.wx.WXManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers a payment: broadcasts the answer to the waiting WXPayInstance and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK picks the success action; any other code, cancellation included, picks the fail
        // action. The raw code always travels as the errCode extra.
        Intent intent = new Intent(resp.errCode == BaseResp.ERR_OK ? WXManager.RECEIVER_WXPAY_SUCCESS : WXManager.RECEIVER_WXPAY_FAIL);
        intent.putExtra("errCode", resp.errCode);
        // Limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
