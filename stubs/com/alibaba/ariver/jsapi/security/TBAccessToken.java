package com.alibaba.ariver.jsapi.security;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TBAccessToken {
    public java.lang.String accessToken;
    public TBAccessToken() {
    }
    public TBAccessToken(java.lang.String p0) {
    }
    public boolean isFailure() { return false; }
}
