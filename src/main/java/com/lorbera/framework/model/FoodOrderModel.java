package com.lorbera.framework.model;

import java.util.List;

/**
 * A page of the user's orders, and how many there are in all.
 */
public class FoodOrderModel {

    private List<FoodOrderDetailModel> datas;
    private int total;

    public List<FoodOrderDetailModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
