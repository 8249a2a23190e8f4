/*
 * Holds a page's name, spm and properties in public fields that are set directly and returned
 * unchanged by the TrackerPage getters. The fields are null until something sets them.
 */
package com.alibaba.wireless.lst.tracker.info;

import com.alibaba.wireless.lst.tracker.TrackerPage;

import java.util.Map;

/**
 * Tracking info of one page, read from config.
 */
public class PageInfo implements TrackerPage {
    public String pageName;
    public String spm;
    public Map<String, String> properties;

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getSpm() {
        return spm;
    }

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }
}
