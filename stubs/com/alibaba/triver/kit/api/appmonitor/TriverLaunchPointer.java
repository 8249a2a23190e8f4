package com.alibaba.triver.kit.api.appmonitor;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverLaunchPointer {
    public java.lang.Boolean status;
    public java.lang.Object extra;
    public java.lang.String appId;
    public java.lang.String sessionId;
    public java.lang.Object page;
    public java.lang.CharSequence errorCode;
    public java.lang.String errorMsg;
    public java.lang.Object isFirstPage;
    public java.lang.String templateId;
    public java.lang.Object newStage;
    public java.lang.Object performanceMarks;
    public java.lang.String version;
    public java.lang.String developerVersion;
    public java.lang.String templateVersion;
    public java.lang.Object stage;
    public static com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer build() { return null; }
    public java.lang.Object setAppId(java.lang.String p0) { return null; }
    public java.lang.Object setApp(java.lang.Object p0) { return null; }
    public java.lang.Object setStatus(double p0) { return null; }
}
