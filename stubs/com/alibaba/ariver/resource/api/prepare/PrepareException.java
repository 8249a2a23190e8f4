package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PrepareException extends Exception {
    public PrepareException() {
    }
    private String mCode;
    public PrepareException(String code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }
    public java.lang.String getCode() { return mCode; }
}
