package com.alibaba.triver.kit.error;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ErrorGuideRequest {
    public ErrorGuideRequest() {
    }
    public ErrorGuideRequest(com.alibaba.triver.kit.error.ErrorGuideParams p0, java.lang.Object p1) {
    }
    public void executeAysnc() { }
}
