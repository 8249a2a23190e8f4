package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UpdateAppException {
    public UpdateAppException() {
    }
    public UpdateAppException(java.lang.String p0, java.lang.String p1, java.util.Map p2) {
    }
    public UpdateAppException(java.lang.String p0, java.lang.String p1) {
    }
    public java.lang.String getMessage() { return null; }
    public java.lang.String getCode() { return null; }
}
