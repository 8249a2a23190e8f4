package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ICreateContainerProxy {
    default void createContainerOrForResult(android.content.Context p0, android.content.Intent p1, androidx.core.app.ActivityOptionsCompat p2, Class<? extends android.app.Activity> p3, Integer p4, String p5) { }
}
