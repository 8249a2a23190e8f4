package com.alibaba.ariver.engine.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface EngineFactory {
    default java.lang.String getEngineType(java.lang.String p0) { return null; }
    default com.alibaba.ariver.engine.api.RVEngine createEngine(java.lang.String p0, com.alibaba.ariver.kernel.api.node.Node p1, java.lang.String p2) { return null; }
}
