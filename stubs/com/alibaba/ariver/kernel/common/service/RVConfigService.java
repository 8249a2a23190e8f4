package com.alibaba.ariver.kernel.common.service;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVConfigService {
    default java.lang.String getConfig(java.lang.String p0, java.lang.String p1) { return null; }
    default com.alibaba.fastjson.JSONArray getConfigJSONArray(java.lang.String p0) { return null; }
    default java.lang.String getConfig(java.lang.String p0, java.lang.Object p1) { return null; }
    default boolean getConfigBoolean(java.lang.String p0, boolean p1) { return false; }
    default java.lang.String getConfigWithProcessCache(java.lang.String p0, java.lang.String p1) { return null; }
}
