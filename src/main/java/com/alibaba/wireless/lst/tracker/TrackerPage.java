package com.alibaba.wireless.lst.tracker;

import java.util.Map;

/**
 * A screen LstTracker tracks by itself: its page name, spm and page properties.
 */
public interface TrackerPage {
    String getPageName();

    String getSpm();

    Map<String, String> getProperties();
}
