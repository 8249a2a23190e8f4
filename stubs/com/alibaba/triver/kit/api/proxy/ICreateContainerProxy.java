package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ICreateContainerProxy {
    default void createContainerOrForResult(android.content.Context p0, android.content.Intent p1, androidx.core.app.ActivityOptionsCompat p2, java.lang.Object p3, java.lang.Integer p4, java.lang.String p5) { }
    default void createContainerOrForResult(android.content.Context p0, android.content.Intent p1, androidx.core.app.ActivityOptionsCompat p2, java.lang.Class p3, java.lang.Integer p4, java.lang.String p5) { }
    default void createContainerOrForResult(android.content.Context p0, android.content.Intent p1, java.lang.Object p2, java.lang.Class p3, java.lang.Integer p4, java.lang.String p5) { }
}
