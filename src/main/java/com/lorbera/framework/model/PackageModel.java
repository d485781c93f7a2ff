package com.lorbera.framework.model;

import java.util.List;

/**
 * 套餐: ifSpecial 1 when an allergen must be named on ordering; its ratings.
 */
public class PackageModel {

    private int id;
    private String name;
    private String introduce;
    private int ifSpecial;
    private List<PackageSetMenuScoreVOListBean> packageSetMenuScoreVOList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIfSpecial() {
        return ifSpecial;
    }

    public List<PackageSetMenuScoreVOListBean> getPackageSetMenuScoreVOList() {
        return packageSetMenuScoreVOList;
    }

    /**
     * One rating of the package: what is rated and its stars (0-5).
     */
    public static class PackageSetMenuScoreVOListBean {
        private String name;
        private int score;

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }
    }
}
