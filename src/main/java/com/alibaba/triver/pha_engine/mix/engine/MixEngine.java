/*
 * Engine for mixed mini-app pages that decides, page by page, which render to create: Weex, a
 * plain H5 web view, or one of two PHA renders. The constructor registers the JS API plugins and
 * the Weex module, and reads the app's mixPage.registerPages table from its extend infos.
 * renderCreate later matches each page URL against that table, rewrites the URL and appends start
 * parameters to it. Initialization reports success at once and may then block while it waits for
 * the UC web core. On destroy it tears down the tab container and clears the global PHA adapter
 * handlers.
 */
package com.alibaba.triver.pha_engine.mix.engine;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.CoreEventCallback;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kernel.ABSTriverEngine;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.pha_engine.PHAJsApiHandler;
import com.alibaba.triver.pha_engine.PHATriverBridge;
import com.alibaba.triver.pha_engine.mix.h5.H5Render;
import com.alibaba.triver.pha_engine.mix.pha.PHARenderV2;
import com.alibaba.triver.pha_engine.mix.pha.v2.PHARenderNew;
import com.alibaba.triver.pha_engine.mix.weex.TinyAppWXModule;
import com.alibaba.triver.pha_engine.mix.weex.WeexRender;
import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.PHAGlobal;
import com.taobao.pha.core.tabcontainer.ITabContainer;
import com.taobao.pha.core.tabcontainer.ITabContainerConfig;
import com.taobao.pha.core.utils.LogUtils;
import com.taobao.weex.WXSDKEngine;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MixEngine extends ABSTriverEngine implements Serializable{
    /**
     * These fields follow the chain extendInfos → mixPage → registerPages, and each stays null
     * when its parent is missing. A null mRegisterPages makes renderCreate skip page matching.
     */
    private JSONObject mExtendInfos;
    private JSONObject mMixPage;
    private JSONArray mRegisterPages;

    public MixEngine(String nickName, Node contextNode) {
        super(nickName, contextNode);
        // When the remote switch asks to close PHA's About entry, the flag reaches the app as the
        // scene param hideAbout.
        if (TROrangeController.closePHAAbout()){
            ((App)(contextNode)).getSceneParams().putString("hideAbout","true");
        }
        //初始化PHa的JsApi
        WVPluginManager.registerPlugin("Triver", PHAJsApiHandler.class);
        WVPluginManager.registerPlugin("TriverEvent", PHATriverBridge.class);

        // The Weex registration is wrapped so that a failure is only logged and the engine is
        // still built.
        try {
            WXSDKEngine.registerModule("TinyApp", TinyAppWXModule.class);
        }catch (Throwable e){
            RVLogger.e("Register TinyApp Module Faild: " + e.getMessage());
        }
        if (contextNode instanceof App) {
            AppModel appModel = ((App) contextNode).getData(AppModel.class);
            if (appModel != null) {
                mExtendInfos = appModel.getExtendInfos();
                if (mExtendInfos != null) {
                    mMixPage = mExtendInfos.getJSONObject("mixPage");
                    if (mMixPage != null) {
                        mRegisterPages = mMixPage.getJSONArray("registerPages");
                    }
                }
            }
        }
    }

    @Override
    public void setup(Bundle params, Bundle cryptoParams, EngineSetupCallback callback) {

    }

    @Override
    public String getEngineType() {
        return EngineType.MIX.name();
    }

    @Override
    protected void initEngine(InitParams initParams, ABSTriverEngineInitCallback initCallback) {
        // Success is reported first, whatever the outcome of the UC core check below. That check
        // runs only when a tab container config exists and has it enabled.
        initCallback.success();

        ITabContainerConfig config = PHAGlobal.instance().tabContainerConfig();
        if (config == null || !config.enableInitCheck()) {
            return;
        }

        try {
            if (!WVCore.getInstance().isUCSupport()) {
                LogUtils.logi("WVCore is not inited");
                // The timeout is in seconds, so a value of 3 becomes a wait of 3000 ms. If the
                // core is not prepared by then, the method returns anyway, and an interrupt is
                // only printed.
                int initCheckTimeout = config.initCheckTimeout();
                final CountDownLatch cdl = new CountDownLatch(1);
                // The latch is released from the core's prepared callback, so await returns as
                // soon as the UC core is ready.
                WVCore.getInstance().initUCCore(this.getApplication(), new CoreEventCallback() {
                    @Override
                    public void onUCCorePrepared() {
                        super.onUCCorePrepared();
                        LogUtils.logi("WVCore onUCCorePrepared");
                        cdl.countDown();
                    }
                });
                cdl.await(initCheckTimeout * 1000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needWorker() {
        return false;
    }

    @Override
    protected Render renderCreate(Activity activity,  Node page, CreateParams createParams) {

        // The global V2 switch is checked first. When start params exist it is then refined by the
        // start URL "ori_url", so that URL decides only in cases where the switch is on.
        boolean useNewV2 = PHAGlobal.instance().isOpenV2_triver();

        if (useNewV2 && createParams != null && createParams.startParams != null) {
            String ori_url = createParams.startParams.getString("ori_url");
            useNewV2 = PHAGlobal.instance().isOpenV2_triver(ori_url);
        }
        String pageType = "";
        JSONObject pushWindowParam = null;
        Page pageN = (Page) page;
        // Matching runs only for a Page node when a registerPages table exists. Otherwise control
        // falls to the PHA choice at the end, with no pushWindowParam.
        if (pageN != null && mRegisterPages != null) {
            if (!TextUtils.isEmpty(createParams.createUrl)) {
                //筛选出目标页面配置
                for (int i = 0; i < mRegisterPages.size(); i++) {
                    JSONObject pageItem = mRegisterPages.getJSONObject(i);
                    String path = null;
                    try {
                        // Both paths are parsed from the same createUrl. A parse failure leaves
                        // the path null and is only printed.
                        path = Uri.parse(createParams.createUrl).getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String urlFragmentPath = null;
                    try {
                        urlFragmentPath = Uri.parse(Uri.parse(createParams.createUrl).getEncodedFragment()).getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (pageItem != null) {
                        String pagePath = pageItem.getString("pagePath");
                        if (TextUtils.equals(path, pagePath) || TextUtils.equals(path, "/" + pagePath) || TextUtils.equals(urlFragmentPath, pagePath) || TextUtils.equals(urlFragmentPath, "/" + pagePath)) {
                            createParams.createUrl = pageItem.getString("pageUrl");
                            pageType = pageItem.getString("pageType");
                            break;
                        }
                    }
                }
                //还是没有匹配上的pageType，去找urlParam
                if (TextUtils.isEmpty(pageType)) {
                    pageType = TRiverUrlUtils.getUrlParamByKey(createParams.createUrl, "triver_page_engine_type");
                }

                if (createParams != null && createParams.startParams != null) {
                    Uri.Builder builder = Uri.parse(createParams.createUrl).buildUpon();
                    try {
                        // Parameters passed by pushWindow take precedence. Only when they are
                        // absent are the app's own URL params copied onto the page URL.
                        pushWindowParam = (JSONObject) createParams.startParams.getSerializable("pushWindowParam");

                        if (pushWindowParam == null) {
                            Map<String, String> startParams = TRiverUrlUtils.getAllUrlParam(pageN.getApp());

                            Set<Map.Entry<String, String>> sets = startParams.entrySet();

                            for (Map.Entry<String, String> setItem : sets) {
                                if (setItem.getKey() != null && builder != null) {
                                    try {
                                        builder = builder.appendQueryParameter(setItem.getKey().toString(),
                                                startParams.get(setItem.getKey()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            for (Map.Entry<String, Object> setItem : pushWindowParam.entrySet()) {
                                if (setItem.getKey() != null && builder != null) {
                                    try {
                                        Object obj = pushWindowParam.get(setItem.getKey());
                                        // Nested JSON objects and arrays are skipped, and so are
                                        // null values. Other values are appended through toString,
                                        // so a number 5 becomes "5".
                                        if (!(obj instanceof JSON) && obj != null) {
                                            builder = builder.appendQueryParameter(setItem.getKey().toString(),
                                                    obj.toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (builder != null) {
                            // createUrl now carries the added params, and the render constructors
                            // read it from createParams.
                            createParams.createUrl = builder.build().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The render is chosen as follows: "weex" gives WeexRender and "h5" gives H5Render.
            // Any other type, including an empty one, gives PHARenderNew or PHARenderV2 according
            // to useNewV2.
            if (TextUtils.equals(pageType, "weex")) {
                return new WeexRender(this, activity, (DataNode) page, createParams,pushWindowParam);
            } else if (TextUtils.equals(pageType, "h5")){
                return new H5Render(this, activity, (DataNode) page, createParams,pushWindowParam);
            } else if (useNewV2) {
                return new PHARenderNew(this, activity, (DataNode) page, createParams,pushWindowParam);
            } else {
                return new PHARenderV2(this, activity, (DataNode) page, createParams,pushWindowParam);
            }
        }
        if (useNewV2) {
            return new PHARenderNew(this, activity, (DataNode) page, createParams,null);
        } else {
            return new PHARenderV2(this, activity, (DataNode) page, createParams,null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tab container is kept in the engine's data store, and it is destroyed here together
        // with the engine.
        ITabContainer tabContainer = this.getData(ITabContainer.class);
        if (tabContainer != null) {
            tabContainer.onDestroy();
        }
        // The handlers on the process-wide PHA adapter are cleared, so the global adapter keeps
        // none of them set once this engine ends.
        PHAAdapter adapter = PHAGlobal.instance().adapter();
        if (adapter != null) {
            adapter.setTabContainerHandler(null);
            adapter.setDowngradeHandler(null);
            adapter.setLoadCallbackHandler(null);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
