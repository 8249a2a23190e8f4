package com.alibaba.ariver.resource.api.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ResourcePerceptionResponsePoint {
    default void onInitialized() { }
    default void onResourceResponse(java.lang.String p0, int p1, java.lang.String p2, java.lang.Object p3) { }
    default void onFinalized() { }
    default void onResourceRequest(java.lang.String p0, java.lang.String p1, java.lang.Object p2) { }
}
