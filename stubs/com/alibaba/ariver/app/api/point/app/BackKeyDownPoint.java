package com.alibaba.ariver.app.api.point.app;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface BackKeyDownPoint {
    default void onInitialized() { }
    default void onFinalized() { }
    default java.lang.Boolean intercept(com.alibaba.ariver.app.api.App p0) { return null; }
}
