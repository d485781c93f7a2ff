package com.lorbera.user.model;

/**
 * 余额流水: what it was for, the amount in yuan (negative when paid out) and when.
 */
public class BalanceModel {
    private String title;
    private double amount;
    private String time;

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }
}
