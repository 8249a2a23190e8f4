package com.alibaba.triver.resource.debug;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DebugInfo implements java.io.Serializable {
    public DebugInfo() {
    }
    public DebugInfo(java.lang.String p0) {
    }
}
