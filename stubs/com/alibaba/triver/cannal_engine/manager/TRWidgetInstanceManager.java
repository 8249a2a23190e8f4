package com.alibaba.triver.cannal_engine.manager;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRWidgetInstanceManager {
    public static com.alibaba.triver.cannal_engine.manager.TRWidgetInstanceManager getInstance() { return null; }
    public java.lang.Object getInstanceMapByGroupId(java.lang.String p0) { return null; }
}
