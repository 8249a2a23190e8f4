package com.alibaba.triver.prefetch.core;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class IPrefetchListener {
    public void onGetDataSuccess(java.lang.Object p0) { }
    public void onGetDataFail() { }
    public void onError(java.lang.String p0, java.lang.String p1) { }
    public void onGetDataSuccess(java.lang.String p0) { }
}
