package com.alibaba.triver.kit.api.network;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class CommonListener<T, U> {
    public void onSuccess(com.alibaba.fastjson.JSONObject p0) { }
    public void onFailure(java.lang.String p0, java.lang.String p1, java.lang.String p2) { }
    public void onFailure(java.lang.String p0, java.lang.String p1, com.alibaba.fastjson.JSONObject p2) { }
    public void onSuccess(java.lang.String p0) { }
    public void onSuccess(java.lang.Boolean p0) { }
    public void onFailure(java.lang.String p0, java.lang.String p1, java.lang.Boolean p2) { }
    public void onSuccess(com.alibaba.triver.kit.error.ErrorGuideRspData p0) { }
}
