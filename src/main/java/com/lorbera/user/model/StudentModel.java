package com.lorbera.user.model;

import java.io.Serializable;

public class StudentModel implements Serializable {

    private String studentId;
    private String studentName;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }
}
