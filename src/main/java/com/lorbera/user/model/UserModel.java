/*
 * Holds the signed-in account: its ids, token, names, school, roles and chosen student. Setters
 * exist only for the fields the app may change after sign-in. The token, realUserId, examineState,
 * schoolName, student and imageUrl fields are read only. The class is Serializable, so a whole
 * user can be stored or passed in a Bundle along with its StudentModel.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * The signed-in user. examineState: 0 no identity yet, 1 approved, 2 under review, 3 approved with
 * the role still to be chosen.
 */
public class UserModel implements Serializable {

    private String userId;
    /**
     * Kept apart from userId: setUserId changes userId only, and nothing here sets this field.
     */
    private String realUserId;
    private String token;
    private String accountNo;
    private String nickName;
    private String userName;
    /**
     * Boxed, so it is null when no state was given. Unboxing it to an int then throws a
     * NullPointerException, so callers must check for null first.
     */
    private Integer examineState;
    /**
     * A primitive, so it reads 0 when no school was given.
     */
    private long schoolId;
    private String schoolName;
    private long stagId;
    private RolesBean roles;
    /**
     * This is the student the account is acting for. It is a StudentModel, which is Serializable
     * so that this object can be serialized.
     */
    private StudentModel student;
    private String imageUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getExamineState() {
        return examineState;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public long getStagId() {
        return stagId;
    }

    public void setStagId(long stagId) {
        this.stagId = stagId;
    }

    public RolesBean getRoles() {
        return roles;
    }

    public void setRoles(RolesBean roles) {
        this.roles = roles;
    }

    public StudentModel getStudent() {
        return student;
    }

    /**
     * The account's own id, whatever the role.
     */
    public String getRealUserId() {
        return realUserId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
