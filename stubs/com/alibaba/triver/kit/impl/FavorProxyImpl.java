package com.alibaba.triver.kit.impl;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FavorProxyImpl {
    public static java.lang.Object addFavor(com.alibaba.triver.kit.api.TinyApp p0, java.lang.String p1, java.lang.Object p2) { return null; }
}
