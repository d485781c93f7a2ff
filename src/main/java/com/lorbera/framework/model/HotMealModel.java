/*
 * A hot dish of a package as Gson fills it from the reply: a name, an introduction text and a
 * picture address, all read-only after parsing.
 */
package com.lorbera.framework.model;

/**
 * 热门菜品 of a package.
 */
public class HotMealModel {

    private String name;
    private String introduce;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
