package com.alibaba.triver.kit.api.network;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class CommonResponse<T, U> {
    public boolean success;
    public java.lang.String errorCode;
    public java.lang.String errorMsg;
    public T successData;
    public U errorData;
    public boolean data;
}
