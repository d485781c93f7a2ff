package com.lorbera.framework.model;

/**
 * 订餐规则: the month on sale ("yyyy-MM"), the payment window's last day (endTime "yyyy-MM-dd"),
 * the user's state (1 not open yet, 2 open, 3 closed, 4 bought, with the package and meal types
 * bought) and the texts to show.
 */
public class RulesModel {

    private String month;
    private int state;
    private String problemText;
    private String notice;
    private String packageSetMenuId;
    private String endTime;
    private String foodIds;

    public String getMonth() {
        return month;
    }

    public int getState() {
        return state;
    }

    public String getProblemText() {
        return problemText;
    }

    public String getNotice() {
        return notice;
    }

    public String getPackageSetMenuId() {
        return packageSetMenuId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFoodIds() {
        return foodIds;
    }
}
