package com.alibaba.wireless.lst.tracker.info;

import java.util.Map;

/**
 * Page infos by Activity class name.
 */
public interface TrackConfigProvider {
    Map<String, PageInfo> getPageInfos();
}
