// Stand-in for the Weex start switches (outside engine, not fetched): switches kept in memory;
// an unset one answers its default.
package com.alibaba.aliweex.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXInitConfigManager {
    private static final WXInitConfigManager INSTANCE = new WXInitConfigManager();
    public final ConfigKV c_unicorn_init_in_weex = new ConfigKV("unicorn_init_in_weex", "false");
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static WXInitConfigManager getInstance() {
        return INSTANCE;
    }

    public String getFromConfigKV(ConfigKV kv) {
        String v = values.get(kv.key);
        return v != null ? v : kv.defaultValue;
    }

    public void setConfig(String key, String value) {
        values.put(key, value);
    }

    public static class ConfigKV {
        public final String key;
        public final String defaultValue;

        public ConfigKV(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }
}
