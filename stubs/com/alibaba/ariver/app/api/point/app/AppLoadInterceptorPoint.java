package com.alibaba.ariver.app.api.point.app;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AppLoadInterceptorPoint {
    default void onInitialized() { }
    default void onFinalized() { }
    default void intercept(java.lang.String p0, android.os.Bundle p1, android.os.Bundle p2, com.alibaba.ariver.app.api.AppLoadResult p3) { }
}
