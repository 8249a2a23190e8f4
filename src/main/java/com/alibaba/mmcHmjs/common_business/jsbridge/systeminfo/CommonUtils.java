package com.alibaba.mmcHmjs.common_business.jsbridge.systeminfo;

import com.alibaba.fastjson.JSONObject;

public class CommonUtils {

    /**
     * The long under key, or 0 when the object, the key or a number is missing.
     */
    public static long getLong(JSONObject json, String key) {
        if (json == null || !json.containsKey(key)) {
            return 0;
        }
        try {
            return json.getLongValue(key);
        } catch (Exception e) {
            return 0;
        }
    }
}
