// Stand-in for the APM data hub (outside SDK, not fetched; no monitoring server here): published
// business data is kept in memory under its key, the latest value last.
package com.ali.ha.datahub;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataHub {
    private static final DataHub INSTANCE = new DataHub();
    private final Map<String, Map<String, String>> published = new ConcurrentHashMap<>();

    public static DataHub getInstance() {
        return INSTANCE;
    }

    public void publish(String key, Map<String, String> value) {
        if (key != null && value != null) {
            published.put(key, new HashMap<>(value));
        }
    }
}
