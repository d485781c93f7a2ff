package com.lorbera.user.model;

import java.util.List;

/**
 * One page of the balance flows and the number of flows in all.
 */
public class BalanceResultMoudel {
    private int total;
    private List<BalanceModel> datas;

    public int getTotal() {
        return total;
    }

    public List<BalanceModel> getDatas() {
        return datas;
    }
}
