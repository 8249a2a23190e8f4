package com.alibaba.ariver.app.api.monitor;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVMonitor {
    public java.lang.Object performance(java.lang.String p0, java.lang.Object p1, java.lang.Object p2, java.lang.Object p3, java.lang.Object p4) { return null; }
    public java.lang.Object performanceLog(java.lang.String p0, java.lang.String p1, java.lang.Object p2, java.lang.Object p3, java.util.HashMap p4) { return null; }
    public void flowLog(java.lang.String p0, java.lang.Object p1, java.lang.String p2, java.lang.Object p3, java.lang.Object p4, java.lang.Object p5) { }
    public void errorLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.Object p4, java.lang.Object p5) { }
    public void error(java.lang.Object p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.Object p4, java.lang.Object p5) { }
}
