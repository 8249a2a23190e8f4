package com.alibaba.triver.kit.api.preload.tsr;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ITSRProxy {
    default java.lang.String getTemplateSnapshotData(java.util.Map p0, java.lang.String p1) { return null; }
}
