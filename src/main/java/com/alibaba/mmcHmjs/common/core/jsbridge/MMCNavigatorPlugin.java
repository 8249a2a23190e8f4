/*
 * Handles navigation requests that web pages send through the WindVane JavaScript bridge, acting
 * on the page's web view or its host activity. execute parses the params as JSON and resolves the
 * web view, host activity, application context and handler from the callback context. It then
 * routes the action name to a single helper. Each helper either reports success on the callback
 * and returns true, or returns false so the bridge treats the call as unhandled. isAlive, goBack
 * and clearHistory cover the two concrete web view types. closeAfterNewPage defers a back
 * navigation until another activity resumes.
 */
package com.alibaba.mmcHmjs.common.core.jsbridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.util.AppUtil;

/**
 * 页面导航管理组件
 */
public class MMCNavigatorPlugin extends BaseWvPlugin {

    private static final String METHOD_RELOAD = "reload";
    private static final String METHOD_BACK = "back";
    private static final String METHOD_LOAD = "load";
    private static final String METHOD_CLEAR_HISTORY = "clearHistory";
    private static final String METHOD_CLOSE_AFTER_NEW_PAGE = "closeAfterNewpage";

    private static final String METHOD_OPEN = "open";

    @Override
    public boolean execute(String action, String params, WVCallBackContext context) {
        // A null parse result rejects every action, including reload and back, which read nothing
        // from the JSON.
        JSONObject json = JSONUtil.parseSafe(params);
        if (json == null) {
            return false;
        }
        IWVWebView webView = getWebView(context);
        final Activity activity = getHost(context);
        Context appContext = getContext(context);
        IBaseHandler handler = getBaseHandler(context);
        // Any action name not listed here falls through to return false.
        switch (action) {
            case METHOD_RELOAD:
                return reload(webView, context);
            case METHOD_BACK:
                return back(activity, context, webView);
            case METHOD_LOAD:
                return load(handler, json, webView, context);
            case METHOD_OPEN:
                return open(handler, json, appContext, webView, context);
            case METHOD_CLEAR_HISTORY:
                return clearHistory(handler, json, activity, webView, context);
            case METHOD_CLOSE_AFTER_NEW_PAGE:
                return closeAfterNewPage(activity, webView, context);
        }
        return false;
    }

    /**
     * Only a live web view is refreshed; otherwise false is returned and the callback is never
     * answered.
     */
    private boolean reload(IWVWebView webView, WVCallBackContext context) {
        if (!isAlive(webView)) {
            return false;
        }
        webView.refresh();
        context.success();
        return true;
    }

    /**
     * The activity's own back handling runs first, so the host decides whether to pop web history
     * or finish. Web history is stepped back directly only when there is no activity. An
     * IllegalStateException from onBackPressed is swallowed, and success is still reported.
     */
    private boolean back(Activity activity, WVCallBackContext context, IWVWebView webView) {
        if (activity != null) {
            try {
                activity.onBackPressed();
            } catch (IllegalStateException e) {
            }
        } else {
            if (!isAlive(webView)) {
                return false;
            }
            goBack(webView);
        }
        context.success();
        return true;
    }

    /**
     * The URL comes from the "url" key. When a handler exists and shouldInterceptWebViewUrl
     * returns true, the web view does not load the URL. Success is reported in both cases.
     */
    private boolean load(IBaseHandler handler, JSONObject json, IWVWebView webView, WVCallBackContext context) {
        if (!isAlive(webView)) {
            return false;
        }
        String url = json.getString("url");
        if (handler == null || !handler.shouldInterceptWebViewUrl(webView, url)) {
            webView.loadUrl(url);
        }
        context.success();
        return true;
    }

    /**
     * Opening is delegated entirely to the handler, so without one the call returns false.
     */
    private boolean open(IBaseHandler handler, JSONObject json, Context appContext, IWVWebView webView, WVCallBackContext context) {
        if (handler == null) {
            return false;
        }
        String url = json.getString("url");
        handler.open(appContext, webView, url, null, -1);
        context.success();
        return true;
    }

    /**
     * Only WVWebView (isAlive) and WVUCWebView (isLive) are recognised. A null web view or any
     * other implementation counts as not alive, which makes reload and load return false.
     */
    private boolean isAlive(IWVWebView webView) {
        if (webView == null) {
            return false;
        }
        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).isAlive();
        } else if (webView instanceof WVUCWebView) {
            return ((WVUCWebView) webView).isLive();
        }
        return false;
    }

    /**
     * Other web view types are silently ignored.
     */
    private void goBack(IWVWebView webView) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).goBack();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).goBack();
        }
    }

    /**
     * The handler clears the native activity stack, with index and len defaulting to -1 when
     * absent. Then the web view's own history is cleared if the view is alive. Success is reported
     * even when neither step ran.
     */
    private boolean clearHistory(IBaseHandler handler, JSONObject json, Activity activity, IWVWebView webView, WVCallBackContext context) {
        if (handler != null) {
            int index = JSONUtil.getInt(json, "index", -1);
            int len = JSONUtil.getInt(json, "len", -1);
            handler.clearActivityStack(activity, index, len);
        }
        if (isAlive(webView)) {
            clearHistory(webView);
        }
        context.success();
        return true;
    }

    /**
     * Works like goBack, doing nothing for unrecognised web view types.
     */
    private void clearHistory(IWVWebView webView) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).clearHistory();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).clearHistory();
        }
    }

    /**
     * 下一个Activity恢复时关闭当前页面
     */
    private boolean closeAfterNewPage(final Activity activity, final IWVWebView webView, final WVCallBackContext context) {
        // Registers a one-shot listener on the application. The first onActivityResumed of any
        // activity triggers back on the captured page. Success is reported at once, before that
        // back navigation has happened.
        AppUtil.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity newActivity) {
                // The callback parameter is named newActivity, so activity here is the captured
                // page rather than the one just resumed.
                if (activity != null) {
                    try {
                        activity.onBackPressed();
                    } catch (Exception e) {
                    }
                } else if (isAlive(webView)) {
                    goBack(webView);
                }
                // Unregistering after the first resume makes the back action run only once per
                // call.
                AppUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

        });
        context.success();
        return true;

    }
}
