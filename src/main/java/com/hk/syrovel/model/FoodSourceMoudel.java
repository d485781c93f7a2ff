/*
 * Holds one food purchase record (names bought, count, total weight, supplier and purchase date,
 * plus an int id) through plain getters and setters with no logic.
 */
package com.hk.syrovel.model;

public class FoodSourceMoudel {
    private int buyCount;
    private String foodNames;

    private int id;
    /**
     * Stored as text exactly as given; no date parsing happens here.
     */
    private String purchaseDate;
    /**
     * Kept as an int, so a weight with a fractional part cannot be held and an unset weight reads
     * as 0.
     */
    private int sumWeight;

    private String supplier;
    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getFoodNames() {
        return foodNames;
    }

    public void setFoodNames(String foodNames) {
        this.foodNames = foodNames;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public int getSumWeight() {
        return sumWeight;
    }

    public void setSumWeight(int sumWeight) {
        this.sumWeight = sumWeight;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

}
