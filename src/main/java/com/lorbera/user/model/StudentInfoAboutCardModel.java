package com.lorbera.user.model;

/**
 * A child's details: the relation of the user to the child, birthday yyyy-MM-dd, height in cm and
 * weight in kg as text ("0" when not known), gender 1 boy, 0 girl, null not given.
 */
public class StudentInfoAboutCardModel {
    private String studentName;
    private String imageUrl;
    private String relation;
    private String birthday;
    private String height;
    private String weight;
    private String allergen;
    private Integer gender;

    public String getStudentName() {
        return studentName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRelation() {
        return relation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getAllergen() {
        return allergen;
    }

    public Integer getGender() {
        return gender;
    }
}
