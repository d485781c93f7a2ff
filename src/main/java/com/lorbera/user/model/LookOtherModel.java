package com.lorbera.user.model;

/**
 * A recommended package: its name, type (午餐, 晚餐), price a meal and introduction.
 */
public class LookOtherModel {
    private String id;
    private String name;
    private String packageTypeName;
    private double price;
    private String introduction;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageTypeName() {
        return packageTypeName;
    }

    public double getPrice() {
        return price;
    }

    public String getIntroduction() {
        return introduction;
    }
}
