package com.lorbera.framework.model;

/**
 * The user's unpaid orders.
 */
public class NoPayModel {
    private int number;

    public int getNumber() {
        return number;
    }
}
