package com.alibaba.triver.triver_render.render;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WVNestedScrollingWebView implements com.alibaba.triver.triver_render.render.WMLWebView {
    public WVNestedScrollingWebView() {
    }
    public WVNestedScrollingWebView(android.app.Activity p0, com.alibaba.ariver.app.api.Page p1) {
    }
}
