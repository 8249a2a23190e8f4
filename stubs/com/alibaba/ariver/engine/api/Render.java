package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;

/** Stand-in for the Ariver kernel's page render (outside host program, not fetched): the view that shows one page, made by an engine. */
public interface Render {
    default Page getPage() { return null; }
    default RVEngine getEngine() { return null; }
    default View getView() { return null; }
    default Activity getActivity() { return null; }
    default String getAppId() { return null; }
    default String getRenderId() { return null; }
    default void reload() { }
    default String getUserAgent() { return null; }
    default int getScrollY() { return 0; }
    default void setScrollChangedCallback(ScrollChangedCallback callback) { }
    default void load(com.alibaba.ariver.engine.api.bridge.model.LoadParams params) { }
    default void onResume() { }
    default void onPause() { }
    default void destroy() { }
}
