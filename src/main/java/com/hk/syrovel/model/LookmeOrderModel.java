package com.hk.syrovel.model;

/**
 * The bill of a camera watch: its order code, the minutes watched and their price.
 */
public class LookmeOrderModel {

    private String orderCode;
    private String viewTime;
    private String price;

    public String getOrderCode() {
        return orderCode;
    }

    public String getViewTime() {
        return viewTime;
    }

    public String getPrice() {
        return price;
    }
}
