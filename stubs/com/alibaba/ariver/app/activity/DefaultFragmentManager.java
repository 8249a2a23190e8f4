package com.alibaba.ariver.app.activity;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultFragmentManager {
    public java.lang.Object mFragmentManager;
    public java.lang.Object mApp;
    public Context mActivity;
    public java.lang.Object mFragmentStack;
    public java.lang.Object mPageFragmentMap;
    public java.lang.Object mContentId;
    public DefaultFragmentManager() {
    }
    public DefaultFragmentManager(com.alibaba.ariver.app.api.App p0, int p1, androidx.fragment.app.Fragment p2) {
    }
    public void pushPage(com.alibaba.ariver.app.api.Page p0, com.alibaba.ariver.app.api.ui.fragment.RVFragment p1, boolean p2) { }
    public boolean exitPage(com.alibaba.ariver.app.api.Page p0, boolean p1, boolean p2) { return false; }
    public static class Context {
    }
}
