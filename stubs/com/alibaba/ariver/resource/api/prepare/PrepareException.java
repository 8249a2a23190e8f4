package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PrepareException {
    public PrepareException() {
    }
    public PrepareException(java.lang.Object p0, java.lang.Object p1, com.alibaba.ariver.resource.api.appinfo.UpdateAppException p2) {
    }
    public java.lang.String getCode() { return null; }
    public java.lang.String getMessage() { return null; }
}
