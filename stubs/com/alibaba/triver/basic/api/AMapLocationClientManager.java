package com.alibaba.triver.basic.api;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AMapLocationClientManager {
    public static com.alibaba.triver.basic.api.AMapLocationClientManager getInstance() { return null; }
    public com.amap.api.location.AMapLocationClient getClient(android.content.Context p0) { return null; }
    public void stopLocation() { }
    public void destroy() { }
}
