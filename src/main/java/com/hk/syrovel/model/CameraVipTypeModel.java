package com.hk.syrovel.model;

/**
 * A camera VIP product: its name, offer text, the price for one account.
 */
public class CameraVipTypeModel {
    private String id;
    private String nameInfo;
    private String concessionCopy;
    private String unitPrice;

    public String getId() {
        return id;
    }

    public String getNameInfo() {
        return nameInfo;
    }

    public String getConcessionCopy() {
        return concessionCopy;
    }

    public String getUnitPrice() {
        return unitPrice;
    }
}
