/*
 * Sends one "Canvas" stat under "Triver" through the app monitor proxy, tagged with OS, widget
 * type, widget url, mini app id and a widget flag. The WXSDKInstance overload finds the App
 * through render, then page, then app, and hands it to the App overload. That overload writes
 * "unknown" for the url and app id when the app is null. Every Throwable raised while reporting is
 * caught and logged, so callers never see a failure.
 */
package com.alibaba.triver.cannal_engine.canvas;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.common.WidgetCommonUtils;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.taobao.weex.WXSDKInstance;

final class FCanvasWidgetAPMUtils {
    
    private static final String TAG = "FCanvasWidgetAPMUtils";

    private FCanvasWidgetAPMUtils() {
        
    }

    static void commit(WXSDKInstance weexInstance, int widgetType) {
        // A null instance sends nothing, but an instance whose render or page is missing still
        // sends a stat with "unknown" values.
        if (weexInstance == null) {
            return;
        }

        commit(
            getAppFrom(weexInstance),
            widgetType
        );
    }

    static void commit(App app, int widgetType) {
        try {
            // The widget url comes from the "ori_url" start param, defaulting to "unknown" when it
            // is absent.
            String widgetUrl = app == null
                ? "unknown"
                : app.getStartParams().getString("ori_url", "unknown");
            String appId = app == null
                ? "unknown"
                : app.getAppId();
            
            JSONObject dimension = new JSONObject();
            
            dimension.put("OS", "Android");
            dimension.put("widgetType", String.valueOf(widgetType));
            dimension.put("widgetUrl", widgetUrl);
            dimension.put("miniAppId", appId);
            dimension.put("isWidget", "1");

            // Dimensions only; the measures object is sent empty.
            RVProxy.get(ITriverAppMonitorProxy.class)
                .trackStat(
                    "Triver",
                    "Canvas",
                    dimension,
                    new JSONObject()
                );

            RVLogger.d(TAG, "commit FCanvas Widget apm info success...");
        } catch (Throwable t){

            RVLogger.e(TAG, "unexpected error when execute FCanvasWidgetAPMUtils#commit function", t);
        }
    }

    private static App getAppFrom(WXSDKInstance weexInstance) {
        Render render = WidgetCommonUtils.getRenderFromWeexInstance(weexInstance);

        if (render == null) {
            return null;
        }

        // The render's page is cast to Page to reach its App.
        Page page = (Page) render.getPage();

        if (page == null) {
            return null;
        }

        return page.getApp();
    }
}
