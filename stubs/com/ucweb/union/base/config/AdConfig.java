// Stand-in for the ucweb union ad SDK's AdConfig: request settings by key (101 = placement).
package com.ucweb.union.base.config;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    private final Map<Integer, String> values = new HashMap<>();

    public static String safeGet(AdConfig config, int key, String defaultValue) {
        return config == null ? defaultValue : config.get(key, defaultValue);
    }

    public void put(int key, String value) {
        values.put(key, value);
    }

    public String get(int key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
