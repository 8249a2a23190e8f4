package com.alibaba.triver.map.wrap.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Control {
    public java.lang.String getId() { return null; }
    public com.alibaba.triver.map.wrap.model.Position getPosition() { return null; }
    public java.lang.String getIconPath() { return null; }
}
