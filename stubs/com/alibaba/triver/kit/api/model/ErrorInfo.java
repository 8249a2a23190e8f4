package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ErrorInfo {
    public java.lang.String errorTitle;
    public java.lang.String subTitle;
    public java.lang.String errorLogo;
    public java.lang.String errorCode;
    public java.lang.String errorMsg;
    public java.lang.String buttonText;
    public java.lang.String buttonUrl;
    public java.lang.Object buttonAction;
    public java.lang.Object guideTip;
    public java.lang.Object guideTipUrl;
    public java.lang.Object buttonType;
    public static enum buttonActionType {
        back, refresh;
    }
}
