package com.lorbera.framework.model;

/**
 * A banner picture; a tap goes where type and paramStr say (BannerClickUtil).
 */
public class BannerModel {

    private String title;
    private String imageUrl;
    private int type;
    private String paramStr;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getParamStr() {
        return paramStr;
    }
}
