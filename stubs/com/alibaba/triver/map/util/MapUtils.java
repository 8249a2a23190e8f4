package com.alibaba.triver.map.util;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MapUtils {
    public static com.alibaba.triver.map.model.AmapRoute toAmapRoute(com.alibaba.triver.map.wrap.model.Route p0) { return null; }
}
