package com.alibaba.triver.triver_shop.weexview;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WeexViewCache {
    public static void setHomePageCache(com.taobao.weex.WXSDKInstance p0) { }
}
