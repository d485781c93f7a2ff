/*
 * Holds four separate lists of LookmeVideoModel, one per camera location group, with plain
 * accessors and no logic.
 */
package com.hk.syrovel.model;

import java.util.List;

public class LookmeListModel {
    /*幼儿园班级课程*/
    private List<LookmeVideoModel> classCameraPlatfromList;
   /*餐厅列表*/
    private List<LookmeVideoModel> repastCameraPlatfromList;
    /*操场，门口*/
    private List<LookmeVideoModel> otherCameraPlatfromList;
    /*灶间*/
    private List<LookmeVideoModel> foodCameraPlatfromList;
    public List<LookmeVideoModel> getClassCameraPlatfromList() {
        return classCameraPlatfromList;
    }

    public void setClassCameraPlatfromList(List<LookmeVideoModel> classCameraPlatfromList) {
        this.classCameraPlatfromList = classCameraPlatfromList;
    }

    public List<LookmeVideoModel> getOtherCameraPlatfromList() {
        return otherCameraPlatfromList;
    }

    public void setOtherCameraPlatfromList(List<LookmeVideoModel> otherCameraPlatfromList) {
        this.otherCameraPlatfromList = otherCameraPlatfromList;
    }

    public List<LookmeVideoModel> getRepastCameraPlatfromList() {
        return repastCameraPlatfromList;
    }

    public void setRepastCameraPlatfromList(List<LookmeVideoModel> repastCameraPlatfromList) {
        this.repastCameraPlatfromList = repastCameraPlatfromList;
    }

    public List<LookmeVideoModel> getFoodCameraPlatfromList() {
        return foodCameraPlatfromList;
    }

    public void setFoodCameraPlatfromList(List<LookmeVideoModel> foodCameraPlatfromList) {
        this.foodCameraPlatfromList = foodCameraPlatfromList;
    }
}
