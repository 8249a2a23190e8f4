package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SubscribeResouceItemModel {
    public java.lang.String getName() { return null; }
    public java.lang.String getStatus() { return null; }
    public void setStatus(java.lang.String p0) { }
    public java.lang.Object getResourceKey() { return null; }
}
