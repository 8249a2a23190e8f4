/*
 * Base class for embedding a mini-app view inside a host FragmentActivity. The constructor sets up
 * the container runtime, and renderView(Uri, Bundle) turns a mini-app URI into render and start
 * params for the inherited renderView. The override-only methods pass straight to EmbedViewHelper,
 * and preparation uses the same LaunchPrepareController as the full-screen launch path.
 */
package com.alibaba.triver;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.view.EmbedViewHelper;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.logger.InitializerPrinter;
import com.alibaba.triver.resource.LaunchPrepareController;
import com.alibaba.triver.utils.CommonUtils;

public abstract class TriverViewHelper extends EmbedViewHelper {

    private Activity mActivity;
    /**
     * Reset at the start of each renderView(Uri, Bundle) call; visible to subclasses for timing.
     */
    protected long viewCreateElapsed;

    public TriverViewHelper(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        mActivity = fragmentActivity;
        // The printer is set before init so that initialisation output goes through it.
        RVInitializer.setPrinter(new InitializerPrinter());
        RVInitializer.init(fragmentActivity.getApplicationContext());
    }

    /**
     * 根据 Uri 渲染视图
     *
     * @param uri    uri of miniapp
     * @param params params bundle
     * @return is Success
     */
    public boolean renderView(Uri uri, Bundle params) {
        // The trace section is ended on each of the three return paths.
        RVTraceUtils.traceBeginSection("TR_ViewHelper_RenderView");
        viewCreateElapsed = SystemClock.elapsedRealtime();
        if (null != uri) {
            String appId = TRiverUtils.getAppId(uri);
            // Without an app id, an error is logged and nothing is rendered.
            if (TextUtils.isEmpty(appId)) {
                RVProxy.get(RVMonitor.class).errorLog("WXAriverComponent",
                        "appid is empty",
                        "WXAriverComponent", appId, "", null);
                RVTraceUtils.traceEndSection("TR_ViewHelper_RenderView");
                return false;
            }
            // Later writes win. The defaults (ori_url, polyfill flag, session id) come first, then
            // caller params, then the debug flag, then the URI query. For example, params page=x
            // with "?page=y " yields page "y".
            Bundle renderParams = new Bundle();
            renderParams.putString("ori_url", uri.toString());
            renderParams.putString("enablePolyfillWorker", "true");
            String sessionId = TRiverUtils.generateSessionId(appId);
            AppManagerUtils.setSessionId(sessionId, renderParams);
            if (params != null) {
                renderParams.putAll(params);
            }
            if (CommonUtils.isApkDebug(mActivity)) {
                renderParams.putString("debug", "framework");
            }
            for (String key : uri.getQueryParameterNames()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = uri.getQueryParameter(key);
                // Empty query values are skipped, so they cannot clear a value set earlier.
                if (!TextUtils.isEmpty(value)) {
                    renderParams.putString(key, value.trim());
                }
            }

            Bundle startParams = new Bundle();
            // "_debug" is removed after the merge, so neither params nor the query can pass it
            // through.
            renderParams.remove("_debug");
            // The start timestamp is taken from the caller's params, or 0 when there is none.
            startParams.putLong("jumpAppStartTimeStamp", params != null ? params.getLong("jumpAppStartTimeStamp", 0) : 0);
            startParams.putString("containerType", "embedView");
            renderView(appId, renderParams, startParams);
            RVTraceUtils.traceEndSection("TR_ViewHelper_RenderView");
            return true;
        }
        RVTraceUtils.traceEndSection("TR_ViewHelper_RenderView");
        return false;
    }

    @Override
    public void renderView(String appId, Bundle renderParams, Bundle startParams) {
        super.renderView(appId, renderParams, startParams);
    }

    @Override
    public void startApp(PrepareCallbackParam param) {
        super.startApp(param);
    }

    @Override
    protected PrepareController createPrepareController(PrepareContext context, PrepareCallback callback) {
        return new LaunchPrepareController(context, callback);
    }
}
