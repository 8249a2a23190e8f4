/*
 * Supplies the Tiny container's side of a PHA page. It injects the PHA bridge script into the
 * worker and into UC web views, and registers a native JS interface on those views. It forwards
 * worker ability calls to the Triver engine bridge as asynchronous native calls, and builds app
 * info holding the miniapp id and user ids read from Mtop login contexts. The page and engine
 * passed in are shared with the render that creates this channel.
 */
package com.alibaba.triver.pha_engine.mix.pha.v2;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.pha_engine.DefaultPHATinyAssetsHandler;
import com.alibaba.triver.pha_engine.megabridge.TinyAppBridge;
import com.taobao.pha.core.v2.IExternalMethodChannel;
import com.taobao.pha.core.v2.appworker.AppWorker;
import com.taobao.pha.core.v2.ui.view.IWebView;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;

/**
 * tiny 端 worker 和 render 环境补充实现
 */
public class TinyExternalMethodChannel implements IExternalMethodChannel {

    private final Context mContext;
    private final Page mPage;
    private final RVEngine mRVEngine;

    public TinyExternalMethodChannel(Context context, Page page, RVEngine engine) {
        mContext = context;
        mPage = page;
        mRVEngine = engine;
    }

    @Override
    public void configExternalEnvForWorker(AppWorker appWorker) {
        // The worker gets the same PHA bridge script as render web views, evaluated directly on
        // the worker.
        appWorker.evaluateJavaScript(new DefaultPHATinyAssetsHandler().getPHABridgeJSContent());
    }

    @Override
    public void configExternalEnvForRender(IWebView iWebView) {
        // Only WVUCWebView-backed views are configured; other view types get no bridge. The script
        // is both registered for early injection and evaluated at once in the current document.
        if (iWebView != null && iWebView.getView() instanceof WVUCWebView) {
            WVUCWebView webView = (WVUCWebView) iWebView.getView();
            DefaultPHATinyAssetsHandler assetsHandler = new DefaultPHATinyAssetsHandler();
            webView.injectJsEarly(assetsHandler.getPHABridgeJSContent());
            webView.evaluateJavascript(assetsHandler.getPHABridgeJSContent(), null);
            if(mContext!=null){
                // The native bridge is exposed to page scripts as `__tiny_app_bridge__`, only when
                // a context is available.
                webView.addJavascriptInterface(new TinyAppBridge(mContext, webView), "__tiny_app_bridge__");
            }
        }
    }

    @Override
    public void callExternalAbility(String s, String s1, JSONObject jsonObject, final IExternalAbilityCallback iExternalAbilityCallback) {
        // The second string argument becomes the ability name; the call is marked as asynchronous
        // and coming from the worker, and it is bound to this page and its render.
        NativeCallContext nativeCallContext = new NativeCallContext.Builder<>()
                .name(s1)
                .params(jsonObject)
                .node(mPage)
                .render(mPage.getRender())
                .source("fromWorker")
                .callMode("async")
                .build();
        mRVEngine.getBridge().sendToNative(nativeCallContext, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject jsonObject, boolean b) {
                // A null result is reported as a failure with `data is null`, and any non-null
                // object as success; the boolean flag is not consulted.
                if (jsonObject != null) {
                    iExternalAbilityCallback.onSuccess(jsonObject);
                } else {
                    iExternalAbilityCallback.onFail("data is null");
                }
            }
        }, true);
    }

    @Override
    public boolean isNavigateInnerDomainValid(String s) {
        // No navigation domain is accepted as inner by this channel.
        return false;
    }

    @Override
    public JSONObject getAppInfo() {
        JSONObject appInfoObj = new JSONObject();
        // The `INNER` Mtop instance supplies `client_uid` when a login context exists.
        Mtop instance = Mtop.instance("INNER", mContext);
        if (instance != null) {
            LoginContext loginContext = RemoteLogin.getLoginContext(instance, null);
            if (loginContext != null) {
                appInfoObj.put("client_uid", loginContext.userId);
            }
        }

        if (mPage != null && mPage.getApp() != null) {
            App app = mPage.getApp();
            appInfoObj.put("miniapp_id", app.getAppId());
            final AppModel appModel = app.getData(AppModel.class);
            if (appModel != null) {
                // A `belongBiz` extend-info value that maps to an Mtop instance id selects that
                // instance's login context, which supplies `miniapp_uid`.
                String belongBiz = appModel.getExtendInfos().getString("belongBiz");
                if (!TextUtils.isEmpty(belongBiz) && !TextUtils.isEmpty(MtopAccountSiteUtils.getInstanceId(belongBiz))) {
                    instance = Mtop.instance(MtopAccountSiteUtils.getInstanceId(belongBiz), mContext);
                    if (instance != null) {
                        LoginContext loginContext = RemoteLogin.getLoginContext(instance, null);
                        if (loginContext != null) {
                            appInfoObj.put("miniapp_uid", loginContext.userId);
                        }
                    }
                }
            }
        }
        return appInfoObj;
    }
}
