/*
 * Stand-in for the UT tracker (outside SDK, not fetched; no tracking server here).
 * Logs each hit with the global properties added, and keeps page state in UTPageHitHelper.
 */
package com.ut.mini;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Page calls go to UTPageHitHelper's per-page state; properties queued for the next page attach at
 * the next pageAppearDonotSkip and are then cleared.
 */
public class UTTracker {
    private static final String TAG = "UTTracker";

    private final Map<String, String> mGlobalProperties = new HashMap<>();
    private final Map<String, String> mNextPageProperties = new HashMap<>();

    public void send(Map<String, String> hit) {
        // Hit fields override global properties with the same key.
        Map<String, String> fields = new HashMap<>(mGlobalProperties);
        if (hit != null) {
            fields.putAll(hit);
        }
        Log.d(TAG, "send " + fields);
    }

    public void setGlobalProperty(String key, String value) {
        mGlobalProperties.put(key, value);
    }

    public void removeGlobalProperty(String key) {
        mGlobalProperties.remove(key);
    }

    public void pageAppearDonotSkip(Object page) {
        UTPageHitHelper.getInstance().pageAppear(page);
        if (!mNextPageProperties.isEmpty()) {
            UTPageHitHelper.getInstance().addPageProperties(page, mNextPageProperties);
            mNextPageProperties.clear();
        }
    }

    public void pageDisAppear(Object page) {
        UTPageHitHelper.getInstance().pageDisappear(page);
    }

    public void skipPage(Object page) {
        UTPageHitHelper.getInstance().pageDisappear(page);
    }

    public void updatePageName(Object page, String name) {
        UTPageHitHelper.getInstance().setPageName(page, name);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().addPageProperties(page, properties);
    }

    public void updatePageUrl(Object page, Uri url) {
        if (url != null) {
            Map<String, String> map = new HashMap<>();
            map.put("url", url.toString());
            UTPageHitHelper.getInstance().addPageProperties(page, map);
        }
    }

    public void updatePageUtparam(Object page, String utparam) {
        Map<String, String> map = new HashMap<>();
        map.put("utparam-cnt", utparam);
        UTPageHitHelper.getInstance().addPageProperties(page, map);
    }

    /**
     * Only logs the status; nothing is stored.
     */
    public void updatePageStatus(Object page, UTPageStatus status) {
        Log.d(TAG, "page status " + status);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            mNextPageProperties.putAll(properties);
        }
    }

    public void updateNextPageUtparam(String utparam) {
        mNextPageProperties.put("utparam-url", utparam);
    }

    public String getPageSpmUrl(Activity activity) {
        return UTPageHitHelper.getInstance().getPageProperties(activity).get("spm-url");
    }
}
