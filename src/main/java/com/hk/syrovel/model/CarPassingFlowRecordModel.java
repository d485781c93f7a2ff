/*
 * Holds one page of gate passes as the server sends it: an outer list of RecordModel entries, each
 * a plate with its owner's contact, department, direction, fee, time, state and an attached file.
 * Every field has only a getter, so nothing in these classes sets or changes a value.
 */
package com.hk.syrovel.model;

import java.util.List;

/**
 * One page of vehicles passing the school's gates.
 */
public class CarPassingFlowRecordModel {

    private List<RecordModel> datas;

    public List<RecordModel> getDatas() {
        return datas;
    }

    /**
     * A pass: the gate's direction (orientation), the fee paid, and the record's picture or video.
     */
    public static class RecordModel {
        private String licensePlateNumber;
        private String phone;
        private String registrant;
        private String departmentName;
        /**
         * The fee is kept as text, so it is shown as sent and must be parsed before any
         * arithmetic.
         */
        private String price;
        private String orientation;
        private String time;
        private int state;
        private String content;
        /**
         * May address either a picture or a video, and nothing here says which.
         */
        private String fileUrl;

        public String getLicensePlateNumber() {
            return licensePlateNumber;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegistrant() {
            return registrant;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getPrice() {
            return price;
        }

        public String getOrientation() {
            return orientation;
        }

        public String getTime() {
            return time;
        }

        public int getState() {
            return state;
        }

        public String getContent() {
            return content;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
