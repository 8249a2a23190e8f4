package com.alibaba.triver.alibaba.api.network;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NetworkImpl {
    public static java.lang.Object fetch(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.fastjson.JSONObject p3, java.lang.String p4, java.lang.String p5, int p6, java.lang.String p7, java.lang.Object p8, java.lang.Object p9, boolean p10) { return null; }
    public static interface FetchResultListener {
        default void onFetchResult(java.lang.Object p0) { }
    }
}
