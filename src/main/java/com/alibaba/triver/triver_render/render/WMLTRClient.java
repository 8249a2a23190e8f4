/*
 * Connects the UC WebView to a mini-app page for two jobs: recording the UC T2 paint time and
 * hosting native embedded views. onWebViewEvent reads the event's "ts" value and records it in the
 * app's and the page's launch monitor data. Non-shop apps also get a performance-tracker entry.
 * getEmbedView creates the native view through the page's embed view manager and wraps it for UC.
 * It also registers listeners that look the view up again by its "id" on each callback. Both paths
 * reach the page only through a weak reference, so each step checks for null.
 */
package com.alibaba.triver.triver_render.render;

import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCClient;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVPerformanceTracker;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.triver_render.view.UCEmbedViewWrapper;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedViewContainer;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WMLTRClient extends WVUCClient {
    private static final String TAG = "WMLTRClient";

    /**
     * Weak, so this client does not keep the page alive; every lookup must handle a collected
     * page.
     */
    private WeakReference<Page> mPageWeakReference;

    public WMLTRClient(IWVWebView iWVWebView, Page page) {
        super(iWVWebView);
        mPageWeakReference = new WeakReference<>(page);
    }

    /**
     * The param is cast to Map; a non-Map param throws, and the throwable is caught below and only
     * logged.
     */
    @Override
    public void onWebViewEvent(WebView webView, int eventId, Object param) {
        boolean enableT2PaintUpload = TROrangeController.enableT2PaintUpload();
        // event 14 always reports the T2 time, event 13 only when enabled by configuration
        if (eventId == 14 || (eventId == 13 && enableT2PaintUpload)) {
            try {
                String t2time = "0";
                // If "ts" is absent, t2time stays "0", so 0 is recorded. A non-numeric value makes
                // parseLong throw, which skips the remaining records.
                if (((Map) param).containsKey("ts")) {
                    t2time = (String) ((Map) param).get("ts");
                }

                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "uc_t2_time = " + t2time);

                Page page = mPageWeakReference.get();
                App app = null;
                if (page != null) {
                    app = page.getApp();
                }
                if (app != null) {
                    //non-shop:record uc_t2_time
                    if (app != null && app.getData(LaunchMonitorData.class) != null && !TRiverUrlUtils.isShop(app)) {
                        LaunchMonitorData data = app.getData(LaunchMonitorData.class);
                        if (data != null && !data.containsKey("uc_t2_time")) {
                            data.addPoint("uc_t2_time", Long.valueOf(Long.parseLong(t2time)));
                        }
                        // Converts the wall-clock ts into the elapsedRealtime time base. For
                        // example, elapsed 5000, now 1,000,000 and ts 999,700 give 5000 − 300 =
                        // 4700.
                        long isnowTime = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - Long.parseLong(t2time));
                        RVProxy.get(RVPerformanceTracker.class).track(app, app.getStartUrl(), "uc_t2_time", isnowTime);
                    }
                    //record uc_t2_time
                    LaunchMonitorData data = app.getData(LaunchMonitorData.class);
                    // Unlike "uc_t2_time", this point is written for shop and non-shop apps alike,
                    // and with no containsKey check, so it runs on every qualifying event.
                    if (data != null) {
                        data.addPoint("real_uc_t2_time", Long.valueOf(Long.parseLong(t2time)));
                    }
                    //non-shop:record uc_t2_time
                    if (page != null && !TRiverUrlUtils.isShop(app)) {
                        // The page-level "uc_t2_time" is written only once per page monitor
                        // record, and only for non-shop apps.
                        LaunchMonitorData pageData = (LaunchMonitorData) LaunchMonitorUtils.getPageMonitorData(page);
                        if (pageData != null && !pageData.containsKey("uc_t2_time")) {
                            pageData.addPoint("uc_t2_time", Long.valueOf(Long.parseLong(t2time)));
                        }
                    }
                }

            } catch (Throwable throwable) {
                RVLogger.w(TAG, throwable.getMessage());
            }
        }
    }

    /**
     * Resolves the live embed view by the config's "id" through the page's embed view manager.
     * Returns null if the config, id, page, page context or manager is missing.
     */
    private IEmbedView getEmbedViewImpl(EmbedViewConfig embedViewConfig) {
        if (embedViewConfig == null || embedViewConfig.mObjectParam == null) {
            return null;
        }
        String viewId = (String) embedViewConfig.mObjectParam.get("id");
        if (TextUtils.isEmpty(viewId)) {
            return null;
        }
        // Each get() can return a different result once the page is collected, hence the repeated
        // checks along the whole chain.
        if (mPageWeakReference == null || mPageWeakReference.get() == null || mPageWeakReference.get().getPageContext() == null || mPageWeakReference.get().getPageContext().getEmbedViewManager() == null) {
            return null;
        }
        return mPageWeakReference.get().getPageContext().getEmbedViewManager().findViewById(viewId);
    }

    /**
     * Returns a UCEmbedViewWrapper around the created native view, or null if the page is gone,
     * creation fails or any exception occurs.
     */
    @Override
    public com.uc.webview.export.extension.IEmbedView getEmbedView(final EmbedViewConfig embedViewConfig, IEmbedViewContainer iEmbedViewContainer) {
        try {
            RVLogger.e(TAG, "getEmbedView in");
            // The listeners are registered before the page check below, so they stay set even when
            // this method returns null. Each one resolves the view lazily and does nothing if the
            // view cannot be found.
            iEmbedViewContainer.setOnStateChangedListener(new IEmbedViewContainer.OnStateChangedListener() {

                @Override
                public void onAttachedToWebView() {
                    IEmbedView temp = getEmbedViewImpl(embedViewConfig);
                    if (temp != null) {
                        temp.onAttachedToWebView();
                    }
                }

                @Override
                public void onDetachedFromWebView() {
                    IEmbedView temp = getEmbedViewImpl(embedViewConfig);
                    if (temp != null) {
                        temp.onDetachedToWebView();
                    }
                }

                @Override
                public void onDestroy() {
                    IEmbedView temp = getEmbedViewImpl(embedViewConfig);
                    if (temp != null) {
                        temp.onDestroy();
                    }
                }

            });
            iEmbedViewContainer.setOnParamChangedListener(new IEmbedViewContainer.OnParamChangedListener() {

                @Override
                public void onParamChanged(String[] oldParamValues, String[] newParamValues) {
                    IEmbedView temp = getEmbedViewImpl(embedViewConfig);
                    if (temp != null) {
                        temp.onParamChanged(oldParamValues, newParamValues);
                    }
                }
            });
            iEmbedViewContainer.setOnVisibilityChangedListener(new IEmbedViewContainer.OnVisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    IEmbedView temp = getEmbedViewImpl(embedViewConfig);
                    if (temp != null) {
                        temp.onEmbedViewVisibilityChanged(visibility);
                    }
                }
            });
            if (mPageWeakReference.get() == null) {
                return null;
            }
            String viewId = (String) embedViewConfig.mObjectParam.get("id");
            String componentName = (String) embedViewConfig.mObjectParam.get("type");

            // Empty id or type is only logged; createView is still called with those values.
            if (TextUtils.isEmpty(viewId) || TextUtils.isEmpty(componentName)) {
                RVLogger.w(TAG, "getEmbedView error params");
            }

            IEmbedView trView = mPageWeakReference.get().getPageContext().getEmbedViewManager().createView(viewId, componentName);
            if (trView == null) {
                RVLogger.e(TAG, "Create iEmbedView fail");
                return null;
            }
            // Stores the id of the most recently created embed view in the page's scene params
            // under "embedViewId".
            mPageWeakReference.get().getSceneParams().putString("embedViewId", viewId);
            // UC's numeric embed view id is passed to the view as a string, together with the
            // requested size, type and object params.
            View embedView = trView.getView(embedViewConfig.mWidth, embedViewConfig.mHeight, String.valueOf(embedViewConfig.mEmbedViewID), embedViewConfig.mType, embedViewConfig.mObjectParam);
            return new UCEmbedViewWrapper(embedView, trView);
        } catch (Exception e) {
            RVLogger.e(TAG, "getEmbedView exception:", e);
        }
        return null;
    }
}
