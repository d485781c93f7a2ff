package com.hk.syrovel.model;

/**
 * Whether the school opened its cameras to the user (isOpen 0: not, with content saying why).
 */
public class CheckCameraModel {

    private int isOpen;
    private String content;

    public int getIsOpen() {
        return isOpen;
    }

    public String getContent() {
        return content;
    }
}
