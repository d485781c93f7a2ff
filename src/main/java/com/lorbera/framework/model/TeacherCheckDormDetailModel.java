package com.lorbera.framework.model;

import java.util.List;

/**
 * One tab of a building's in/out records (全部, 长时未归, 晚归, 长时未出) with its students.
 */
public class TeacherCheckDormDetailModel {

    private String tableName;
    private List<StudentInfoVOList> buildingStudentInfoVOList;

    public String getTableName() {
        return tableName;
    }

    public List<StudentInfoVOList> getBuildingStudentInfoVOList() {
        return buildingStudentInfoVOList;
    }

    /**
     * A student's latest record: state 1 在寝, 2 出寝; type 1 长时未归, 2 晚归, 3 长时未出, else 正常.
     */
    public static class StudentInfoVOList {
        private String studentId;
        private String studentName;
        private String time;
        private int state;
        private int type;

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getTime() {
            return time;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }
    }
}
