/*
 * A student as the user picks them: ids and names of the student, school and class, a picture, and
 * a current flag. All fields are read only.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * This class must stay Serializable because UserModel, which is Serializable, holds one in its
 * student field. Otherwise serializing a UserModel throws NotSerializableException.
 */
public class StudentModel implements Serializable {

    private String studentId;
    private String studentName;
    private String schoolName;
    private String clazzId;
    private String clazzName;
    private String imageUrl;
    private boolean current;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isCurrent() {
        return current;
    }
}
