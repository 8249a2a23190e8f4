package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Circle {
    public java.lang.Object getCenter() { return null; }
    public java.lang.Object getColor() { return null; }
    public java.lang.Object getFillColor() { return null; }
    public double getRadius() { return 0; }
    public double getStrokeWidth() { return 0; }
}
