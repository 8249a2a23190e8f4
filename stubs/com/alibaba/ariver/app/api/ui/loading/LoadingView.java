package com.alibaba.ariver.app.api.ui.loading;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface LoadingView {
    default void show(java.lang.String p0, int p1, boolean p2, boolean p3) { }
    default void dismiss() { }
    default boolean backPressed() { return false; }
}
