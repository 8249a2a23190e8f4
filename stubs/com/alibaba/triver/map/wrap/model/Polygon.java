package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Polygon {
    public java.lang.Object getPoints() { return null; }
    public java.lang.Object getColor() { return null; }
    public java.lang.Object getFillColor() { return null; }
    public double getWidth() { return 0; }
}
