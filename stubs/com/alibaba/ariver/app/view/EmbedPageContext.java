package com.alibaba.ariver.app.view;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class EmbedPageContext extends com.alibaba.ariver.app.api.PageContext {
    public EmbedPageContext() {
    }
    public EmbedPageContext(androidx.fragment.app.FragmentActivity p0) {
    }
    public int getContentViewWidth() { return 0; }
    public int getContentViewHeight() { return 0; }
    public void attachPage(com.alibaba.ariver.app.api.Page p0) { }
    public void addRenderView(android.view.View p0) { }
    public android.view.ViewGroup getView() { return null; }
}
