package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Polyline {
    public java.util.List<com.alibaba.triver.map.wrap.model.Point> getPoints() { return null; }
    public java.lang.Object getColor() { return null; }
    public double getWidth() { return 0; }
    public boolean isDottedLine() { return false; }
}
