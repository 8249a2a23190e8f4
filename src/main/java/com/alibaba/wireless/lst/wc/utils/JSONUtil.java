package com.alibaba.wireless.lst.wc.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Plugin parameter parsing that never throws. */
public class JSONUtil {

    /** The object in text, or null when text is empty or not a JSON object. */
    public static JSONObject parseSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The int under key, or def when it is missing or not a number. */
    public static int getInt(JSONObject json, String key, int def) {
        if (json == null || !json.containsKey(key)) {
            return def;
        }
        try {
            return json.getIntValue(key);
        } catch (Exception e) {
            return def;
        }
    }
}
