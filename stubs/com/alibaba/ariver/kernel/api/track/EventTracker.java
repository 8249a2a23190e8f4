package com.alibaba.ariver.kernel.api.track;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface EventTracker {
    default void addAttr(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.String p1, java.lang.String p2) { }
    default com.alibaba.ariver.kernel.api.track.Event stub(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.String p1) { return null; }
    default com.alibaba.ariver.kernel.api.track.Event stub(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.String p1, long p2) { return null; }
    default com.alibaba.ariver.kernel.api.track.Event interceptLoad(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.String p1, java.util.Map<java.lang.String, java.lang.Object> p2) { return null; }
    default com.alibaba.ariver.kernel.api.track.Event error(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.String p1, java.lang.String p2) { return null; }
    default com.alibaba.ariver.kernel.api.track.Event cost(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.String p1, long p2) { return null; }
    default com.alibaba.ariver.kernel.api.track.Event whiteScreen(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.util.Map<java.lang.String, java.lang.Object> p4) { return null; }
    default com.alibaba.ariver.kernel.api.track.Event whiteScreen(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.String p1, java.lang.String p2, java.util.Map<java.lang.String, java.lang.Object> p3) { return null; }
    default com.alibaba.ariver.kernel.api.track.Event whiteScreen(java.lang.String p0, java.lang.String p1, java.util.Map<java.lang.String, java.lang.Object> p2) { return null; }
    default void event(com.alibaba.ariver.kernel.api.node.Node p0, com.alibaba.ariver.kernel.api.track.Event p1) { }
    default void logPageAbnormal(com.alibaba.ariver.kernel.api.node.Node p0) { }
}
