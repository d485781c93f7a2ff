package com.hk.syrovel.model;

/**
 * A time range of recorded footage, both ends as yyyy-MM-dd HH:mm:ss.
 */
public class BackLookmeDetailModel {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
