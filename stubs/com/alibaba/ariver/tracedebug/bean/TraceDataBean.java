package com.alibaba.ariver.tracedebug.bean;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TraceDataBean {
    public static java.lang.Object obtain(java.lang.String p0, java.lang.String p1, java.lang.String p2, long p3, java.lang.String p4) { return null; }
    public static java.lang.Object obtain(java.lang.String p0, java.lang.String p1, java.lang.String p2, long p3, long p4, java.lang.String p5) { return null; }
}
