/* Stand-in for APM page lists (outside SDK, not fetched): keeps the pages named for each kind. */
package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PageList {
    private static final Set<String> sCanvasPages = ConcurrentHashMap.newKeySet();
    private static final Set<String> sSpecificViewAreaPages = ConcurrentHashMap.newKeySet();
    private static final Map<String, Boolean> sShadowPages = new ConcurrentHashMap<>();

    public static void addCanvasPage(String page) {
        sCanvasPages.add(page);
    }

    public static void addSpecificViewAreaPage(String page) {
        sSpecificViewAreaPages.add(page);
    }

    public static void addShadowPage(String page, boolean value) {
        sShadowPages.put(page, value);
    }
}
