package com.hk.syrovel.model;

import java.util.List;

/**
 * One page of the food purchases and the number of purchases in all.
 */
public class FoodSourceResultModel {
    private int total;
    private List<FoodSourceMoudel> datas;

    public int getTotal() {
        return total;
    }

    public List<FoodSourceMoudel> getDatas() {
        return datas;
    }
}
