package com.lorbera.framework.model;

/**
 * An entry of the school's lists: organisation, year, major, class or building.
 */
public class StageModel {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
