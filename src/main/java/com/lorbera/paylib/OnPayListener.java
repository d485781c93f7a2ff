package com.lorbera.paylib;

/**
 * What a payment SDK reported: paid, failed or cancelled (with its message), or still being
 * confirmed.
 */
public interface OnPayListener {
    void onSuccess();

    void onFail(String errMsg);

    void onConfirmedIn();
}
