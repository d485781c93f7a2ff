package com.hk.syrovel.model;

/**
 * The lucky draw open now: its id (LuckyActivity's drawId) and name.
 */
public class LuckyModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
