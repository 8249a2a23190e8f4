/*
 * Static tracking helpers: a per-page table of common properties, page ids built from object
 * identities, and a counter map.
 */
package com.alibaba.wireless.tracker;

import android.app.Activity;

import java.util.HashMap;

public class LstTrackerUtils {

    /**
     * Keyed by page name; setting a page again replaces its map, and an unknown page reads as
     * null.
     */
    private static HashMap<String, HashMap<String, String>> sCommonPropertiesMap = new HashMap<String, HashMap<String, String>>();


    public static void setCommonProperties(String pageName, HashMap<String, String> commonProperties) {
        sCommonPropertiesMap.put(pageName, commonProperties);
    }

    public static HashMap<String, String> getCommonProperties(String pageName) {
        return sCommonPropertiesMap.get(pageName);
    }

    public static void clearCommonProperties(String pageName) {
        sCommonPropertiesMap.remove(pageName);

    }

    public static String generatePageId(Activity activity) {
        // Gives appHash.SimpleName.activityHash, e.g. 1234.MainActivity.5678.
        return String.valueOf(System.identityHashCode(activity.getApplication())) + "." + activity.getClass().getSimpleName() + "." + System.identityHashCode(activity);
    }

    public static void incease(HashMap<String, Integer> increasableMap, String key){
        if (increasableMap == null || key == null) {
            return;
        }

        // A missing key counts from zero: the first call stores 1, the third stores 3.
        int value = 0;
        if (increasableMap.containsKey(key)){
            value = increasableMap.get(key);
        }

        value++;
        increasableMap.put(key, value);
    }
}
