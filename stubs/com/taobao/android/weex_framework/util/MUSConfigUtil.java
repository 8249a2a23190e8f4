// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): config switches; unset ones answer the default.
package com.taobao.android.weex_framework.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MUSConfigUtil {
    private static final MUSConfigUtil INSTANCE = new MUSConfigUtil();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static MUSConfigUtil getInstance() {
        return INSTANCE;
    }

    public String getConfig(String group, String key, String defaultValue) {
        String v = values.get(group + "/" + key);
        return v != null ? v : defaultValue;
    }

    public void setConfig(String group, String key, String value) {
        values.put(group + "/" + key, value);
    }
}
