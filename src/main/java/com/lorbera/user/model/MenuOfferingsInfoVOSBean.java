package com.lorbera.user.model;

/**
 * A dish of a menu, by its name.
 */
public class MenuOfferingsInfoVOSBean {
    private String name;

    public String getName() {
        return name;
    }
}
