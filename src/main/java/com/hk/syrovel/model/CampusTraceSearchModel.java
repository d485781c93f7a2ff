package com.hk.syrovel.model;

import com.lorbera.framework.model.BaseModel;

import java.util.List;

/**
 * A page of the trace search (ApiGrowth.getBuildingLocusSearch): where the people found were seen,
 * newest first, and how many sightings there are in all.
 */
public class CampusTraceSearchModel extends BaseModel {

    private int total;
    private List<SafeCampusInOutModel.SafeCampusInOutItemModel> datas;

    public int getTotal() {
        return total;
    }

    public List<SafeCampusInOutModel.SafeCampusInOutItemModel> getDatas() {
        return datas;
    }
}
