/*
 * Holds one page of checkpoint speed checks as a list of DatasDTO entries. Each entry has a driver
 * name, car plate, phone, department, checkpoint, time and image, plus a speed and a type flag.
 * Every field has a getter only, so nothing here changes a value.
 */
package com.hk.syrovel.model;

import java.util.List;

/**
 * One page of speed checks at the campus checkpoints.
 */
public class CarPassingSpeedModel {

    private List<DatasDTO> datas;

    public List<DatasDTO> getDatas() {
        return datas;
    }

    /**
     * A speed check: the checkpoint (channelName), the speed in km/h, type 1 for speeding.
     */
    public static class DatasDTO {
        private String id;
        private String name;
        /**
         * Whole km/h, kept as an int.
         */
        private int speed;
        /**
         * 1 marks speeding; the shown code gives no other value a meaning.
         */
        private int type;
        private String time;
        private String phone;
        private String carNumber;
        private String channelName;
        private String departmentName;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSpeed() {
            return speed;
        }

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getPhone() {
            return phone;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
