package com.hk.syrovel.model;

import java.io.Serializable;

/**
 * A camera of the live and playback lists; as a row it is a title or a video (_itemType).
 */
public class LookmeVideoModel extends LookmeHomeItemType implements Serializable {
    private String id;
    private String name;
    private String serialNumber;
    private String playUrl;
    private String liveCover;
    /*1-在线 0-离线*/
    private int online;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public int getOnline() {
        return online;
    }
}
