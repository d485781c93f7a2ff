/*
 * Read-only holder of a WeChat prepay order as sent by the server, with no setters. Its six values
 * match, in order, the appid-to-sign arguments of WXPayInstance's constructor, which builds the
 * WeChat request from them.
 */
package com.lorbera.paylib.model;

/**
 * WeChat Pay's parameters for an order, signed by the server.
 */
public class WxPayModel {
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
