package com.alibaba.triver.app;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverEmbedAppContext {
    public TriverEmbedAppContext() {
    }
    public TriverEmbedAppContext(com.alibaba.ariver.app.api.App p0, androidx.fragment.app.FragmentActivity p1, int p2) {
    }
    public com.alibaba.ariver.app.api.ui.loading.SplashView getSplashView() { return null; }
    public com.alibaba.ariver.app.view.EmbedPageContext createPageContext() { return null; }
}
