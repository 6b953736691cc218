package com.tencent.ysdk.shell;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The text values a launching platform put in its intent, by key.
 */
public class ExtInfoParser {
    public static Map<String, String> parse(Bundle bundle) {
        Map<String, String> info = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only String values are kept; numbers, booleans and arrays are dropped. A null bundle
            // throws.
            if (value instanceof String) {
                info.put(key, (String) value);
            }
        }
        return info;
    }
}
