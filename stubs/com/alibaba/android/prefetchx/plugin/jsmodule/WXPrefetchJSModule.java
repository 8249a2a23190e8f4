package com.alibaba.android.prefetchx.plugin.jsmodule;


/** Stand-in for the PrefetchX host (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WXPrefetchJSModule {
    public java.lang.Object mWXSDKInstance;
    public java.lang.String prefetchJS(java.util.Map p0) { return null; }
}
