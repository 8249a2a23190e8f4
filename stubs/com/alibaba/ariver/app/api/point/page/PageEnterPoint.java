package com.alibaba.ariver.app.api.point.page;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PageEnterPoint {
    default void onInitialized() { }
    default void onPageEnter(com.alibaba.ariver.app.api.Page p0) { }
    default void onPagePause(com.alibaba.ariver.app.api.Page p0) { }
    default void onPageRealPause(com.alibaba.ariver.app.api.Page p0) { }
    default void onPageResume(com.alibaba.ariver.app.api.Page p0) { }
    default void onFinalized() { }
    default void onActivityResult(int p0, int p1, android.content.Intent p2) { }
}
