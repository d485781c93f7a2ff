package com.lorbera.framework.config;

/**
 * The server every Api class posts to; the application sets it at start from the chosen server.
 */
public class BaseRequestConst {
    public static String HOST_SERVER = "";
}
