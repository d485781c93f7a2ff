package com.hk.syrovel.model;

/**
 * A paid viewing order of a camera: the minutes bought and their price.
 */
public class LookmeOrderModel {

    private String viewTime;
    private String price;

    public String getViewTime() {
        return viewTime;
    }

    public String getPrice() {
        return price;
    }
}
