package com.alibaba.ariver.resource.api.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ResourcePerceptionResponsePoint {
    default void onResourceRequest(String p0, String p1, java.util.Map<String, String> p2, long p3) { }
    default void onResourceResponse(String p0, int p1, String p2, java.util.Map<String, String> p3, long p4, long p5) { }
    default void onInitialized() { }
    default void onResourceResponse(java.lang.String p0, int p1, java.lang.String p2, java.lang.Object p3) { }
    default void onFinalized() { }
    default void onResourceRequest(java.lang.String p0, java.lang.String p1, java.lang.Object p2) { }
}
