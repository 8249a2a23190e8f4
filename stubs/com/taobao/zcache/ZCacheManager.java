package com.taobao.zcache;


/** Stand-in for the ZCache package cache SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ZCacheManager {
    public static java.lang.Object instance() { return null; }
}
