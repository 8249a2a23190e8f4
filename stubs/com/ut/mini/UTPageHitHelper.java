/* Stand-in for UT page tracking state (outside SDK, not fetched): remembers the shown page, its name and properties. */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pages are held weakly, keyed by object identity. getCurrentPageName falls back to the page's
 * simple class name when no name is set. getPageProperties returns a copy, which is empty when the
 * page or its properties are absent.
 */
public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    private final Map<Object, String> mNames = new WeakHashMap<>();
    private final Map<Object, Map<String, String>> mProperties = new WeakHashMap<>();
    private Object mCurrentPage;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentPageName() {
        if (mCurrentPage == null) {
            return null;
        }
        String name = mNames.get(mCurrentPage);
        return name != null ? name : mCurrentPage.getClass().getSimpleName();
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        Map<String, String> properties = page == null ? null : mProperties.get(page);
        return properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
    }

    synchronized void pageAppear(Object page) {
        mCurrentPage = page;
    }

    synchronized void pageDisappear(Object page) {
        if (mCurrentPage == page) {
            mCurrentPage = null;
        }
    }

    synchronized void setPageName(Object page, String name) {
        if (page != null) {
            mNames.put(page, name);
        }
    }

    synchronized void addPageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> map = mProperties.get(page);
        if (map == null) {
            map = new HashMap<>();
            mProperties.put(page, map);
        }
        map.putAll(properties);
    }
}
