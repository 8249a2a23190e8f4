package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UpdateAppException extends Exception {
    public UpdateAppException() {
    }
    private java.lang.String mCode;
    public UpdateAppException(java.lang.String p0, java.lang.String p1, java.util.Map p2) {
        this(p0, p1);
    }
    public UpdateAppException(java.lang.String code, java.lang.String message) {
        super(message);
        mCode = code;
    }
    public java.lang.String getCode() { return mCode; }
}
