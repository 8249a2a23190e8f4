package com.alibaba.triver.kit.api.widget;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ITitleView {
    default java.lang.Object getAction(java.lang.Class p0) { return null; }
}
