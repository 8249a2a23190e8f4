// Stand-in for WindVane's system-core web view (outside SDK, not fetched): an android WebView
// (Robolectric records what it loads) with the WindVane container calls on top.
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WVWebView extends WebView implements IWVWebView {
    private final WVUIModel wvUIModel = new WVUIModel(this);
    private final Map<String, Object> jsObjects = new HashMap<>();
    private String dataOnActive;
    private boolean alive = true;

    public WVWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        WVStandardEventCenter.addWebView(this);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        WVStandardEventCenter.addWebView(this);
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public boolean isAlive() {
        return alive;
    }

    @Override
    public void destroy() {
        alive = false;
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
        evaluateJavascript(eventScript(event, data));
    }

    /** the script the container runs to hand a native event to the page */
    public static String eventScript(String event, String data) {
        return "javascript:(function(){var e=document.createEvent('HTMLEvents');e.initEvent('" + event
                + "',false,true);e.param=" + (data == null ? "{}" : data) + ";document.dispatchEvent(e);})();";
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
