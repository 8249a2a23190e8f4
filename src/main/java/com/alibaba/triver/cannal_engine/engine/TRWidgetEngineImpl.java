/*
 * Sets up and drives the engine for widget pages. setup registers the JS API handler under the
 * module name "canal", once with the Weex engine and once with the MUS engine. initEngine reports
 * success or failure based on whether the UC web core is ready. renderCreate chooses a render
 * implementation from the page's widget version, checking 3.0 first, then 2.0, and otherwise using
 * 1.0. The engine declares no worker, returns no instance id and reports itself as not ready.
 */
package com.alibaba.triver.cannal_engine.engine;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.triver.cannal_engine.jsapi.TRWidgetJSAPIHandler;
import com.alibaba.triver.cannal_engine.jsapi.TRWidgetJSAPIHandlerV3;
import com.alibaba.triver.cannal_engine.render.TRWidgetRenderImpl;
import com.alibaba.triver.cannal_engine.render.TRWidgetRenderImplV2;
import com.alibaba.triver.cannal_engine.render.TRWidgetRenderImplV3;
import com.alibaba.triver.kernel.ABSTriverEngine;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.taobao.android.weex_framework.MUSEngine;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.io.Serializable;

public class TRWidgetEngineImpl extends ABSTriverEngine implements Serializable {

    public TRWidgetEngineImpl(String trWidgetId, Node node) {
        super(trWidgetId, node);
    }


    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public void setup(Bundle extraData, Bundle appOptions, EngineSetupCallback callback) {
        try {
            WXSDKEngine.registerModule("canal", TRWidgetJSAPIHandler.class, false);
            MUSEngine.registerModule("canal", TRWidgetJSAPIHandlerV3.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needWorker() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }


    @Override
    protected void initEngine(InitParams params, ABSTriverEngineInitCallback callback) {
        RVTraceUtils.traceBeginSection("TRWidget_Engine_init");
        boolean isUCInit = WMLTRWebView.isU4Core();
        if (!isUCInit) {
            //waitUC
            WMLTRWebView.waitForU4Core();
            long waitUCInitTime = TROrangeController.waitUCInitTime();
            if (waitUCInitTime > 0) {
                boolean isUC =  WMLTRWebView.isU4Core();
                if (isUC) {
                    callback.success();
                } else {
                    callback.fail("-9001", "uc core init fail");
                }
            } else {
                callback.success();
            }
            RVTraceUtils.traceEndSection("TRWidget_Engine_init");
            return;
        }

        callback.success();
        RVTraceUtils.traceEndSection("TRWidget_Engine_init");
    }


    @Override
    protected Render renderCreate(Activity activity, Node node, CreateParams params) {

        Page mPage = (Page) node;
        LaunchMonitorData subMonitorData = LaunchMonitorUtils.getSubMonitorData(mPage);
        if (subMonitorData != null && !subMonitorData.containsKey("renderStart")) {
            subMonitorData.addPoint("renderStart");
        }
        //widget3.0
        if (TRiverUtils.isWidget3(mPage)) {
            return new TRWidgetRenderImplV3(this, activity, (Page) node, params);
        }

        //widget2.0
        if (TRiverUtils.isWidget2(mPage)) {
            return new TRWidgetRenderImplV2(this, activity, (Page) node, params);
        }

        //widget1.0
        return new TRWidgetRenderImpl(this, activity, (Page) node, params);
    }


}
