package com.alibaba.triver.kit.error;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ErrorGuideParams {
    public java.lang.String errorCode;
    public ErrorGuideParams() {
    }
    public ErrorGuideParams(java.lang.String p0, android.os.Bundle p1) {
    }
    public void onSuccess(com.alibaba.triver.kit.error.ErrorGuideRspData p0) { }
    public void onFailure(java.lang.String p0, java.lang.String p1, com.alibaba.fastjson.JSONObject p2) { }
}
