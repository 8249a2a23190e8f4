/*
 * Supplies a tab-based PHA container wired to the mini-app runtime through an anonymous method
 * channel passed to the superclass. The channel injects the PHA bridge script into the worker and
 * into each render web view. In each render web view it also registers a TinyAppBridge under the
 * JavaScript name __tiny_app_bridge__, so page scripts can call native abilities. Worker-side
 * ability calls become native call contexts on the given page and are dispatched through the
 * engine bridge. App info reports user and mini-app identifiers taken from login contexts and from
 * the page's app.
 */
package com.alibaba.triver.pha_engine;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.pha_engine.megabridge.TinyAppBridge;
import com.taobao.pha.core.phacontainer.PHAWorker;
import com.taobao.pha.core.tabcontainer.IPHATinyAppMethodChannel;
import com.taobao.pha.core.tabcontainer.ITabContainerProxy;
import com.taobao.pha.tb.phacontainer.DefaultPHAContainer;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;

public class TinyPHAContainer extends DefaultPHAContainer {

    /**
     * page and rvEngine are captured by the channel and dereferenced on every ability call without
     * checks, so both must be non-null whenever the worker calls an ability. activity supplies the
     * Android context for the bridge and for login lookups.
     */
    public TinyPHAContainer(ITabContainerProxy activity, boolean reUseStack, int i, Page page, RVEngine rvEngine) {
        super(activity, reUseStack, i, new IPHATinyAppMethodChannel() {
            @Override
            public void configTinyAppEnvForWorker(PHAWorker worker) {
                DefaultPHATinyAssetsHandler defaultPHATinyAssetsHandler = new DefaultPHATinyAssetsHandler();
                // The worker only receives the script by direct evaluation; the render view below
                // gets it twice.
                worker.evaluateJavaScript(defaultPHATinyAssetsHandler.getPHABridgeJSContent());
            }

            @Override
            public void configTinyAppEnvForRender(WVUCWebView renderWebView) {
                DefaultPHATinyAssetsHandler defaultPHATinyAssetsHandler = new DefaultPHATinyAssetsHandler();
                // The same script is registered with injectJsEarly and also evaluated immediately,
                // the latter reaching the document already loaded in the view.
                renderWebView.injectJsEarly(defaultPHATinyAssetsHandler.getPHABridgeJSContent());
                renderWebView.evaluateJavascript(defaultPHATinyAssetsHandler.getPHABridgeJSContent(), null);
                // Exposes TinyAppBridge.call to page scripts as __tiny_app_bridge__.call(refId,
                // module, method, params); replies return through tinyApp.onCallback in this same
                // view.
                renderWebView.addJavascriptInterface(new TinyAppBridge(activity.getActivity(), renderWebView), "__tiny_app_bridge__");
            }

            @Override
            public void callTinyAppAbility(String s, String s2, JSONObject jsonObject, IPHATinyAppCallback iphaTinyAppCallback) {
                // s2 becomes the API name and jsonObject its params; the call is tagged as
                // asynchronous and as coming from the worker, and is scoped to the page and its
                // render.
                NativeCallContext context = new NativeCallContext.Builder<>().name(s2).params(jsonObject).node(page).render(page.getRender()).source("fromWorker").callMode("async").build();
                rvEngine.getBridge().sendToNative(context, new SendToNativeCallback() {
                    @Override
                    public void onCallback(JSONObject data, boolean keepCallback) {
                        // A null payload is the only failure signal here; any non-null object,
                        // even one carrying an error field, goes to onSuccess.
                        if (data != null) {
                            iphaTinyAppCallback.onSuccess(data);
                        } else {
                            iphaTinyAppCallback.onFail("data is null");
                        }
                    }
                }, true);
            }

            @Override
            public JSONObject getAppInfo() {
                // Keys are added only when each lookup succeeds, so with no login and no app the
                // result is an empty object. For example, an app whose belongBiz is empty yields
                // client_uid and miniapp_id but no miniapp_uid.
                JSONObject ret = new JSONObject();
                Mtop mtop = Mtop.instance("INNER", activity.getActivity());
                if (mtop != null) {
                    LoginContext loginContext = RemoteLogin.getLoginContext(mtop,null);
                    if (loginContext != null) {
                        ret.put("client_uid", loginContext.userId);
                    }
                }
                if (page != null && page.getApp() != null) {
                    ret.put("miniapp_id", page.getApp().getAppId());
                    AppModel appModel = page.getApp().getData(AppModel.class);
                    if (appModel != null) {
                        // The account site comes from the app's extend info: belongBiz maps to an
                        // Mtop instance id, and that instance's logged-in user becomes
                        // miniapp_uid, which may differ from the INNER-instance client_uid.
                        String bizType = appModel.getExtendInfos().getString("belongBiz");
                        if (!TextUtils.isEmpty(bizType)) {
                            String instId = MtopAccountSiteUtils.getInstanceId(bizType);
                            if (!TextUtils.isEmpty(instId)) {
                                mtop = Mtop.instance(instId, activity.getActivity());
                                if (mtop != null) {
                                    LoginContext loginContext = RemoteLogin.getLoginContext(mtop, null);
                                    if (loginContext != null) {
                                        ret.put("miniapp_uid", loginContext.userId);
                                    }
                                }
                            }
                        }
                    }
                }
                return ret;
            }

            @Override
            public boolean isNavigateInnerDomainValid(String s) {
                // Every domain is reported as not valid for inner navigation.
                return false;
            }
        });
    }
}
