package com.alibaba.triver.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface OnAppDestroyPoint {
    default void onReceiveInMainProcess(android.os.Bundle p0, android.os.Bundle p1) { }
    default void onInitialized() { }
    default void onFinalized() { }
}
