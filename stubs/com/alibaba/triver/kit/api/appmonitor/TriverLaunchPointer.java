package com.alibaba.triver.kit.api.appmonitor;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverLaunchPointer {
    public java.lang.Boolean status;
    public java.lang.Object extra;
    public java.lang.String appId;
    public java.lang.String sessionId;
    public java.lang.Object page;
    public java.lang.String errorCode;
    public java.lang.String errorMsg;
    public java.lang.Object isFirstPage;
    public java.lang.String templateId;
    public java.lang.Object newStage;
    public java.lang.Object performanceMarks;
    public java.lang.String version;
    public java.lang.String developerVersion;
    public java.lang.String templateVersion;
    public java.lang.Object stage;
    public static com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer build() { return new com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer(); }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setAppId(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setApp(java.lang.Object p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setStatus(double p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setVersion(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setStage(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setStartParams(Bundle p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setTemplateId(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setStartParams(java.lang.Object p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer create() { return null; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setErrorCode(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setErrorMsg(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setExtra(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setPageUrl(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setNewStage(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setDeveloperVersion(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setPerformanceMarks(java.lang.String p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer putExtra(java.lang.String p0, java.lang.Object p1) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setIsFirstPage(java.lang.Object p0) { return this; }
    public com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer setMemInfo(java.util.Map p0) { return this; }
    public static class Bundle {
    }
}
