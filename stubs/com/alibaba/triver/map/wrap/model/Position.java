package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Position {
    public double getWidth() { return 0; }
    public double getHeight() { return 0; }
    public int getLeft() { return 0; }
    public int getTop() { return 0; }
}
