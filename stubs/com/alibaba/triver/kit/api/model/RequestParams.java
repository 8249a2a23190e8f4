package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RequestParams {
    public java.lang.String api;
    public java.lang.String version;
    public boolean needLogin;
    public java.util.Map<java.lang.String,java.lang.String> headers;
    public RequestParams() {
    }
    public RequestParams(java.lang.String p0, android.os.Bundle p1) {
    }
    public java.util.Map<java.lang.String, java.lang.Object> toMap() { return null; }
    public android.os.Bundle getStartParams() { return null; }
    public java.lang.String getAppId() { return null; }
    public static class Map {
    }
}
