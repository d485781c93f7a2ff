/*
 * Groups growth records into three separate series, temperature, height and weight, each a list of
 * GrowthRecordModel that stays null until set. The getters return the stored list itself, so
 * changes made to it show in this model.
 */
package com.hk.syrovel.model;

import java.util.List;

public class GrowthRecordResultModel {
    private List<GrowthRecordModel> temperatureList;
    private List<GrowthRecordModel> heightList;
    private List<GrowthRecordModel> weightList;

    public List<GrowthRecordModel> getTemperatureList() {
        return temperatureList;
    }

    public void setTemperatureList(List<GrowthRecordModel> temperatureList) {
        this.temperatureList = temperatureList;
    }

    public List<GrowthRecordModel> getHeightList() {
        return heightList;
    }

    public void setHeightList(List<GrowthRecordModel> heightList) {
        this.heightList = heightList;
    }

    public List<GrowthRecordModel> getWeightList() {
        return weightList;
    }

    public void setWeightList(List<GrowthRecordModel> weightList) {
        this.weightList = weightList;
    }
}
