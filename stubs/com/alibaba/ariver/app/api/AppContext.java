package com.alibaba.ariver.app.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppContext {
    public com.alibaba.ariver.app.api.ui.loading.SplashView getSplashView() { return null; }
    public android.content.Context getContext() { return null; }
    public com.alibaba.ariver.app.api.ui.ViewSpecProvider getViewSpecProvider() { return null; }
    public com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel getTabBar() { return null; }
    public java.lang.Object getCacheDir() { return null; }
    public android.content.Context getApplicationContext() { return null; }
}
