package com.alibaba.triver.kit.api.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface TriverAnalyticsPoint {
    default boolean onStart(android.content.Context p0, android.os.Bundle p1) { return false; }
    default void showPrefetchActivity(android.app.Activity p0, com.alibaba.ariver.kernel.api.node.Node p1) { }
    default void onStartSuccess(com.alibaba.triver.TriverActivity p0, android.os.Bundle p1) { }
}
