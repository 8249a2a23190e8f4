package com.taobao.zcache;


/** Stand-in for the ZCache package cache SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ZCache {
    public static java.lang.Object getContext() { return null; }
    public static void removeACache(java.lang.Object p0, java.lang.String p1) { }
}
