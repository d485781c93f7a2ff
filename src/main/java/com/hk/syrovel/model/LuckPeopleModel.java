package com.hk.syrovel.model;

/**
 * A winner of the lucky draw: the phone (partly hidden) and the prize's name.
 */
public class LuckPeopleModel {

    private String phone;
    private String name;

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }
}
