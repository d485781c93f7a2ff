package com.lorbera.paylib.model;

/**
 * UnionPay's parameters for an order: its transaction number.
 */
public class PayModel {
    private String tn;

    public String getTn() {
        return tn;
    }
}
