package com.lorbera.user;

/**
 * The open screens of the meal ordering flow, closed together once the order is paid; kept like
 * the sign-in flow's.
 */
public class PayManagerRelated extends ActivityManagerLoginRelated {

    private static final PayManagerRelated INSTANCE = new PayManagerRelated();

    public static PayManagerRelated getInstance() {
        return INSTANCE;
    }
}
