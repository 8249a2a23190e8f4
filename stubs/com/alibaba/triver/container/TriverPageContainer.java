package com.alibaba.triver.container;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverPageContainer extends com.alibaba.ariver.app.view.EmbedPageContext {
    public void startPullDownRefresh() { }
    public void restorePullToRefresh() { }
    public void setCanPullDown(boolean p0, com.alibaba.ariver.app.api.Page p1) { }
    public boolean setBackgroundColor(java.lang.String p0) { return false; }
    public java.util.HashMap setBackgroundTextStyle(java.lang.String p0) { return null; }
}
