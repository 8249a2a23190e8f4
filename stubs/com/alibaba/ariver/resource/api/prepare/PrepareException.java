package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PrepareException extends Exception {
    public PrepareException() {
    }
    private String mCode;
    public PrepareException(String p0, String p1, Throwable p2) {
        super(p1, p2);
        mCode = p0;
    }
    public java.lang.String getCode() { return mCode; }
}
