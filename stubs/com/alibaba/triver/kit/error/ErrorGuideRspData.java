package com.alibaba.triver.kit.error;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ErrorGuideRspData {
    public java.lang.CharSequence actionType;
    public java.lang.String buttonName;
    public java.lang.String buttonUrl;
    public java.lang.String errorInfo;
    public java.lang.String subErrorInfo;
}
