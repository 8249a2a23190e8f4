/*
 * Reads an Integer, giving 0 for a null map, null key, missing key or null value.
 */
package com.alibaba.wireless.core.util;

import java.util.HashMap;

public class MapUtils {

    public static int getOrZero(HashMap<String, Integer> map, String key) {
        if (map != null && key != null && map.get(key) != null) {
            return map.get(key);
        }
        return 0;
    }
}
