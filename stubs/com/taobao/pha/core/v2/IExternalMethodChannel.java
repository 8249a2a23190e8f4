// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): external ability channel contract (v2).
package com.taobao.pha.core.v2;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.v2.appworker.AppWorker;
import com.taobao.pha.core.v2.ui.view.IWebView;

public interface IExternalMethodChannel {
    void configExternalEnvForWorker(AppWorker worker);

    void configExternalEnvForRender(IWebView webView);

    void callExternalAbility(String name, String method, JSONObject params, IExternalAbilityCallback callback);

    boolean isNavigateInnerDomainValid(String url);

    JSONObject getAppInfo();

    interface IExternalAbilityCallback {
        void onCallback(JSONObject data, boolean keepCallback);
    }
}
