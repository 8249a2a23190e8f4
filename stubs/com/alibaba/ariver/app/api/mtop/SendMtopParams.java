/*
 * Holds one mtop request's options as public fields, plus app id, start params and four string
 * maps; setHeaders replaces all headers, and addExtraDara stores values as String.valueOf, keeping
 * null.
 */
package com.alibaba.ariver.app.api.mtop;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Ariver kernel's mtop request model (outside host program, not fetched): what a mini app's sendMtop asks for. */
public class SendMtopParams {
    public String api;
    public boolean needLogin;
    public String v;
    public String accountSite;
    public String ttid;
    public Boolean forceLogin;
    public String pluginId;
    public boolean useCache;
    public String mpHost;
    public String dataType;
    public int timer;
    public String sessionOption;
    public int wuaFlag;
    public String method;
    public String userAgent;
    public boolean needAuth;
    public boolean ignoreAuth;
    public boolean isAddISVHeader;
    public String pageUrl;
    private String mAppId;
    private Bundle mStartParams;
    private final Map<String, String> mData = new HashMap<>();
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Map<String, String> mParameters = new HashMap<>();
    private final Map<String, String> mExtraData = new HashMap<>();

    public SendMtopParams() {
    }

    public SendMtopParams(String appId, Bundle startParams) {
        mAppId = appId;
        mStartParams = startParams;
    }

    public void addData(String key, String value) { mData.put(key, value); }
    public void setHeaders(Map<String, String> headers) {
        mHeaders.clear();
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }
    public Map<String, String> getDataMap() { return mData; }
    public Map<String, String> getExtraDataMap() { return mExtraData; }
    public Map<String, String> getHeaders() { return mHeaders; }
    public Bundle getStartParams() { return mStartParams; }
    public Map<String, String> getParameterMap() { return mParameters; }
    public String getAppId() { return mAppId; }
    public void addHeader(String key, String value) { mHeaders.put(key, value); }
    public void addParameterMap(String key, String value) { mParameters.put(key, value); }
    public void addExtraDara(String key, Object value) { mExtraData.put(key, value == null ? null : String.valueOf(value)); }
}
