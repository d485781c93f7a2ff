package com.hk.syrovel.model;

import java.util.List;

/**
 * A day of recorded camera footage (yyyy-MM-dd) and its ranges to play back.
 */
public class BackLookmeDataModel {
    private String date;
    private List<BackLookmeDetailModel> timeList;

    public String getDate() {
        return date;
    }

    public List<BackLookmeDetailModel> getTimeList() {
        return timeList;
    }
}
