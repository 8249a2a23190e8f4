package com.alibaba.ariver.app.api.point.app;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AppOnLoadResultPoint {
    default void onLoadResult(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.app.api.AppLoadResult p1) { }
    default void onInitialized() { }
    default void onFinalized() { }
}
