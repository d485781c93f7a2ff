/*
 * Two nested beans that are read only through getters: a dish of the menu with its picture, name
 * and introduction, and a package with the students eating it. Nothing in the shown code sets any
 * field.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * A teacher's split of the meals: the dishes served, and for each package the students eating it
 * with their allergens ("" none).
 */
public class SplitMealModel {

    public static class FoodMenuInfoListBean {
        private String imageUrl;
        private String name;
        private String introduce;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getIntroduce() {
            return introduce;
        }
    }

    /**
     * One package with its students. getStudentList returns the stored list itself, so a caller's
     * changes to it show in this object.
     */
    public static class PackeageStudentListBean {
        private String name;
        private List<StudentListBean> studentList;

        public String getName() {
            return name;
        }

        public List<StudentListBean> getStudentList() {
            return studentList;
        }

        /**
         * One student of a package's list, named with the allergen text shown beside the name.
         */
        public static class StudentListBean {
            private String studentName;
            private String allergen;

            public String getStudentName() {
                return studentName;
            }

            public String getAllergen() {
                return allergen;
            }
        }
    }
}
