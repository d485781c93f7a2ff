package com.lorbera.paylib.utils;

import java.math.BigDecimal;

/**
 * Money sums without the rounding errors of double arithmetic.
 */
public class DoubleUtil {

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
