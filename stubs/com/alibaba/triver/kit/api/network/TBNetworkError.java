package com.alibaba.triver.kit.api.network;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TBNetworkError {
    public static java.lang.String getErrorMsg(java.lang.String p0) { return null; }
}
