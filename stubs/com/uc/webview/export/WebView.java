// Stand-in for the UC web core's WebView (outside SDK, not fetched): a frame around an android
// WebView core (Robolectric records what it loads) with the UC client types handed its events.
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.UCExtension;

/**
 * A FrameLayout that fills itself with one android WebView and forwards loading, navigation,
 * scripting, cache and lifecycle calls to it. Inner android clients relay only URL overriding,
 * page start, page finish, progress and title to the UC clients, reading the client fields when
 * each event fires, so a client set after construction still receives them and a null client gets
 * nothing. getCurrentViewCoreType always reports CORE_TYPE_ANDROID, and coreDestroy does the same
 * as destroy.
 */
public class WebView extends FrameLayout {
    public static final int CORE_TYPE_ANDROID = 2;

    private final android.webkit.WebView coreView;
    private final WebSettings settings;
    private final UCExtension ucExtension = new UCExtension();
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        coreView = new android.webkit.WebView(context);
        addView(coreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(coreView.getSettings());
        coreView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return webViewClient != null && webViewClient.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                if (webViewClient != null) {
                    webViewClient.onPageStarted(WebView.this, url, favicon);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (webViewClient != null) {
                    webViewClient.onPageFinished(WebView.this, url);
                }
            }
        });
        coreView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                if (webChromeClient != null) {
                    webChromeClient.onProgressChanged(WebView.this, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                if (webChromeClient != null) {
                    webChromeClient.onReceivedTitle(WebView.this, title);
                }
            }
        });
    }

    public View getCoreView() {
        return coreView;
    }

    public int getCurrentViewCoreType() {
        return CORE_TYPE_ANDROID;
    }

    public UCExtension getUCExtension() {
        return ucExtension;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    public void setDownloadListener(final DownloadListener listener) {
        coreView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void loadUrl(String url) {
        coreView.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        coreView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void postUrl(String url, byte[] postData) {
        coreView.postUrl(url, postData);
    }

    public String getUrl() {
        return coreView.getUrl();
    }

    public String getTitle() {
        return coreView.getTitle();
    }

    public void reload() {
        coreView.reload();
    }

    public boolean canGoBack() {
        return coreView.canGoBack();
    }

    public void goBack() {
        coreView.goBack();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        coreView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        coreView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        coreView.removeJavascriptInterface(name);
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = coreView.getHitTestResult();
        return new HitTestResult(r == null ? HitTestResult.UNKNOWN_TYPE : r.getType(), r == null ? null : r.getExtra());
    }

    public void clearHistory() {
        coreView.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        coreView.clearCache(includeDiskFiles);
    }

    public void onPause() {
        coreView.onPause();
    }

    public void onResume() {
        coreView.onResume();
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        coreView.setVerticalScrollbarOverlay(overlay);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** Destroys the web core (here: the whole view). */
    public void coreDestroy() {
        destroy();
    }

    public void destroy() {
        coreView.destroy();
    }

    /** Stand-in for the UC hit-test result: the type and extra of what was touched. */
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        private final int type;
        private final String extra;

        public HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }
}
