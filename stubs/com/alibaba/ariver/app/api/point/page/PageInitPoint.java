package com.alibaba.ariver.app.api.point.page;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PageInitPoint {
    default void onEvent(com.alibaba.ariver.mtop.monitor.RVCountDispatcher.Event p0) { }
    default void onPageInit(java.lang.String p0, android.os.Bundle p1, android.os.Bundle p2) { }
    default void onBackPerformed(com.alibaba.ariver.app.api.Page p0) { }
    default void loadApp(java.lang.String p0, android.os.Bundle p1, android.os.Bundle p2, LoadResultCallback p3) { }
    public static interface LoadResultCallback {
    }
}
