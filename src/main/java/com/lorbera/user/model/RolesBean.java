package com.lorbera.user.model;

import java.io.Serializable;

/**
 * A role of the user: ROLE_TEACHER or ROLE_STUDENT. ifHave is 1 when the user holds it; current
 * when it is the role in use.
 */
public class RolesBean implements Serializable {

    private int roleId;
    private String roleCode;
    private String roleName;
    private String orgName;
    private int ifHave;
    private boolean current;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getIfHave() {
        return ifHave;
    }

    public boolean isCurrent() {
        return current;
    }
}
