package com.alibaba.triver.miniapp.downgrade;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ShopEngineDowngrader {
    public static void downgradeToWeex(com.alibaba.ariver.app.api.App p0, java.lang.Object p1) { }
}
