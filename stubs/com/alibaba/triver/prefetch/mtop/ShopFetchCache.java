package com.alibaba.triver.prefetch.mtop;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ShopFetchCache {
    public static com.alibaba.triver.prefetch.mtop.ShopFetchCache getInstance() { return null; }
    public java.lang.String getMtopData(java.lang.String p0) { return null; }
    public void saveMtopData(java.lang.String p0, java.lang.String p1) { }
}
