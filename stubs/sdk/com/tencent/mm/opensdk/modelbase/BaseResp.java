/*
 * Stand-in for the WeChat open SDK (a billing service, not rebuilt): WeChat's answer to a request;
 * errCode 0 done, -1 failed, -2 cancelled by the user.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
}
