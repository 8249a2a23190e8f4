package com.alibaba.triver.triver_shop.adapter;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WXHttpCacheAdapter {
    public static java.lang.Object getCacheAdapter() { return null; }
}
