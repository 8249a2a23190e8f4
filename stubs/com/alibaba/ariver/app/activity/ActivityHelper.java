package com.alibaba.ariver.app.activity;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ActivityHelper {
    public ActivityHelper() {
    }
    public ActivityHelper(com.alibaba.triver.TriverActivity p0) {
    }
    public ActivityHelper(androidx.fragment.app.FragmentActivity p0) {
    }
    public com.alibaba.ariver.app.api.App getApp() { return null; }
    protected com.alibaba.ariver.app.api.AppContext createAppContext(com.alibaba.ariver.app.api.App p0, androidx.fragment.app.FragmentActivity p1) { return null; }
    public void setupParams(android.content.Intent p0) { }
    public void onCreate() { }
    public boolean onKeyDown(int p0, android.view.KeyEvent p1) { return false; }
    public void onNewIntent(android.content.Intent p0) { }
    public void doCommonDestroy() { }
    public void onPause() { }
    public void onStop() { }
    public void onResume() { }
    public void onUserLeaveHint() { }
    public void onUserInteraction() { }
    public void onRequestPermissionResult(int p0, String[] p1, int[] p2) { }
}
