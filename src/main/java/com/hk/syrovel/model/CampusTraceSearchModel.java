package com.hk.syrovel.model;

import com.lorbera.framework.model.BaseModel;

/**
 * A page of the trace search (ApiGrowth.getBuildingLocusSearch).
 */
public class CampusTraceSearchModel extends BaseModel {
}
