package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the Ariver kernel's JS API answer callback (outside host program, not fetched): gets the answer and whether the call is finished. */
public interface SendToNativeCallback {
    void onCallback(JSONObject result, boolean finished);
}
