package com.lorbera.framework.model;

/**
 * 餐型 of a package in a month: served on days days, price for all of them; checked when chosen.
 */
public class MealModel {

    private String foodId;
    private String name;
    private int days;
    private double price;
    private boolean checked;

    public String getFoodId() {
        return foodId;
    }

    public String getName() {
        return name;
    }

    public int getDays() {
        return days;
    }

    public double getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
