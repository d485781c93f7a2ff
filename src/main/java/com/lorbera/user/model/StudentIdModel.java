/*
 * Holds one student id, read through its getter and never set here.
 */
package com.lorbera.user.model;

public class StudentIdModel {

    private String studentId;

    public String getStudentId() {
        return studentId;
    }
}
