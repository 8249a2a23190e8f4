package com.alibaba.triver.map.wrap;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MiniAppMapColorParser {
    public static int parse(java.lang.Object p0) { return 0; }
}
