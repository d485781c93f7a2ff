/*
 * Response type for ApiVip.getCameraVipActive: an image string and a boxed pushToday value that
 * stays null when absent.
 */
package com.hk.syrovel.model;

public class LookmeVipActiveModel {
    private String image;
    private Integer pushToday;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getPushToday() {
        return pushToday;
    }

    public void setPushToday(Integer pushToday) {
        this.pushToday = pushToday;
    }
}
