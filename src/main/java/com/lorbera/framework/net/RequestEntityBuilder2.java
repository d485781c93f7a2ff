package com.lorbera.framework.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the parameters every request carries (the user's token once logged in) to a request's own.
 */
public class RequestEntityBuilder2 {

    private static final Map<String, Object> commonParams = new HashMap<>();

    public static void addCommonParams(String key, String value) {
        commonParams.put(key, value);
    }

    public static void removeCommonParams(String key) {
        commonParams.remove(key);
    }

    /**
     * The callers read the result as a map of their own value type (Object or String).
     */
    public static <T> Map<String, T> build(Map<String, ?> params) {
        Map<String, Object> all = new HashMap<>(commonParams);
        all.putAll(params);
        @SuppressWarnings("unchecked")
        Map<String, T> built = (Map<String, T>) all;
        return built;
    }
}
