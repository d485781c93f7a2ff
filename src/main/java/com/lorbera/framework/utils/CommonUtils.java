package com.lorbera.framework.utils;

import java.text.DecimalFormat;

/**
 * Small formatting helpers.
 */
public class CommonUtils {

    /**
     * Money with two decimals: 12 -> "12.00".
     */
    public static String formatDouble(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
