package com.alibaba.triver.app;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverAppContext extends com.alibaba.ariver.app.api.AppContext {
    public TriverAppContext() {
    }
    public TriverAppContext(com.alibaba.ariver.app.api.App p0, com.alibaba.triver.app.TriverLoadingController p1, android.view.ViewGroup p2, android.view.ViewGroup p3, com.alibaba.triver.TriverActivity p4) {
    }
    public TriverAppContext(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.app.api.ui.loading.SplashView p1, android.view.ViewGroup p2, android.view.ViewGroup p3, androidx.fragment.app.FragmentActivity p4) {
    }
    protected com.alibaba.ariver.app.api.ui.fragment.IFragmentManager createFragmentManager() { return null; }
    protected void onDestroy() { }
    public com.alibaba.ariver.app.api.ui.fragment.IFragmentManager getFragmentManager() { return null; }
}
