package com.hk.syrovel.model;

import java.util.List;

/**
 * One page of pickup applications and how many there are in all.
 */
public class PickupResultModel {

    private List<PickupModel> datas;
    private int total;

    public List<PickupModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
