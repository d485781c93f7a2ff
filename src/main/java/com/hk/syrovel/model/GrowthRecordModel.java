/*
 * Holds one growth measurement point: a value, an average and the time recorded. All three are
 * boxed, so a missing value stays null rather than reading as zero.
 */
package com.hk.syrovel.model;

public class GrowthRecordModel {
    private Float averageNum;
    private Float argumentValue;
    private Long recordTime;

    public Float getAverageNum() {
        return averageNum;
    }

    public void setAverageNum(Float averageNum) {
        this.averageNum = averageNum;
    }

    public Float getArgumentValue() {
        return argumentValue;
    }

    public void setArgumentValue(Float argumentValue) {
        this.argumentValue = argumentValue;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }
}
