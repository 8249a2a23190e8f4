package com.alibaba.triver.appinfo.storage;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppxHotChangeStorage {
    public static com.alibaba.triver.appinfo.storage.AppxHotChangeStorage getInstance() { return null; }
    public java.lang.String getIPAddress() { return null; }
    public boolean useAppxHotChange() { return false; }
}
