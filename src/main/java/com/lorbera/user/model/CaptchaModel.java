package com.lorbera.user.model;

/**
 * A picture captcha: its key for the check, and the picture as Base64 PNG.
 */
public class CaptchaModel {

    private String key;
    private String image;

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }
}
