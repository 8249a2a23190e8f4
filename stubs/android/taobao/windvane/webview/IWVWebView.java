// Stand-in for WindVane's web view contract (outside SDK, not fetched): what plugins and
// clients call on whichever core (system or UC) shows the page.
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    void loadUrl(String url);

    void refresh();

    String getUrl();

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    int getPageLoadedCount();

    boolean back();

    void fireEvent(String event, String data);

    String getDataOnActive();

    void setDataOnActive(String data);

    View getView();

    void showLoadingView();

    void hideLoadingView();

    void clearCache();

    boolean canUseGlobalUrlConfig();

    void setGlobalUrlConfigSwitch(boolean enable);

    boolean canUseUrlConfig();

    void setUrlConfigSwitch(boolean enable);

    void setAllowAllOpen(boolean allow);

    boolean allowAllOpen();

    void addJsObject(String key, Object value);

    Object getJsObject(String key);

    Context _getContext();

    Context getContext();

    String getUserAgentString();

    void setUserAgentString(String ua);

    boolean _post(Runnable runnable);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
