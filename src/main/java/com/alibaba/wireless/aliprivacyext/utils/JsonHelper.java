package com.alibaba.wireless.aliprivacyext.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonHelper {

    /**
     * The JSON object in text; an empty object for null or bad text.
     */
    public static JSONObject parse(String text) {
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (Exception e) {
                // not JSON: empty object
            }
        }
        return new JSONObject();
    }

    public static JSONObject toJsonObject(String text) {
        return parse(text);
    }

    public static String toJsonString(Map<String, ?> map) {
        return map == null ? null : new JSONObject(map).toString();
    }
}
