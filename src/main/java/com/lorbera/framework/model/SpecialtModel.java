/*
 * Holds one allergen choice: an id and text from the server, plus a checked flag that the screen
 * sets through setChecked when the user picks it.
 */
package com.lorbera.framework.model;

/**
 * 过敏源 to name on ordering; checked when picked.
 */
public class SpecialtModel {

    private int id;
    private String content;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
