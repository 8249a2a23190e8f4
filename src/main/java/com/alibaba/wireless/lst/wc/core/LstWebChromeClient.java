/*
 * Lets one subclass handle chrome events from either web core. The public IWVWebView-typed methods
 * are the hooks, and by default the progress and title hooks forward to the matching stock client
 * built in the constructor. The adapters from the two getters route each core's callbacks into
 * these hooks. Prompts are recorded by onBridgeRequest before the stock handling runs, and they
 * stay in mRequests until popRequest takes them. At most one file chooser callback is pending at a
 * time, and onDestroy answers it and drops all tracked requests.
 */
package com.alibaba.wireless.lst.wc.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chrome client for both cores, built like LstWebViewClient: subclasses override the
 * IWVWebView-typed callbacks, and getWebChromeClient()/getUcWebChromeClient() hand each core an
 * adapter that calls them. Bridge requests that arrive as prompts are kept by token for
 * tracking; a file chooser is started with request code 8012, whose result LstWebView hands to
 * mFilePathCallback.
 */
public class LstWebChromeClient {
    /**
     * Package-private so the activity-result code can recognise the chooser's result by this
     * number.
     */
    static final int REQUEST_FILE_CHOOSER = 8012;

    private final Context mContext;
    /**
     * Stock clients that the base onProgressChanged and onReceivedTitle forward to; they are
     * separate objects from the adapters the getters return.
     */
    private WVWebChromeClient mWebChromeClient;
    private WVUCWebChromeClient mUcWebChromeClient;
    /**
     * Keyed by the token parsed from each prompt; a second request with the same token replaces
     * the first.
     */
    private final Map<String, WVMethodContext> mRequests = new ConcurrentHashMap<>();
    /**
     * The callback of the chooser now open, or null when none is pending; package-private so the
     * result can be delivered from outside.
     */
    ValueCallback<Uri[]> mFilePathCallback;

    public LstWebChromeClient(Context context) {
        mContext = context;
        mWebChromeClient = new WVWebChromeClient(context);
        mUcWebChromeClient = new WVUCWebChromeClient(context);
    }

    /**
     * Picks the stock client by the view's core type; a view of neither type is ignored. A
     * subclass that overrides this without calling super skips the stock progress handling.
     */
    public void onProgressChanged(IWVWebView view, int newProgress) {
        if (view instanceof android.webkit.WebView && mWebChromeClient != null)
            mWebChromeClient.onProgressChanged((android.webkit.WebView) view, newProgress);
        else if (view instanceof com.uc.webview.export.WebView && mUcWebChromeClient != null)
            mUcWebChromeClient.onProgressChanged((com.uc.webview.export.WebView) view, newProgress);
    }

    public void onReceivedTitle(IWVWebView view, String title) {
        if (view instanceof android.webkit.WebView && mWebChromeClient != null)
            mWebChromeClient.onReceivedTitle((android.webkit.WebView) view, title);
        else if (view instanceof com.uc.webview.export.WebView && mUcWebChromeClient != null)
            mUcWebChromeClient.onReceivedTitle((com.uc.webview.export.WebView) view, title);
    }

    /**
     * Returning false lets the adapters fall back to the stock console handling; a subclass
     * returns true to consume the message.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /**
     * Keeps the request a prompt carries ("hybrid://Object:token/method?params") until its
     * result comes back.
     */
    protected void onBridgeRequest(IWVWebView view, String message) {
        // Messages not in the bridge format parse to null and are not kept.
        WVMethodContext context = WVMethodContext.parse(message);
        if (context != null) {
            // The page URL is captured when the request arrives, since the page may have moved on
            // by the time the result comes back.
            context.url = view == null ? null : view.getUrl();
            mRequests.put(context.token, context);
        }
    }

    public WVMethodContext popRequest(String token) {
        // Removes as it returns, so each token is handed out at most once; a second call, or a
        // null token, gives null.
        return token == null ? null : mRequests.remove(token);
    }

    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, Intent chooserIntent) {
        // Without an Activity there is nowhere to start the chooser, so false is returned and no
        // callback is kept.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        if (mFilePathCallback != null) {
            // An earlier chooser still waiting is answered with null before it is replaced, so its
            // page is not left waiting forever.
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        // If the start throws (for example, when no app can handle the intent), the callback is
        // cleared and false is returned, so the pending state does not point at a chooser that
        // never opened.
        try {
            ((Activity) mContext).startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
            return true;
        } catch (Exception e) {
            mFilePathCallback = null;
            return false;
        }
    }

    /**
     * Meant for when the page closes: a chooser still waiting gets null, and tracked requests are
     * discarded.
     */
    public void onDestroy() {
        mRequests.clear();
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /**
     * Every call builds a new adapter for the system core; each overridden callback forwards into
     * this object's hooks.
     */
    WVWebChromeClient getWebChromeClient() {
        return new WVWebChromeClient(mContext) {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                LstWebChromeClient.this.onProgressChanged((IWVWebView) view, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                LstWebChromeClient.this.onReceivedTitle((IWVWebView) view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The stock console handling runs only when the hook returns false.
                return LstWebChromeClient.this.onConsoleMessage(consoleMessage)
                        || super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message,
                                      String defaultValue, android.webkit.JsPromptResult result) {
                // The request is recorded first, and the stock prompt handling then still runs, so
                // the bridge call proceeds as usual.
                onBridgeRequest((IWVWebView) view, message);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback,
                                             android.webkit.WebChromeClient.FileChooserParams params) {
                // createIntent builds the chooser intent from the page's file input settings.
                return LstWebChromeClient.this.onShowFileChooser(callback, params.createIntent());
            }
        };
    }

    /**
     * Same as getWebChromeClient, but for the UC core's callback types.
     */
    WVUCWebChromeClient getUcWebChromeClient() {
        return new WVUCWebChromeClient(mContext) {
            @Override
            public void onProgressChanged(com.uc.webview.export.WebView view, int newProgress) {
                LstWebChromeClient.this.onProgressChanged((IWVWebView) view, newProgress);
            }

            @Override
            public void onReceivedTitle(com.uc.webview.export.WebView view, String title) {
                LstWebChromeClient.this.onReceivedTitle((IWVWebView) view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return LstWebChromeClient.this.onConsoleMessage(consoleMessage)
                        || super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(com.uc.webview.export.WebView view, String url, String message,
                                      String defaultValue, com.uc.webview.export.JsPromptResult result) {
                onBridgeRequest((IWVWebView) view, message);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onShowFileChooser(com.uc.webview.export.WebView view, ValueCallback<Uri[]> callback,
                                             com.uc.webview.export.WebChromeClient.FileChooserParams params) {
                return LstWebChromeClient.this.onShowFileChooser(callback, params.createIntent());
            }
        };
    }
}
