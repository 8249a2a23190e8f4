package com.alibaba.triver.bridge;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TitleBarBridge {
    public void showNavigatorBar(java.lang.String p0, java.lang.String p1, com.alibaba.ariver.app.api.Page p2) { }
    public void hideNavigatorBar(java.lang.String p0, java.lang.String p1, com.alibaba.ariver.app.api.Page p2) { }
}
