package com.lorbera.user.model;

/**
 * A menu button the home page shows for the user's role; menuCode names its view (menu_1 ...).
 */
public class HomeMenuModel {

    private String menuCode;

    public String getMenuCode() {
        return menuCode;
    }
}
