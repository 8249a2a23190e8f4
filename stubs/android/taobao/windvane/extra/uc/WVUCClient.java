// Stand-in for WindVane's UC extra client (outside SDK, not fetched): bound to its web view.
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.extension.UCClient;

public class WVUCClient extends UCClient {
    protected IWVWebView mWebView;

    public WVUCClient(IWVWebView webView) {
        mWebView = webView;
    }
}
