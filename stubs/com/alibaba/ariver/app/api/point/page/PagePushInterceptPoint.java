package com.alibaba.ariver.app.api.point.page;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PagePushInterceptPoint {
    default java.lang.String interceptPushPage(com.alibaba.ariver.app.api.App p0, java.lang.String p1, android.os.Bundle p2) { return null; }
}
