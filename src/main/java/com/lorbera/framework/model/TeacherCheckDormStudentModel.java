/*
 * Carries one student's dorm records for a month: header fields about the student and building,
 * then datas, which holds one page of StudentDormVO records, each with its time, direction, alert
 * type and photo.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * One student's dorm records of a month (one page of datas) with the student's header.
 */
public class TeacherCheckDormStudentModel {

    private String studentName;
    private String studentImageUrl;
    private int state;
    private String phone;
    private String tag;
    private String buildingName;
    private String buildingTime;
    /**
     * Holds a single page only, so a caller that shows more pages has to append each page's list
     * to what it already has.
     */
    private List<StudentDormVO> datas;

    public String getStudentName() {
        return studentName;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public int getState() {
        return state;
    }

    public String getPhone() {
        return phone;
    }

    public String getTag() {
        return tag;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getBuildingTime() {
        return buildingTime;
    }

    public List<StudentDormVO> getDatas() {
        return datas;
    }

    /**
     * One record: state 1 入寝, 2 出寝; type as in TeacherCheckDormDetailModel; the gate's photo.
     */
    public static class StudentDormVO {
        private String time;
        private int state;
        /**
         * Uses the same codes as TeacherCheckDormDetailModel: 1, 2 and 3 are alerts, and any other
         * value is normal.
         */
        private int type;
        private String imageUrl;

        public String getTime() {
            return time;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
