package com.alibaba.triver.kit.api.network;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class CommonResponse<T, U> {
    public java.lang.Object success;
    public java.lang.String errorCode;
    public java.lang.String errorMsg;
    public java.lang.Object successData;
    public java.lang.Object errorData;
    public boolean data;
}
