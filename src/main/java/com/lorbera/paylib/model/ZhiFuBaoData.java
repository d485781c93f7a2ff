package com.lorbera.paylib.model;

/**
 * The app's Alipay account: partner id, seller account, the server's notify address and the
 * signing key.
 */
public class ZhiFuBaoData {
    private String partner;
    private String seller;
    private String notifyUrl;
    private String rsaPrivate;

    public ZhiFuBaoData(String partner, String seller, String notifyUrl, String rsaPrivate) {
        this.partner = partner;
        this.seller = seller;
        this.notifyUrl = notifyUrl;
        this.rsaPrivate = rsaPrivate;
    }

    public String getPartner() {
        return partner;
    }

    public String getSeller() {
        return seller;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getRsaPrivate() {
        return rsaPrivate;
    }
}
