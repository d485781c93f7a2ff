package com.lorbera.user.model;

import java.util.List;

/**
 * One page of notices and the total number of them.
 */
public class NoticeAndMsgResultModel {

    private List<NoticeAndMsgModel> datas;
    private int total;

    public List<NoticeAndMsgModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
