package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ErrorInfo {
    public java.lang.CharSequence errorTitle;
    public java.lang.CharSequence subTitle;
    public java.lang.CharSequence errorLogo;
    public java.lang.String errorCode;
    public java.lang.String errorMsg;
    public java.lang.CharSequence buttonText;
    public java.lang.String buttonUrl;
    public java.lang.Object buttonAction;
    public java.lang.Object guideTip;
    public java.lang.Object guideTipUrl;
    public java.lang.Object buttonType;
    public static enum buttonActionType {
        back, refresh;
    }
}
