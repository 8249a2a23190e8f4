/*
 * Holds one page's tracking settings as plain public fields, filled from JSON and looked up by
 * activity class name in ViewTrackerProvider.
 */
package com.alibaba.lst.wireless.viewtracker.utils;

import java.util.HashMap;

public class PageTrackerConfig {
    public HashMap<String, ExposureTrackerConfig> exposureMap;
    /**
     * Keyed by the uniqueKey passed to ViewTrackerProvider.getClickTrackConfig; a null or empty
     * map turns autoClick off.
     */
    public HashMap<String, ClickTrackerConfig> clickMap;
    public HashMap<String, Object> exposureRecyclerViewMap;
    public String activityName;
    public HashMap<String, String> commonParams;
    public String pageName;
    /**
     * Defaults to true, so a page entry that omits this field still lets
     * ViewTrackerProvider.shouldAttach succeed.
     */
    public boolean shouldAttach = true;
    public HashMap<String, String> params;

    public static class ExposureTrackerConfig {
        public String key;
        public HashMap<String, String> params;
        public String pageName;
        public String viewName;
    }

    public static class ClickTrackerConfig {
        public String key;
        public HashMap<String, String> params;
        public String viewName;
        public String pageName;
        public HashMap<String, String> nextPageParams;
    }
}
