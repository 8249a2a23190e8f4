package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IRouterProxy {
    default void openURL(android.content.Context p0, java.lang.Object p1, java.lang.String p2, java.lang.Object p3, android.os.Bundle p4) { }
    default void openURL(android.content.Context p0, com.alibaba.triver.kit.api.Page p1, java.lang.String p2, android.os.Bundle p3, java.lang.Object p4) { }
    default void openURL(android.content.Context p0, com.alibaba.triver.kit.api.Page p1, java.lang.String p2, android.os.Bundle p3, android.os.Bundle p4) { }
}
