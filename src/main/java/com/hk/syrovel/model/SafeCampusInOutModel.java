package com.hk.syrovel.model;

import com.lorbera.framework.model.BaseModel;

import java.util.List;

/**
 * Holds one student-level record plus a list of item rows. Every int field starts at 0 and every
 * other field at null, so an unset count, page, state or total reads as 0, not as missing.
 */
public class SafeCampusInOutModel extends BaseModel {

    private int count;
    private int page;
    private String phone;
    private int state;
    private String studentImageUrl;
    private String studentName;
    private String tag;
    private int total;
    /**
     * Null until setDatas is called; callers must check for null before iterating.
     */
    private List<SafeCampusInOutItemModel> datas;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setDatas(List<SafeCampusInOutItemModel> datas) {
        this.datas = datas;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this model.
     */
    public List<SafeCampusInOutItemModel> getDatas() {
        return datas;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Static nested class, so it can be created without an outer SafeCampusInOutModel instance.
     */
    public static class SafeCampusInOutItemModel extends BaseModel {

        private String cameraArea;
        private String cameraLocation;
        private String cameraType;
        private String content;
        private String eventName;
        private String eventSchoolName;
        private String ipAddress;
        private String phone;
        private String roleName;
        /**
         * Kept as the raw string with no parsing or format check here; any date handling happens
         * in the caller.
         */
        private String time;

        private String fileUrl;

        public void setCameraArea(String cameraArea) {
            this.cameraArea = cameraArea;
        }

        public String getCameraArea() {
            return cameraArea;
        }

        public void setCameraLocation(String cameraLocation) {
            this.cameraLocation = cameraLocation;
        }

        public String getCameraLocation() {
            return cameraLocation;
        }

        public void setCameraType(String cameraType) {
            this.cameraType = cameraType;
        }

        public String getCameraType() {
            return cameraType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventSchoolName(String eventSchoolName) {
            this.eventSchoolName = eventSchoolName;
        }

        public String getEventSchoolName() {
            return eventSchoolName;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }
}
