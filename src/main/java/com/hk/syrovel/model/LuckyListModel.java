package com.hk.syrovel.model;

/**
 * A prize of a lucky draw: its name and picture; type 1 is a prize of beans (虎豆).
 */
public class LuckyListModel {

    private int id;
    private String name;
    private String imageUrl;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }
}
