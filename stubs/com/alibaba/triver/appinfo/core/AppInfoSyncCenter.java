package com.alibaba.triver.appinfo.core;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppInfoSyncCenter {
    public static void init(java.lang.Object p0) { }
}
