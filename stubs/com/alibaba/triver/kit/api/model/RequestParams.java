package com.alibaba.triver.kit.api.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Triver host's mtop request parameters (outside host program, not fetched): api, version,
 * login need and headers of one request; subclasses put their fields into {@link #toMap()}, the request's data.
 */
public class RequestParams {
    public String api;
    public String version;
    public boolean needLogin;
    public Map<String, String> headers;
    private String mAppId;
    private Bundle mStartParams;

    public RequestParams() {
    }

    public RequestParams(String appId, Bundle startParams) {
        mAppId = appId;
        mStartParams = startParams;
    }

    public Map<String, Object> toMap() { return new HashMap<>(); }
    public Bundle getStartParams() { return mStartParams; }
    public String getAppId() { return mAppId; }
}
