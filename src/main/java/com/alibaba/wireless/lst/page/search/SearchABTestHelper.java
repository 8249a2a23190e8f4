/*
 * Process-wide holder that decides whether the search result list uses the waterfall style from an
 * A/B experiment and caches the answer. The first call activates the experiment and stores the
 * outcome; later calls read the cache without activating again, and any failure is reported and
 * cached as false.
 */
package com.alibaba.wireless.lst.page.search;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SearchABTestHelper {
    /**
     * Synchronized because the singleton may be read from several threads; keyed by experiment
     * name plus variable name.
     */
    private Map<String, Boolean> mCache = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * Holder class creates the singleton lazily on first access, with class loading providing
     * thread safety.
     */
    private static class INSTANCE {
        public static SearchABTestHelper sInstance = new SearchABTestHelper();
    }

    public static SearchABTestHelper singleInstance() {
        return INSTANCE.sInstance;
    }

    /**
     * 是否是瀑布流
     */
    public boolean isWaterfallStyle() {
        try {
            // Only the first call activates the experiment; later calls take the cached branches.
            if (!mCache.containsKey("search_list_offer_stylestyle_type")) {
                // 激活实验并读取实验变量
                Variation styleVar = UTABTest.activate("search_list_offer_style", "style_type").getVariation("style_type");

                if (styleVar != null) {
                    // True only when the variation's string value equals "waterfall".
                    boolean ab_style_type = TextUtils.equals(styleVar.getValueAsString("waterfall"), "waterfall");
                    mCache.put("search_list_offer_stylestyle_type", ab_style_type);
                    return ab_style_type;
                }
            } else if (mCache.get("search_list_offer_stylestyle_type") == null){
                // Returns false for a key mapped to null rather than unboxing null.
                return false;
            } else {
                return mCache.get("search_list_offer_stylestyle_type");
            }
        } catch (Exception e) {
            // Failures are reported as a custom tracking event carrying the stack trace and then
            // fall through to the cached false.
            LstTracker.newCustomEvent("SearchABTestHelper")
                    .property("exception", Log.getStackTraceString(e))
                    .send();
        }
        // Reached when the variation is null or an exception occurred; caching false stops the
        // experiment being activated again on later calls.
        mCache.put("search_list_offer_stylestyle_type", false);
        return false;
    }
}
