/*
 * Keeps per-activity tracking configuration, keyed by the activity's fully qualified class name,
 * and answers whether an activity should be attached to and whether automatic click or exposure
 * tracking applies. Data arrives only after register() subscribes to the Orange config group and
 * an update delivers a non-empty "view_tracker_config" value, which parseConfig merges into the
 * map and also hands to ConfigReceiver. Until then the map is empty, so every query returns false
 * or null.
 */
package com.alibaba.lst.wireless.viewtracker.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.wireless.viewtracker.internal.config.ConfigReceiver;

import java.util.HashMap;

public class ViewTrackerProvider {

    private static ViewTrackerProvider sInstance;
    /**
     * Merged, not replaced, on each config: entries for the same activity name are overwritten,
     * but entries missing from a newer config remain.
     */
    private HashMap<String, PageTrackerConfig> sPageTrackerConfigHashMap = new HashMap<>();
    public static final String GROUP_NAME = "lst_track_config";
    public static final String CONFIG_NAME = "view_tracker_config";

    public static ViewTrackerProvider get() {
        if (sInstance == null) {
            sInstance = new ViewTrackerProvider();
        }
        return sInstance;
    }

    public void register() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        orangeConfig.registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean isFromCache) {
                String config = OrangeConfig.getInstance().getConfig(GROUP_NAME, CONFIG_NAME, null);
                if (!TextUtils.isEmpty(config)) {
                    parseConfig(config);
                }
            }
        });
    }

    private void parseConfig(String config) {
        try {
            ViewTrackConfig viewTrackConfig = JSON.parseObject(config, ViewTrackConfig.class);
            if (viewTrackConfig != null) {
                // A disabled config returns from the whole method, so neither the map nor
                // ConfigReceiver sees it; a parse exception, by contrast, is reported and the raw
                // string still reaches ConfigReceiver.
                if (!viewTrackConfig.enable) {
                    return;
                }
                if (viewTrackConfig.pageTrackerMap != null) {
                    sPageTrackerConfigHashMap.putAll(viewTrackConfig.pageTrackerMap);
                }
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent("viewtracker")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
        ConfigReceiver configReceiver = new ConfigReceiver();
        configReceiver.wrapConfig(config);
        configReceiver.wrapExposureConfig(config);
    }

    private ViewTrackerProvider() {
    }

    /**
     * Needs both a page entry for this activity's class and shouldAttach, which defaults to true;
     * an activity absent from the config returns false.
     */
    public boolean shouldAttach(Activity activity) {
        if (activity == null) {
            return false;
        }
        PageTrackerConfig pageTrackerConfig = get().getPageConfigByComponentName(activity.getClass().getName());
        return pageTrackerConfig != null && pageTrackerConfig.shouldAttach;
    }

    public boolean autoClick(Activity activity) {
        PageTrackerConfig pageTrackerConfig = getPageConfigByActivity(activity);
        // True only when the page has at least one click rule; autoExposure applies the same test
        // to exposureMap.
        return !(pageTrackerConfig == null || pageTrackerConfig.clickMap == null || pageTrackerConfig.clickMap.isEmpty());
    }

    public boolean autoExposure(Activity activity) {
        PageTrackerConfig pageTrackerConfig = getPageConfigByActivity(activity);
        return !(pageTrackerConfig == null || pageTrackerConfig.exposureMap == null || pageTrackerConfig.exposureMap.isEmpty());
    }

    public PageTrackerConfig getPageConfigByActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        return getPageConfigByComponentName(activity.getClass().getName());
    }

    /**
     * Exact lookup by class name, so simple names or subclasses of a configured activity do not
     * match.
     */
    public PageTrackerConfig getPageConfigByComponentName(String componentName) {
        if (componentName == null) {
            return null;
        }
        return sPageTrackerConfigHashMap.get(componentName);
    }

    /**
     * Returns null for null arguments, an unknown activity, an empty click map or a missing key.
     */
    public PageTrackerConfig.ClickTrackerConfig getClickTrackConfig(Activity activity, String uniqueKey) {
        if (activity == null || uniqueKey == null) {
            return null;
        }
        PageTrackerConfig pageConfig = getPageConfigByActivity(activity);
        if (pageConfig != null && pageConfig.clickMap != null && !pageConfig.clickMap.isEmpty()) {
            return pageConfig.clickMap.get(uniqueKey);
        }
        return null;
    }

}
