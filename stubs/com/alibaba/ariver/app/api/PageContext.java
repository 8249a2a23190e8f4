package com.alibaba.ariver.app.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PageContext {
    public com.alibaba.ariver.app.api.ui.EmbedViewManager getEmbedViewManager() { return null; }
    public android.app.Activity getActivity() { return null; }
    public com.alibaba.ariver.app.api.ui.titlebar.TitleBar getTitleBar() { return null; }
    public void applyTransparentTitle(boolean p0) { }
    public com.alibaba.triver.container.TriverPageContainer getPageContainer() { return null; }
}
