/*
 * Holds one page of plate-search results as DatasDTO entries, each a registered vehicle with its
 * owner, department and two record counts. The entries are Serializable, so a chosen one can
 * travel in an Intent. Plate, registrant and department have setters; phone and both counts are
 * read-only.
 */
package com.hk.syrovel.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of vehicles whose plate matches a search.
 */
public class CarPassingSearchModel {

    private List<DatasDTO> datas;

    public List<DatasDTO> getDatas() {
        return datas;
    }

    /**
     * A registered vehicle with its counts of records and of speeding records.
     */
    public static class DatasDTO implements Serializable {
        private String licensePlateNumber;
        private String phone;
        private String registrant;
        private String departmentName;
        /**
         * totalRecords counts every record of the vehicle, and overspeedRecords counts only the
         * speeding ones.
         */
        private int totalRecords;
        private int overspeedRecords;

        public String getLicensePlateNumber() {
            return licensePlateNumber;
        }

        public void setLicensePlateNumber(String licensePlateNumber) {
            this.licensePlateNumber = licensePlateNumber;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegistrant() {
            return registrant;
        }

        public void setRegistrant(String registrant) {
            this.registrant = registrant;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public int getTotalRecords() {
            return totalRecords;
        }

        public int getOverspeedRecords() {
            return overspeedRecords;
        }
    }
}
