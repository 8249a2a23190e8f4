package com.alibaba.ariver.app.api.point.page;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PageEnterPoint {
    default void onInitialized() { }
    default void onPageEnter(com.alibaba.ariver.app.api.Page p0) { }
    default void onFinalized() { }
}
