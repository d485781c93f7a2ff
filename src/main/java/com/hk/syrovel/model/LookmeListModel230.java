/*
 * Holds a title string with two independent LookmeVideoModel lists, classCameraPlatfromList and
 * oldClassCameraPlatfromList. Nothing here keeps the two lists in step, and both stay null until
 * set.
 */
package com.hk.syrovel.model;

import java.util.List;

public class LookmeListModel230 {
    //新版直播列表title
    private String title;
    //新版直播列表数据
    private List<LookmeVideoModel> classCameraPlatfromList;
    /*老版直播列表数据*/
    private List<LookmeVideoModel> oldClassCameraPlatfromList;

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this model.
     */
    public List<LookmeVideoModel> getOldClassCameraPlatfromList() {
        return oldClassCameraPlatfromList;
    }

    public void setOldClassCameraPlatfromList(List<LookmeVideoModel> oldClassCameraPlatfromList) {
        this.oldClassCameraPlatfromList = oldClassCameraPlatfromList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LookmeVideoModel> getClassCameraPlatfromList() {
        return classCameraPlatfromList;
    }

    public void setClassCameraPlatfromList(List<LookmeVideoModel> classCameraPlatfromList) {
        this.classCameraPlatfromList = classCameraPlatfromList;
    }
}
