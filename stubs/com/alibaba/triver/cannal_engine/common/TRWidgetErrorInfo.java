package com.alibaba.triver.cannal_engine.common;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRWidgetErrorInfo {
    public java.lang.String errorCode;
    public java.lang.Object errorActionType;
    public java.lang.String errorMessage;
    public TRWidgetErrorInfo() {
    }
    public TRWidgetErrorInfo(java.lang.String p0, java.lang.String p1) {
    }
}
