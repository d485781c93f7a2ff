/*
 * Holds one area: an id, a name and a list of AreaVOList entries, each carrying a building number
 * and name. Both classes extend BaseModel and add only accessors.
 */
package com.hk.syrovel.model;

import com.lorbera.framework.model.BaseModel;

import java.util.List;

public class SafeCampusAreaModel extends BaseModel {

    private List<AreaVOList> bulidingVOList;
    private int id;
    private String name;

    public void setBulidingVOList(List<AreaVOList> bulidingVOList) {
        this.bulidingVOList = bulidingVOList;
    }

    public List<AreaVOList> getBulidingVOList() {
        return bulidingVOList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class AreaVOList extends BaseModel {

        private long building;
        private String buildingName;

        /**
         * Takes an int but stores it in a long field, so values set here stay within int range;
         * setBuilding(12) stores 12L, and getBuilding returns a long.
         */
        public void setBuilding(int building) {
            this.building = building;
        }

        public long getBuilding() {
            return building;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getBuildingName() {
            return buildingName;
        }
    }
}
