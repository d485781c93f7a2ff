package com.lorbera.framework.model;

/**
 * A line of the text banner (the scrolling notices).
 */
public class TextBannerModel {

    private String title;

    public String getTitle() {
        return title;
    }
}
