package com.lorbera.user.model;

/**
 * 虎豆流水: what it was for, the number of beans (negative when used) and when.
 */
public class KmoneyModel {
    private String title;
    private int amount;
    private String time;

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }
}
