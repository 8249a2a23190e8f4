package com.alibaba.ariver.engine.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface Render {
    default com.alibaba.ariver.app.api.Page getPage() { return null; }
    default com.alibaba.wireless.lst.initengine.Engine getEngine() { return null; }
    default android.view.View getView() { return null; }
    default android.app.Activity getActivity() { return null; }
    default java.lang.String getAppId() { return null; }
    default java.lang.Object getRenderId() { return null; }
    default void reload() { }
    default java.lang.String getUserAgent() { return null; }
    default int getScrollY() { return 0; }
    default java.lang.Object setScrollChangedCallback(java.lang.Object p0) { return null; }
    public static class Node {
    }
}
