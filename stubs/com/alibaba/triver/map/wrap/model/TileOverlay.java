package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TileOverlay {
    public float zIndex;
    public int tileWidth;
    public int tileHeight;
    public java.lang.Object getMergeUrl() { return null; }
}
