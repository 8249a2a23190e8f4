package com.alibaba.ariver.app.api.point.app;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AppPausePoint {
    default void onAppPause(com.alibaba.ariver.app.api.App p0) { }
}
