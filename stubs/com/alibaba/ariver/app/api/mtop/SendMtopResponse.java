package com.alibaba.ariver.app.api.mtop;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SendMtopResponse {
    public boolean success;
    public java.lang.String errorMsg;
    public byte[] data;
    public java.lang.String errorCode;
    public java.util.Map<java.lang.String,java.util.List<java.lang.String>> headers;
}
