/*
 * Holds one shared int event code, EVENTCODE_H5_SEND_ACTION, fixed at -1000.
 */
package com.hk.syrovel.eventbus;

public class AppEventConstants {
    public static final int EVENTCODE_H5_SEND_ACTION = -1000;
}
