package com.lorbera.user.model;

import java.util.List;

/**
 * One page of the bean (虎豆) flows and the number of flows in all.
 */
public class KmoneyResultMoudel {
    private int total;
    private List<KmoneyModel> datas;

    public int getTotal() {
        return total;
    }

    public List<KmoneyModel> getDatas() {
        return datas;
    }
}
