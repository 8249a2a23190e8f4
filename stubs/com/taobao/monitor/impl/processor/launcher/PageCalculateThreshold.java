/* Stand-in for APM page-visible thresholds (outside SDK, not fetched): keeps the percent per page. */
package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageCalculateThreshold {
    private static final Map<String, Float> sPercents = new ConcurrentHashMap<>();

    public static void setPageVisiblePercent(String page, float percent) {
        if (page != null) {
            sPercents.put(page, percent);
        }
    }
}
