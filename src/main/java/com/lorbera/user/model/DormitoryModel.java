package com.lorbera.user.model;

import java.util.List;

/**
 * A student's dormitory: the building lived in, a pending change (if_apply "1", to newBuilding)
 * and the past applications.
 */
public class DormitoryModel {

    private String if_apply;
    private long building;
    private long newBuilding;
    private List<BuildingChangeApplyInfoVO> buildingChangeApplyInfoVOList;

    public String getIf_apply() {
        return if_apply;
    }

    public long getBuilding() {
        return building;
    }

    public long getNewBuilding() {
        return newBuilding;
    }

    public List<BuildingChangeApplyInfoVO> getBuildingChangeApplyInfoVOList() {
        return buildingChangeApplyInfoVOList;
    }

    /**
     * One application: from buildingName to newBuildingName; state 0 审核中, 1 已通过, 2 未通过.
     */
    public static class BuildingChangeApplyInfoVO {
        private String buildingName;
        private String newBuildingName;
        private String createTime;
        private int state;

        public String getBuildingName() {
            return buildingName;
        }

        public String getNewBuildingName() {
            return newBuildingName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getState() {
            return state;
        }
    }
}
