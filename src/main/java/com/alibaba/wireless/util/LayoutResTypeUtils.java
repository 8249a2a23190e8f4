/*
 * Hands out a distinct int for each type string through the shared instance from get(), returning
 * the same int when a string repeats.
 */
package com.alibaba.wireless.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LayoutResTypeUtils {

    private static LayoutResTypeUtils sInstance;
    private Map<String, Integer> mCache;
    private int mResId;

    public LayoutResTypeUtils() {
        mCache = Collections.synchronizedMap(new HashMap<String, Integer>());
        mResId = 100;
    }

    public static LayoutResTypeUtils get() {
        if (sInstance == null) {
            sInstance = new LayoutResTypeUtils();
        }
        return sInstance;
    }

    public int getResType(String type) {
        if (mCache.containsKey(type)) {
            return mCache.get(type);
        }
        // The first new string gets 100, the next new string 101.
        int resType = mResId++;
        mCache.put(type, resType);
        return resType;
    }
}
