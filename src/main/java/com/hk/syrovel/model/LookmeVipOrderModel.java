/*
 * Response type for ApiVip's order calls: an order code and a price, held here as a Double
 * although the request sends prices as strings.
 */
package com.hk.syrovel.model;

public class LookmeVipOrderModel {
    private String order_code;

    private Double price;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
