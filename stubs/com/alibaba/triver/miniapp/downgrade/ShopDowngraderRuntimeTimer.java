package com.alibaba.triver.miniapp.downgrade;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ShopDowngraderRuntimeTimer {
    public void destroy() { }
    public void setShopRuntimeDowngradeTimer(java.lang.Object p0) { }
}
