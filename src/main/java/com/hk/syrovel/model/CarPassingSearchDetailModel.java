/*
 * Carries the detail of one searched vehicle: the owner's photo, name, phone, tag and state at the
 * top, then a list of record items. Items are Serializable, so they can be put in an Intent or
 * Bundle. Only content, state and time have setters, so those can change after the item is built;
 * the outer class has getters only.
 */
package com.hk.syrovel.model;

import java.io.Serializable;
import java.util.List;

/**
 * One vehicle's owner (state 1 在校) and a page of its records.
 */
public class CarPassingSearchDetailModel {

    private String studentImageUrl;
    private String studentName;
    /**
     * 1 means the owner is 在校; the code gives no other value a meaning.
     */
    private int state;
    private String phone;
    private String tag;
    private List<CarPassingSearchDetailItemModel> datas;

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public String getStudentName() {
        return studentName;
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

    public List<CarPassingSearchDetailItemModel> getDatas() {
        return datas;
    }

    /**
     * A record: what happened (content), when, state 2 for speeding, and its picture or video.
     */
    public static class CarPassingSearchDetailItemModel implements Serializable {
        private String content;
        /**
         * 2 marks a speeding record. This is the item's own state and does not depend on the
         * owner's state above.
         */
        private int state;
        private String time;
        private String fileUrl;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * fileUrl has no setter, unlike the other item fields, so the address stays as received.
         */
        public String getFileUrl() {
            return fileUrl;
        }
    }
}
