package com.lorbera.user.model;

/**
 * A one-time permission to upload a file to the object storage: where to, and the signed policy.
 */
public class AliyunOssAuthModel {

    private String host;
    private String dir;
    private String accessKeyId;
    private String policy;
    private String signature;

    public String getHost() {
        return host;
    }

    public String getDir() {
        return dir;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }
}
