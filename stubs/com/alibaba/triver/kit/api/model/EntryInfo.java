package com.alibaba.triver.kit.api.model;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the Triver host's loading view model (outside host program, not fetched): what the app loading view shows. */
public class EntryInfo {
    public String appName;
    public String appLogo;
    public String desc;
    public String frameType;
    public String appType;
    public int loadingType;
    public String subBizType;
    public JSONObject extraInfo;
}
