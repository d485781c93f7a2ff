package com.lorbera.user.model;

/**
 * A payment of the statistics: what was paid for, when, the price paid and the price before.
 */
public class StatisWaterModel {
    private String name;
    private String payDate;
    private double price;
    private double oldPrice;

    public String getName() {
        return name;
    }

    public String getPayDate() {
        return payDate;
    }

    public double getPrice() {
        return price;
    }

    public double getOldPrice() {
        return oldPrice;
    }
}
