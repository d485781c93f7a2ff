package com.lorbera.framework.model;

/**
 * An order of the list: its detail, with its id and its package (setMenuId).
 */
public class FoodOrderDetailModel extends OrderDetailModel {

    private String orderId;
    private int setMenuId;

    public String getOrderId() {
        return orderId;
    }

    public int getSetMenuId() {
        return setMenuId;
    }
}
