package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;


/** Stand-in for the PrefetchX host (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class IPFXLoadCallbackHandler {
    public void loadError(com.taobao.weex.WXSDKInstance p0, java.lang.String p1, java.lang.String p2) { }
    public void trackLog(com.taobao.weex.WXSDKInstance p0, java.lang.String p1, java.lang.Object p2) { }
}
