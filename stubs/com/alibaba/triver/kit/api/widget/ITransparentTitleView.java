package com.alibaba.triver.kit.api.widget;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ITransparentTitleView {
    default java.lang.String getTransparentTitle() { return null; }
}
