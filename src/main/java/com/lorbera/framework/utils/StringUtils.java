package com.lorbera.framework.utils;

import java.util.ArrayList;

public class StringUtils {

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The items of a comma-separated list such as "12,15", trimmed, empty ones left out; an
     * empty list for null or blank text.
     */
    public static ArrayList<String> stringToArrayList(String str) {
        ArrayList<String> list = new ArrayList<>();
        if (isBlank(str)) {
            return list;
        }
        for (String item : str.split(",")) {
            if (!isBlank(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
