package com.alibaba.ariver.app.api.monitor;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVPerformanceTracker {
    public void setPerformanceStageReentrantWhiteList(java.util.List p0) { }
    public void track(com.alibaba.ariver.app.api.App p0, java.lang.Object p1, java.lang.String p2, long p3) { }
    public void addData2Performance(com.alibaba.ariver.app.api.App p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3) { }
    public void addDatas2Performance(com.alibaba.ariver.app.api.App p0, java.lang.Object p1, java.lang.String p2, java.util.Map p3) { }
    public void track(com.alibaba.ariver.app.api.App p0, java.lang.Object p1, java.lang.String p2) { }
    public void addEvent2Performance(com.alibaba.ariver.app.api.App p0, java.lang.Object p1, java.lang.String p2, java.util.Map p3) { }
}
