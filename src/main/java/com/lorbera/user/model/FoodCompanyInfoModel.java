package com.lorbera.user.model;

import java.util.List;

/**
 * An ingredient as traced for one dish: its amount in the dish, introduction and suppliers.
 */
public class FoodCompanyInfoModel {
    private String name;
    private String content;
    private String introduction;
    private List<IngredientsSupplierVOListBean> ingredientsSupplierVOList;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<IngredientsSupplierVOListBean> getIngredientsSupplierVOList() {
        return ingredientsSupplierVOList;
    }

    /**
     * A supplier: its name, address and phone.
     */
    public static class IngredientsSupplierVOListBean {
        private String name;
        private String address;
        private String phone;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }
    }
}
