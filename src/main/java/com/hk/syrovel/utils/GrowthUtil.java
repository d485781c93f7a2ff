/*
 * Range checks and display labels for three growth measurements chosen by the TYPE_ constants:
 * temperature, height and weight. isNormalArguments sends a type and value to the matching bounds
 * check, while getTypeName and getTypeUnit map the same type to a label and a unit.
 */
package com.hk.syrovel.utils;

public class GrowthUtil {

    public static final int TYPE_HEAT = 1;
    public static final int TYPE_HEIGHT = 2;
    public static final int TYPE_WEIGHT = 3;
    /**
     * Bounds are exclusive: a temperature of exactly 30 or 50 is not normal, and the same holds
     * for height 10 and 200 and weight 5 and 60.
     */
    private static float MAX_TEMPERATURE = 50.0f;//体温的上限
    private static float MIN_TEMPERATURE = 30.0f;//体温的下限
    private static float MAX_HEIGHT = 200.0f;
    private static float MIN_HEIGHT = 10.0f;//最小身高
    private static float MAX_WEIGHT = 60f;
    private static float MIN_WEIGHT = 5f;//最小体重
    public static boolean isNormalTemperature(float temperature) {
        if (temperature > MIN_TEMPERATURE && temperature < MAX_TEMPERATURE) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isNormalHeight(float height) {
        if (height > MIN_HEIGHT && height < MAX_HEIGHT) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isNormalWeight(float weight) {
        if (weight > MIN_WEIGHT && weight < MAX_WEIGHT) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isNormalArguments(int type, Float value) {
        // A null or zero value passes before any range check, so 0 kg is accepted while 3 kg is
        // rejected.
        if (value == null || value == 0) {
            return true;
        }
        switch (type) {
            case TYPE_HEAT:
                return isNormalTemperature(value);
            case TYPE_HEIGHT:
                return isNormalHeight(value);
            case TYPE_WEIGHT:
                return isNormalWeight(value);
            // An unknown type rejects every non-zero value.
            default:
                return false;
        }
    }
    public static String getTypeName(int type) {
        String str = "";
        switch (type) {
            case TYPE_HEAT:
                str = "体温";
                break;
            case TYPE_HEIGHT:
                str = "身高";
                break;
            // Any type other than 1 and 2 gets the weight label, whereas isNormalArguments rejects
            // unknown types; getTypeUnit likewise falls back to kg.
            default:
                str = "体重";
                break;
        }
        return str;
    }
    public static String getTypeUnit(int type) {
        String str = "";
        switch (type) {
            case TYPE_HEAT:
                str = "°C";
                break;
            case TYPE_HEIGHT:
                str = "cm";
                break;
            default:
                str = "kg";
                break;
        }
        return str;
    }
}
