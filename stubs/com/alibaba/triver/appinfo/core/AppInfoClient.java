package com.alibaba.triver.appinfo.core;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AppInfoClient {
    default boolean needCache(com.alibaba.triver.appinfo.core.AppRequestParams p0) { return false; }
    default com.alibaba.triver.appinfo.channel.AppInfoResult requestAppInfo(com.alibaba.triver.appinfo.core.AppRequestParams p0) { return null; }
}
