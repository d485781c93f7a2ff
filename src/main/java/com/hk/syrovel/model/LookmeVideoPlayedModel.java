package com.hk.syrovel.model;

/**
 * A watch of a camera not yet billed, kept on the device until the server takes it: the camera
 * (id), the watch's own key, the seconds watched, the user (key2), school and student.
 */
public class LookmeVideoPlayedModel {
    private String id;
    private String keyUUID;
    private Integer time;
    private String key2;
    private String schoolId;
    private String studentId;

    public LookmeVideoPlayedModel(String id, String keyUUID, String key2, String schoolId, String studentId) {
        this.id = id;
        this.keyUUID = keyUUID;
        this.key2 = key2;
        this.schoolId = schoolId;
        this.studentId = studentId;
        this.time = 0;
    }

    public String getId() {
        return id;
    }

    public String getKeyUUID() {
        return keyUUID;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getKey2() {
        return key2;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStudentId() {
        return studentId;
    }
}
