package com.alibaba.ariver.commonability.core.service;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SystemInfoService {
    public java.lang.Object ExtraSystemInfo;
    public static java.lang.Object getInternalMemorySize(android.content.Context p0) { return null; }
    public void updateSetting(android.app.Activity p0, com.alibaba.fastjson.JSONObject p1) { }
    public com.alibaba.fastjson.JSONObject getSystemInfo(java.lang.Object p0, ExtraSystemInfo p1) { return null; }
    public static class ExtraSystemInfo {
        public java.lang.Object enableTabBar;
        public java.lang.Object fullScreen;
        public java.lang.Object appId;
        public float titleBarHeight;
        public java.lang.Object tabBarHeight;
        public java.lang.Object webViewHeight;
        public java.lang.Object versionName;
        public java.lang.Object transparentTitle;
        public java.lang.Object appAlias;
        public java.lang.Object performance;
        public java.lang.Object language;
        public float fontSizeSetting;
        public java.lang.Object currentBattery;
        public java.lang.Object instanceType;
        public java.lang.Object navigateStatus;
    }
}
