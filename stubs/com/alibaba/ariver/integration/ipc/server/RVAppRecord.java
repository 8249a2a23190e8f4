package com.alibaba.ariver.integration.ipc.server;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVAppRecord {
    public java.lang.Class<?> getActivityClz() { return null; }
    public android.app.ActivityManager.RunningTaskInfo getRunningTaskInfo() { return null; }
    public void finishClient() { }
    public java.lang.String getAppId() { return null; }
    public boolean isTaskRoot() { return false; }
    public long getStartToken() { return 0; }
    public android.os.Bundle getSceneParams() { return null; }
    public android.os.Bundle getStartParams() { return null; }
    public void putObjectValue(java.lang.String p0, com.taobao.analysis.v3.FalcoContainerSpan p1) { }
    public java.lang.Object getObjectValue(java.lang.String p0) { return null; }
    public void putObjectValue(java.lang.String p0, com.taobao.analysis.v3.FalcoStage p1) { }
    public boolean containsKey(java.lang.String p0) { return false; }
    public void putObjectValue(java.lang.String p0, java.util.ArrayList p1) { }
    public java.util.concurrent.CountDownLatch getStartClientCountDownLatch() { return null; }
}
