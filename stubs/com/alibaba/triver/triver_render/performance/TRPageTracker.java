package com.alibaba.triver.triver_render.performance;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRPageTracker {
    public TRPageTracker() {
    }
    public TRPageTracker(java.lang.Object p0) {
    }
}
