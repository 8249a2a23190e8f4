// Stand-in for WindVane's UC-core web view (outside SDK, not fetched): the UC WebView stand-in
// (an android WebView core inside) with the WindVane container calls on top.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class WVUCWebView extends WebView implements IWVWebView {
    private final WVUIModel wvUIModel = new WVUIModel(this);
    private final Map<String, Object> jsObjects = new HashMap<>();
    private String dataOnActive;
    private boolean live = true;

    public WVUCWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        WVStandardEventCenter.addWebView(this);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        WVStandardEventCenter.addWebView(this);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getSettings().setJavaScriptEnabled(true);
        WVStandardEventCenter.addWebView(this);
    }

    private String bizCode;
    private Object performanceDelegate;

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setPerformanceDelegate(Object delegate) {
        this.performanceDelegate = delegate;
    }

    /** Runs a script in the current page before the page's own scripts need it. */
    public void injectJsEarly(String js) {
        evaluateJavascript(js, null);
    }

    public static boolean getUCSDKSupport() {
        return WVCore.getInstance().isUCSupport();
    }

    public static boolean isWebViewMultiProcessEnabled() {
        return false;
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public boolean isLive() {
        return live;
    }

    @Override
    public void destroy() {
        live = false;
        WVStandardEventCenter.removeWebView(this);
        super.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WVPluginManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void refresh() {
        reload();
    }

    private android.taobao.windvane.webview.IAttachBottom attachBottomListener;

    public void setAttachBottomListener(android.taobao.windvane.webview.IAttachBottom listener) {
        this.attachBottomListener = listener;
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public int getPageLoadedCount() {
        return 0;
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void fireEvent(String event, String data) {
        evaluateJavascript(WVWebView.eventScript(event, data));
    }

    @Override
    public String getDataOnActive() {
        return dataOnActive;
    }

    @Override
    public void setDataOnActive(String data) {
        dataOnActive = data;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showLoadingView() {
        wvUIModel.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        wvUIModel.hideLoadingView();
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        return false;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean enable) {
    }

    @Override
    public boolean canUseUrlConfig() {
        return false;
    }

    @Override
    public void setUrlConfigSwitch(boolean enable) {
    }

    @Override
    public void setAllowAllOpen(boolean allow) {
    }

    @Override
    public boolean allowAllOpen() {
        return false;
    }

    @Override
    public void addJsObject(String key, Object value) {
        jsObjects.put(key, value);
    }

    @Override
    public Object getJsObject(String key) {
        return jsObjects.get(key);
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    @Override
    public boolean _post(Runnable runnable) {
        return new Handler(Looper.getMainLooper()).post(runnable);
    }
}
