/*
 * Public fields hold an account's phone number and head image URL.
 */
package com.lorbera.user.model;

public class UserPhoneAndHeadModel {
    public String accountNo;
    public String imageUrl;
}
