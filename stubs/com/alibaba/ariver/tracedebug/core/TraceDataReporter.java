package com.alibaba.ariver.tracedebug.core;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TraceDataReporter {
    public void sendStartupTime(java.lang.String p0, long p1, long p2) { }
    public void sendTraceData(java.lang.Object p0) { }
}
