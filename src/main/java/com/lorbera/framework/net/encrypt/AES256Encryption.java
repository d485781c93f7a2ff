package com.lorbera.framework.net.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (ECB, PKCS5 padding) with the key the server shares; the login protocol sends passwords
 * this way.
 */
public class AES256Encryption {

    private static final byte[] KEY = "lorbera.app.key.2019.aes256.key!".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return cipher.doFinal(data);
    }
}
