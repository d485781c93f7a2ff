package com.hk.syrovel.model;

import java.util.List;

/**
 * A food purchase in detail: the supplier, the day, the document number, the foods bought, their
 * photos and the supplier's certificates (image addresses).
 */
public class FoodSourceDetailModel {
    private String supplier;
    private String purchaseDate;
    private String documents;
    private List<FoodBean> foodList;
    private List<FoodImgBean> foodImgList;
    private List<String> certificateList;

    public String getSupplier() {
        return supplier;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getDocuments() {
        return documents;
    }

    public List<FoodBean> getFoodList() {
        return foodList;
    }

    public List<FoodImgBean> getFoodImgList() {
        return foodImgList;
    }

    public List<String> getCertificateList() {
        return certificateList;
    }

    /**
     * A food bought and its weight in kg.
     */
    public static class FoodBean {
        private String name;
        private int weight;

        public String getName() {
            return name;
        }

        public int getWeight() {
            return weight;
        }
    }

    /**
     * A photo of a food bought.
     */
    public static class FoodImgBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
