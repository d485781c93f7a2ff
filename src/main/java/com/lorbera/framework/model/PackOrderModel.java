package com.lorbera.framework.model;

/**
 * A new order: its id and its number (orderCode), which payment uses.
 */
public class PackOrderModel {

    private String id;
    private String orderCode;

    public String getId() {
        return id;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
