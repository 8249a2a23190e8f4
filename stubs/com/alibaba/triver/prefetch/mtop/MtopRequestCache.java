package com.alibaba.triver.prefetch.mtop;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MtopRequestCache {
    public static void cacheRequest(com.alibaba.triver.prefetch.mtop.ShopMtopRequestParam p0, java.lang.String p1, long p2) { }
    public static void cacheRequest(com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestParam p0, java.lang.String p1, long p2) { }
}
