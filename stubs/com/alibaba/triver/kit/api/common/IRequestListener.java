package com.alibaba.triver.kit.api.common;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class IRequestListener<T> {
    public void onSuccess(java.lang.Boolean p0) { }
    public void onFailure(java.lang.String p0, java.lang.String p1) { }
}
