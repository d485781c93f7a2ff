/*
 * Collects values for one submission through plain setters with no checks: single period and stage
 * ids, lists of period, stage, class and school ids, a content string and a type.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 准备提交的巡园详情结果Model
 */
public class TeacherDutyAccessModel{

    /**
     * periodId and stageId are kept separate from periodIdList and stageIdList. Setting one does
     * nothing to the other, so callers choose which ones to fill.
     */
    private int periodId;
    /**
     * classId and schoolId hold lists despite their singular names, and they are returned by
     * reference.
     */
    private List<Long> classId;
    private String content;
    private List<Long> schoolId;
    private int stageId;
    private int type;
    private List<Long> periodIdList;
    private List<Long> stageIdList;

    public List<Long> getPeriodIdList() {
        return periodIdList;
    }

    public void setPeriodIdList(List<Long> periodIdList) {
        this.periodIdList = periodIdList;
    }

    public List<Long> getStageIdList() {
        return stageIdList;
    }

    public void setStageIdList(List<Long> stageIdList) {
        this.stageIdList = stageIdList;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public int getPeriodId() {
        return periodId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Long> getClassId() {
        return classId;
    }

    public void setClassId(List<Long> classId) {
        this.classId = classId;
    }

    public List<Long> getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(List<Long> schoolId) {
        this.schoolId = schoolId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
