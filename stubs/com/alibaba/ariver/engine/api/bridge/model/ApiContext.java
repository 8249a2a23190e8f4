package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;
import android.content.Context;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;

/** HAND-WRITTEN stand-in for the Ariver engine's JS API call context (outside host program, not fetched): who called and from where. */
public interface ApiContext {
    String getAppId();

    String getPluginId();

    Object getContextId();

    Activity getActivity();

    /** The application's context. */
    Context getAppContext();

    Render getRender();

    /** Sends an event to the page's JS; the stand-in has no JS side and keeps the last one sent. */
    void sendEvent(String name, JSONObject data, Object callback);
}
