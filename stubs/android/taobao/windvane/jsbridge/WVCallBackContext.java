// Stand-in for WindVane's JS-bridge call context (outside SDK, not fetched): hands a plugin's
// answer back to the page as the container does (evaluates the WindVane callback script on the
// web view) and keeps the last answer for the caller.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.monitor.WVJsBridgeMonitorInterface;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {
    private final IWVWebView webview;
    private final String token;
    String plugin;
    String method;
    private Boolean succeeded;
    private String result;

    public WVCallBackContext(IWVWebView webview) {
        this(webview, "0");
    }

    public WVCallBackContext(IWVWebView webview, String token) {
        this.webview = webview;
        this.token = token;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public String getToken() {
        return token;
    }

    public void success() {
        success(WVResult.RET_SUCCESS);
    }

    public void success(WVResult result) {
        if (result != null) {
            result.setSuccess();
        }
        success(result == null ? null : result.toJsonString());
    }

    public void success(String json) {
        deliver(true, json == null ? "{}" : json);
    }

    public void error() {
        error(WVResult.RET_FAIL);
    }

    public void error(WVResult result) {
        error(result == null ? null : result.toJsonString());
    }

    public void error(String json) {
        deliver(false, json == null ? "{}" : json);
    }

    public void fireEvent(String event, String data) {
        if (webview != null) {
            webview.fireEvent(event, data);
        }
    }

    public static void fireEvent(IWVWebView webview, String event, String data) {
        if (webview != null) {
            webview.fireEvent(event, data);
        }
    }

    private void deliver(boolean ok, String json) {
        succeeded = ok;
        result = json;
        WVJsBridgeMonitorInterface monitor = WVMonitorService.getJsBridgeMonitor();
        if (monitor != null) {
            monitor.onJsBridgeReturn(webview == null ? null : webview.getUrl(), plugin, method,
                    ok ? WVResult.SUCCESS : WVResult.FAIL, json);
        }
        if (webview != null) {
            webview.evaluateJavascript("javascript:window.WindVane&&window.WindVane." + (ok ? "onSuccess(" : "onFailure(")
                    + token + ",'" + json.replace("\\", "\\\\").replace("'", "\\'") + "');");
        }
    }

    /** true after success, false after error, null before any answer. */
    public Boolean isSucceeded() {
        return succeeded;
    }

    /** the JSON handed back to the page by the last success or error. */
    public String getResult() {
        return result;
    }
}
