package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class GroundOverlay {
    public java.lang.Object includePoints;
    public float zIndex;
    public int alpha;
    public java.lang.String image;
}
