package com.lorbera.framework.model;

/**
 * The meal contract of a teacher: its text, state 0 while not confirmed, and who confirmed it when.
 */
public class RoleAgreeModel {
    private String text;
    private int state;
    private String teacherName;
    private String time;

    public String getText() {
        return text;
    }

    public int getState() {
        return state;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTime() {
        return time;
    }
}
