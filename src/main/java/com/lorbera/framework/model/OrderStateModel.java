package com.lorbera.framework.model;

/**
 * An order's payment state: 1 unpaid, 2 paid.
 */
public class OrderStateModel {

    private int orderState;

    public int getOrderState() {
        return orderState;
    }
}
