package com.alibaba.ariver.app.activity;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultFragmentManager implements com.alibaba.ariver.app.api.ui.fragment.IFragmentManager {
    protected com.alibaba.ariver.app.api.App mApp;
    protected androidx.fragment.app.FragmentActivity mActivity;
    protected java.util.Stack<com.alibaba.ariver.app.api.ui.fragment.RVFragment> mFragmentStack = new java.util.Stack<>();
    protected java.util.Map<com.alibaba.ariver.app.api.Page, com.alibaba.ariver.app.api.ui.fragment.RVFragment> mPageFragmentMap = new java.util.HashMap<>();
    protected androidx.fragment.app.FragmentManager mFragmentManager;
    protected int mContentId;
    public DefaultFragmentManager() {
    }
    public DefaultFragmentManager(com.alibaba.ariver.app.api.App app, int contentId, androidx.fragment.app.Fragment fragment) {
        mApp = app;
        mContentId = contentId;
        mActivity = fragment.getActivity();
    }
    /**
     * Push and exit do nothing in this stub, and exitPage gives false; the Ariver kernel shows
     * each pushed page in a fragment.
     */
    public void pushPage(com.alibaba.ariver.app.api.Page p0, com.alibaba.ariver.app.api.ui.fragment.RVFragment p1, boolean p2) { }
    public boolean exitPage(com.alibaba.ariver.app.api.Page p0, boolean p1, boolean p2) { return false; }
    protected void detachFragment(com.alibaba.ariver.app.api.ui.fragment.RVFragment p0, boolean p1) { }
    protected void checkTabBar(com.alibaba.ariver.app.api.Page p0) { }
}
