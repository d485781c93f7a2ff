package com.lorbera.user.model;

/**
 * A month of a teacher's statistics: meal orders (订餐) and camera (看我) income and head counts.
 */
public class StatisTeacherDetailModel {
    private String mothName;
    private double packageIncome;
    private String packageNumber;
    private double cameraIncome;
    private String camerarNumber;

    public String getMothName() {
        return mothName;
    }

    public double getPackageIncome() {
        return packageIncome;
    }

    public String getPackageNumber() {
        return packageNumber;
    }

    public double getCameraIncome() {
        return cameraIncome;
    }

    public String getCamerarNumber() {
        return camerarNumber;
    }
}
