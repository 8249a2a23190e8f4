package com.alibaba.triver.kit.api.widget;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ILoadingView {
    default android.view.View getContentView() { return null; }
    default void setModal(boolean p0) { }
    default void update(java.lang.String p0) { }
}
