package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IFeedbackProxy {
    default void openFeedback(android.content.Context p0, com.alibaba.triver.kit.api.Page p1) { }
}
