package com.alibaba.triver.container;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppManager {
    public static com.alibaba.triver.container.AppManager getInstance() { return null; }
    public static void removeProxyAndFinish(java.lang.String p0) { }
    public java.util.List<java.lang.Long> getAllOpenedAppRecord() { return null; }
    public long getStartToken(java.lang.String p0) { return 0; }
    public com.alibaba.triver.container.AppManager.ActivityInfo preLaunchActivityInCurrentProcess(android.content.Context p0, com.alibaba.ariver.integration.ipc.server.RVAppRecord p1, com.alibaba.ariver.integration.ipc.server.RVAppRecord p2) { return null; }
    public com.alibaba.triver.container.AppManager.ActivityInfo preLaunchActivity(android.content.Context p0, com.alibaba.ariver.integration.ipc.server.RVAppRecord p1) { return null; }
    public void revertLaunchSetting(ActivityInfo p0) { }
    public void preLaunchProcess(android.app.Application p0, int p1) { }
    public void commitPreLaunchProcessSucc() { }
    public void sendPrelaunchMsgToNextProcess(android.app.Activity p0, android.os.Bundle p1) { }
    public static class ActivityInfo {
        public java.lang.Class activityClazz;
    }
}
