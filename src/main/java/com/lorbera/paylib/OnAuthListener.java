package com.lorbera.paylib;

/**
 * The result of an Alipay authorisation: the auth code, or why it failed.
 */
public interface OnAuthListener {
    void onSuccess(String authCode);

    void onFail(String msg);
}
