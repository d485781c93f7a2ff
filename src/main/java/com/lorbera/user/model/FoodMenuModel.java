package com.lorbera.user.model;

import java.util.List;

/**
 * A meal day of a month (dateTime "yyyy-MM-dd"): number meals, ifNormal 1 a normal day, ifBuy 1
 * when the user bought it; its meals (time "yyyy-MM-dd HH:mm"), which the refund screens check and
 * add.
 */
public class FoodMenuModel {

    private String dateTime;
    private int number;
    private int ifNormal;
    private int ifBuy;
    private List<MenuInfoVOListBean> menuInfoVOList;

    public String getDateTime() {
        return dateTime;
    }

    public int getNumber() {
        return number;
    }

    public int getIfNormal() {
        return ifNormal;
    }

    public int getIfBuy() {
        return ifBuy;
    }

    public List<MenuInfoVOListBean> getMenuInfoVOList() {
        return menuInfoVOList;
    }

    public static class MenuInfoVOListBean {
        private String foodId;
        private String name;
        private String time;
        private boolean check;
        private boolean add;

        public String getFoodId() {
            return foodId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isAdd() {
            return add;
        }

        public void setAdd(boolean add) {
            this.add = add;
        }

        /**
         * A checked dish: padding cells (isAdd) are no dishes and are neither counted nor sent.
         */
        public boolean isCheckedDish() {
            return check && !add;
        }
    }
}
