package com.lorbera.user.model;

/**
 * 老师钱包: the balance (劳务费, yuan) and the number of beans (虎豆).
 */
public class AllBalanceModel {
    private double money;
    private int yiBi;

    public double getMoney() {
        return money;
    }

    public int getYiBi() {
        return yiBi;
    }
}
