package com.alibaba.triver.appinfo.storage;

import com.alibaba.ariver.resource.api.models.AppModel;

/** One row of the cached_app_info2 table: an app's info and when it was last used and fetched. */
public class AppInfoDao {
    public String appId;
    public AppModel appInfo;
    public long lastUsedTimeStamp;
    public long lastRequestTimeStamp;
    public String version;
    public String type;
    public String extra;
}
