package com.lorbera.user.model;

import java.util.List;

/**
 * A package's menu of a day: its type (午餐, 晚餐) and its dishes.
 */
public class FoodMenuInfo {
    private String packageTypeName;
    private List<MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS;

    public String getPackageTypeName() {
        return packageTypeName;
    }

    public List<MenuOfferingsInfoVOSBean> getMenuOfferingsInfoVOS() {
        return menuOfferingsInfoVOS;
    }

    /**
     * A dish: its name, introduction and photo.
     */
    public static class MenuOfferingsInfoVOSBean {
        private String name;
        private String introduction;
        private String imageUrl;

        public String getName() {
            return name;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
