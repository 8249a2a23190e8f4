package com.alibaba.ariver.app.api.point.app;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PushWindowPoint {
    default boolean handlePushWindow(com.alibaba.ariver.app.api.Page p0, java.lang.String p1, android.os.Bundle p2, android.os.Bundle p3) { return false; }
}
