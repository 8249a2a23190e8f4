package com.alibaba.triver.kit.impl;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PageLoadProxyImpl implements com.alibaba.triver.kit.api.proxy.IPageLoadProxy {
    public static final java.lang.Object SHARE = null;
    public static final java.lang.Object COMPLAINTS = null;
    public com.alibaba.triver.kit.api.widget.ITitleBar attachPage(com.alibaba.triver.kit.api.widget.ITitleBar p0, com.alibaba.triver.kit.api.Page p1) { return null; }
}
