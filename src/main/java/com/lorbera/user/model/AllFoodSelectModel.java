package com.lorbera.user.model;

/**
 * A column of the part refund's dishes: its name, checked when every chosen day refunds it.
 */
public class AllFoodSelectModel {

    private String name;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
