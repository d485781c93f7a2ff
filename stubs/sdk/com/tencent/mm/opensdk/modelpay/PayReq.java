/*
 * Stand-in for the WeChat open SDK (a billing service, not rebuilt): a payment request built from
 * the server's prepay order.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
