package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Callout {
    public int getOffsetX() { return 0; }
    public int getOffsetY() { return 0; }
    public java.lang.String getDesc() { return null; }
    public java.lang.String getTitle() { return null; }
}
