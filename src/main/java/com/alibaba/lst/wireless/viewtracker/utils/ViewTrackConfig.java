/*
 * Top-level shape of the view tracker JSON config, where enable gates whether pageTrackerMap is
 * merged.
 */
package com.alibaba.lst.wireless.viewtracker.utils;

import java.util.HashMap;

public class ViewTrackConfig {
    public boolean enable;
    public HashMap<String, PageTrackerConfig> pageTrackerMap;
}
