package com.alibaba.triver.triver_render.view.refresh;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverPullDownHeader {
    public TriverPullDownHeader() {
    }
    public TriverPullDownHeader(android.content.Context p0) {
    }
    public void onPullDistance(int p0) { }
    public void onRefreshStateChanged(com.alibaba.triver.triver_render.view.refresh.RefreshHeader.RefreshState p0, com.alibaba.triver.triver_render.view.refresh.RefreshHeader.RefreshState p1) { }
    public void onRefresh() { }
}
