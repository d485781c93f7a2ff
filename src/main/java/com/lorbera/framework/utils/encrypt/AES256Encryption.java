package com.lorbera.framework.utils.encrypt;

import com.lorbera.framework.net.encrypt.Base64Util;

import java.nio.charset.StandardCharsets;

public class AES256Encryption {

    /**
     * The password as the login request carries it: AES-256, then Base64. Null stays null.
     */
    public static String appEncrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64Util.encode(com.lorbera.framework.net.encrypt.AES256Encryption.encrypt(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
