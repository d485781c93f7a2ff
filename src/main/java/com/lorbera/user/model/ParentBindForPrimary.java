package com.lorbera.user.model;

/**
 * Someone bound to the student as family (phone is the account); state 1 is the primary account.
 * checked is the app's own choice of the row.
 */
public class ParentBindForPrimary {
    private String phone;
    private String relation;
    private String image_url;
    private Integer state;
    private boolean checked;

    public String getPhone() {
        return phone;
    }

    public String getRelation() {
        return relation;
    }

    public String getImage_url() {
        return image_url;
    }

    public Integer getState() {
        return state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
