// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): mini-app ability channel contract.
package com.taobao.pha.core.tabcontainer;

import android.taobao.windvane.extra.uc.WVUCWebView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.phacontainer.PHAWorker;

public interface IPHATinyAppMethodChannel {
    default boolean isNavigateInnerDomainValid(String p0) { return false; }
    void configTinyAppEnvForWorker(PHAWorker worker);

    void configTinyAppEnvForRender(WVUCWebView renderWebView);

    void callTinyAppAbility(String name, String method, JSONObject params, IPHATinyAppCallback callback);

    JSONObject getAppInfo();

    interface IPHATinyAppCallback {
        void onCallback(JSONObject data, boolean keepCallback);
    }
}
