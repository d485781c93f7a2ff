/*
 * Stand-in for the WeChat open SDK (a billing service, not rebuilt): what the app's entry screen
 * hears from WeChat.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
