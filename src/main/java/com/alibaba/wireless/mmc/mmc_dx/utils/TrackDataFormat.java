package com.alibaba.wireless.mmc.mmc_dx.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking properties from template data: a map (or JSON text of one) becomes string pairs;
 * nested maps and lists are kept as JSON text.
 */
public class TrackDataFormat {
    public static Map<String, String> buildPropertyMap(Object data) {
        Map<String, String> result = new HashMap<>();
        Object value = data;
        if (value instanceof String) {
            try {
                value = JSON.parseObject((String) value);
            } catch (Exception e) {
                return result;
            }
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                Object v = entry.getValue();
                result.put(entry.getKey().toString(), v instanceof String ? (String) v : JSON.toJSONString(v));
            }
        }
        return result;
    }
}
