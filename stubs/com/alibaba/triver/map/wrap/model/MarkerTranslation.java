package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MarkerTranslation {
    public java.lang.String getMarkerId() { return null; }
    public long getDuration() { return 0; }
    public java.lang.Object getDestination() { return null; }
    public boolean isAutoRotate() { return false; }
    public float getRotate() { return 0; }
}
