/*
 * Adapts two web engines, the system android.webkit WebView and the UC WebView, to one set of
 * engine-neutral callbacks that take IWVWebView and the Lst request and response wrappers. Each
 * public callback checks the runtime type of the view and forwards it, cast back, to the matching
 * delegate in mWebViewClient or mUcWebViewClient; with no match or a null delegate it does nothing
 * or returns false or null. getWebViewClient and getUcWebViewClient go the other way: they build
 * engine clients whose overrides call back into this object, so overriding a public method here
 * changes both engines.
 */
package com.alibaba.wireless.lst.wc.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceResponse;

/**
 * Holds one delegate per engine; each constructor fills whichever delegate is not supplied with a
 * fresh default client built from the context, so both start non-null unless a null client is
 * passed in.
 */
public class LstWebViewClient {
    /**
     * Receives callbacks for UC views; replaced through setWebViewClient(WVUCWebViewClient), and
     * while it is null every UC branch below is skipped.
     */
    private WVUCWebViewClient mUcWebViewClient;
    /**
     * Same role for android.webkit views.
     */
    private WVWebViewClient mWebViewClient;
    /**
     * Kept only so getUcWebViewClient and getWebViewClient can build new adapter clients; final,
     * unlike the two delegates.
     */
    private final Context mContext;

    /**
     * Uses the given UC client and creates a default system client, so a view of either engine
     * still finds a delegate.
     */
    public LstWebViewClient(Context context, WVUCWebViewClient client) {
        mUcWebViewClient = client;
        mWebViewClient = new WVWebViewClient(context);
        mContext = context;
    }

    /**
     * Mirror of the constructor above: the given system client plus a default UC client.
     */
    public LstWebViewClient(Context context, WVWebViewClient client) {
        mWebViewClient = client;
        mUcWebViewClient = new WVUCWebViewClient(context);
        mContext = context;
    }

    /**
     * Both delegates are new default clients built from the same context.
     */
    public LstWebViewClient(Context context) {
        mWebViewClient = new WVWebViewClient(context);
        mUcWebViewClient = new WVUCWebViewClient(context);
        mContext = context;
    }

    /**
     * Replaces only the system delegate; a null argument turns every android.webkit branch into a
     * no-op that returns false or null.
     */
    public void setWebViewClient(WVWebViewClient client) {
        mWebViewClient = client;
    }

    /**
     * Overload picked at compile time from the argument's declared type; replaces only the UC
     * delegate.
     */
    public void setWebViewClient(WVUCWebViewClient client) {
        mUcWebViewClient = client;
    }

    /**
     * Returns the delegate's decision, or false when the view is of neither engine type or its
     * delegate is null.
     */
    public boolean shouldOverrideUrlLoading(
            IWVWebView view, String url) {
        // The android.webkit test runs first, and each branch needs both the type match and a
        // non-null delegate, so a system view whose delegate is null falls through to the UC test
        // instead of returning at once.
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            return mWebViewClient.shouldOverrideUrlLoading( (android.webkit.WebView) view, url );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            return mUcWebViewClient.shouldOverrideUrlLoading( (com.uc.webview.export.WebView) view, url );
        else
            return false;
    }

    /**
     * Same dispatch as above for a void callback; when no branch matches the call is silently
     * dropped.
     */
    public void onPageStarted(
            IWVWebView view, String url, Bitmap favicon) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            mWebViewClient.onPageStarted( (android.webkit.WebView) view, url, favicon );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            mUcWebViewClient.onPageStarted( (com.uc.webview.export.WebView) view, url, favicon );
    }

    public void onPageFinished(IWVWebView view, String url) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            mWebViewClient.onPageFinished( (android.webkit.WebView) view, url );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            mUcWebViewClient.onPageFinished( (com.uc.webview.export.WebView) view, url );
    }

    public void onLoadResource(IWVWebView view, String url) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            mWebViewClient.onLoadResource( (android.webkit.WebView) view, url );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            mUcWebViewClient.onLoadResource( (com.uc.webview.export.WebView) view, url );
    }

    /**
     * The delegate's engine-specific response is wrapped through LstWebResourceResponse.from; null
     * is returned directly only when no branch matches.
     */
    public LstWebResourceResponse shouldInterceptRequest(IWVWebView view, String url) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            return LstWebResourceResponse.from( mWebViewClient.shouldInterceptRequest(
                    (android.webkit.WebView) view, url ) );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            return LstWebResourceResponse.from( mUcWebViewClient.shouldInterceptRequest(
                    (com.uc.webview.export.WebView) view, url ) );
        else
            return null;
    }

    /**
     * The Lst request is unwrapped into the engine's own request type before delegating, and a
     * null request is passed on as null rather than converted.
     */
    public LstWebResourceResponse shouldInterceptRequest(
            IWVWebView view, LstWebResourceRequest request) {
        // The system branch also needs API 21 (LOLLIPOP), where android.webkit.WebResourceRequest
        // was added; below that a system view skips to the UC test and the method ends with null.
        if (view instanceof android.webkit.WebView && mWebViewClient != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return LstWebResourceResponse.from( mWebViewClient.shouldInterceptRequest(
                    (android.webkit.WebView) view,
                    request == null ? null : request.toWebResourceRequest() ) );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            return LstWebResourceResponse.from( mUcWebViewClient.shouldInterceptRequest(
                    (com.uc.webview.export.WebView) view,
                    request == null ? null : request.toUcWebResourceRequest() ) );
        else
            return null;
    }

    /**
     * Uses the int error-code and description form of the callback, forwarded unchanged to
     * whichever engine matches.
     */
    public void onReceivedError(
            IWVWebView view, int errorCode, String description, String failingUrl) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            mWebViewClient.onReceivedError( (android.webkit.WebView) view, errorCode, description,
                    failingUrl );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            mUcWebViewClient
                    .onReceivedError( (com.uc.webview.export.WebView) view, errorCode, description,
                                      failingUrl );
    }

    /**
     * Both Message arguments pass through untouched; nothing is sent on either of them here, so
     * the choice is left to the delegate.
     */
    public void onFormResubmission(IWVWebView view, Message dontResend, Message resend) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            mWebViewClient
                    .onFormResubmission( (android.webkit.WebView) view, dontResend, resend );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            mUcWebViewClient
                    .onFormResubmission( (com.uc.webview.export.WebView) view, dontResend,
                                         resend );
    }

    /**
     * isReload is forwarded as given.
     */
    public void doUpdateVisitedHistory(IWVWebView view, String url, boolean isReload) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            mWebViewClient
                    .doUpdateVisitedHistory( (android.webkit.WebView) view, url, isReload );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            mUcWebViewClient
                    .doUpdateVisitedHistory( (com.uc.webview.export.WebView) view, url,
                                             isReload );
    }

    /**
     * These overloads take engine-typed views, so no instanceof check is needed; the compiler
     * picks the overload from the view's declared type and only the delegate's null check remains.
     */
    public void onReceivedSslError(
            com.uc.webview.export.WebView view, SslErrorHandler handler, SslError error) {
        if (mUcWebViewClient != null)
            mUcWebViewClient.onReceivedSslError( view, handler, error );
    }

    public void onReceivedSslError(
            android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
        if (mWebViewClient != null)
            mWebViewClient.onReceivedSslError( view, handler, error );
    }

    public void onReceivedHttpAuthRequest(
            com.uc.webview.export.WebView view, HttpAuthHandler handler, String host,
            String realm) {
        if (mUcWebViewClient != null)
            mUcWebViewClient.onReceivedHttpAuthRequest( view, handler, host, realm );
    }

    public void onReceivedHttpAuthRequest(
            android.webkit.WebView view, android.webkit.HttpAuthHandler handler, String host,
            String realm) {
        if (mWebViewClient != null)
            mWebViewClient.onReceivedHttpAuthRequest( view, handler, host, realm );
    }

    /**
     * UC-only: only the UC adapter calls this, since the system adapter below has no
     * onUnhandledInputEvent override.
     */
    public void onUnhandledInputEvent(com.uc.webview.export.WebView view, InputEvent event) {
        if (mUcWebViewClient != null)
            mUcWebViewClient.onUnhandledInputEvent( view, event );
    }

    /**
     * Returns false when nothing matches, the same answer as a client that does not consume the
     * key.
     */
    public boolean shouldOverrideKeyEvent(IWVWebView view, KeyEvent event) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            return mWebViewClient.shouldOverrideKeyEvent( (android.webkit.WebView) view, event );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            return mUcWebViewClient
                    .shouldOverrideKeyEvent( (com.uc.webview.export.WebView) view, event );
        else
            return false;
    }

    /**
     * Both scale values are passed through as given; nothing here relates newScale to oldScale.
     */
    public void onScaleChanged(IWVWebView view, float oldScale, float newScale) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            mWebViewClient.onScaleChanged( (android.webkit.WebView) view, oldScale, newScale );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            mUcWebViewClient
                    .onScaleChanged( (com.uc.webview.export.WebView) view, oldScale, newScale );
    }

    /**
     * Void counterpart of shouldOverrideKeyEvent; when no branch matches the event is dropped
     * here.
     */
    public void onUnhandledKeyEvent(IWVWebView view, KeyEvent event) {
        if (view instanceof android.webkit.WebView && mWebViewClient != null)
            mWebViewClient.onUnhandledKeyEvent( (android.webkit.WebView) view, event );
        else if (view instanceof com.uc.webview.export.WebView && mUcWebViewClient != null)
            mUcWebViewClient.onUnhandledKeyEvent( (com.uc.webview.export.WebView) view, event );
    }

    /**
     * Builds a new UC client on every call, bound to mContext. Each override casts the UC view to
     * IWVWebView, which throws ClassCastException for a view not implementing that interface, then
     * calls the matching method of this object, so results follow whatever delegates are set at
     * the time of the callback, not when the client was built.
     */
    WVUCWebViewClient getUcWebViewClient() {
        return new WVUCWebViewClient( mContext ) {
            @Override
            public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView view, String url) {
                // LstWebViewClient.this names the enclosing object; a bare call would look up the
                // anonymous client's own method of that name instead.
                return LstWebViewClient.this.shouldOverrideUrlLoading( (IWVWebView) view, url );
            }

            @Override
            public void onPageStarted(
                    com.uc.webview.export.WebView view, String url, Bitmap favicon) {
                LstWebViewClient.this.onPageStarted( (IWVWebView) view, url, favicon );
            }

            @Override
            public void onPageFinished(com.uc.webview.export.WebView view, String url) {
                LstWebViewClient.this.onPageFinished( (IWVWebView) view, url );
            }

            @Override
            public void onLoadResource(com.uc.webview.export.WebView view, String url) {
                LstWebViewClient.this.onLoadResource( (IWVWebView) view, url );
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(
                    com.uc.webview.export.WebView view, String url) {
                // A null Lst response stays null instead of having toUcWebResourceResponse called
                // on it; otherwise it is converted to the UC response type.
                LstWebResourceResponse response =
                        LstWebViewClient.this.shouldInterceptRequest( (IWVWebView) view, url );
                if (response == null) {
                    return null;
                } else {
                    return response.toUcWebResourceResponse();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(
                    com.uc.webview.export.WebView view,
                    com.uc.webview.export.WebResourceRequest request) {
                // The UC request is wrapped in LstWebResourceRequest so the neutral method can
                // take it; the outer method unwraps it again with toUcWebResourceRequest before
                // the UC delegate sees it.
                LstWebResourceResponse response = LstWebViewClient.this
                        .shouldInterceptRequest( (IWVWebView) view,
                                                 request == null
                                                         ? null
                                                         : new LstWebResourceRequest( request ) );
                if (response == null) {
                    return null;
                } else {
                    return response.toUcWebResourceResponse();
                }
            }

            @Override
            public void onReceivedError(
                    com.uc.webview.export.WebView webView, int errorCode, String description, String failingUrl) {
                LstWebViewClient.this.onReceivedError( (IWVWebView) webView, errorCode, description, failingUrl );
            }

            @Override
            public void onFormResubmission(
                    com.uc.webview.export.WebView webView, Message dontResend, Message resend) {
                LstWebViewClient.this.onFormResubmission( (IWVWebView) webView, dontResend, resend );
            }

            @Override
            public void doUpdateVisitedHistory(
                    com.uc.webview.export.WebView webView, String url, boolean isReload) {
                LstWebViewClient.this.doUpdateVisitedHistory( (IWVWebView) webView, url, isReload );
            }

            // The SSL, auth and input-event callbacks skip the IWVWebView cast and call the
            // engine-typed overloads directly.
            @Override
            public void onReceivedSslError(
                    com.uc.webview.export.WebView view, SslErrorHandler sslErrorHandler,
                    SslError sslError) {
                LstWebViewClient.this.onReceivedSslError( view, sslErrorHandler, sslError );
            }

            @Override
            public void onReceivedHttpAuthRequest(
                    com.uc.webview.export.WebView view,
                    HttpAuthHandler httpAuthHandler, String host, String realm) {
                LstWebViewClient.this.onReceivedHttpAuthRequest( view, httpAuthHandler, host, realm );
            }

            @Override
            public void onUnhandledInputEvent(
                    com.uc.webview.export.WebView view, InputEvent inputEvent) {
                LstWebViewClient.this.onUnhandledInputEvent( view, inputEvent );
            }

            @Override
            public boolean shouldOverrideKeyEvent(
                    com.uc.webview.export.WebView view, KeyEvent keyEvent) {
                // Returned so that the outer method's false default reaches the engine.
                return LstWebViewClient.this.shouldOverrideKeyEvent( (IWVWebView) view, keyEvent );
            }

            @Override
            public void onScaleChanged(
                    com.uc.webview.export.WebView view, float oldScale, float newScale) {
                LstWebViewClient.this.onScaleChanged( (IWVWebView) view, oldScale, newScale );
            }

            @Override
            public void onUnhandledKeyEvent(
                    com.uc.webview.export.WebView view, KeyEvent keyEvent) {
                LstWebViewClient.this.onUnhandledKeyEvent( (IWVWebView) view, keyEvent );
            }
        };
    }

    /**
     * Same adapter for the system engine: a new instance per call, converting responses with
     * toNativeWebResourceResponse; it has no onUnhandledInputEvent override, so that callback
     * keeps the base client's handling.
     */
    WVWebViewClient getWebViewClient() {
        return new WVWebViewClient( mContext ) {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return LstWebViewClient.this.shouldOverrideUrlLoading( (IWVWebView) view, url );
            }

            @Override
            public void onPageStarted(
                    android.webkit.WebView view, String url, Bitmap favicon) {
                LstWebViewClient.this.onPageStarted( (IWVWebView) view, url, favicon );
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                LstWebViewClient.this.onPageFinished( (IWVWebView) view, url );
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                LstWebViewClient.this.onLoadResource( (IWVWebView) view, url );
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(
                    android.webkit.WebView view, String url) {
                LstWebResourceResponse response =
                        LstWebViewClient.this.shouldInterceptRequest( (IWVWebView) view, url );
                if (response == null) {
                    return null;
                } else {
                    // Converted to the android.webkit response type; a null response returns null
                    // above without conversion.
                    return response.toNativeWebResourceResponse();
                }
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(
                    android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                // The native request wrapped here is unwrapped by the outer method only on API 21
                // or above; whenever the outer method returns null, this override returns null as
                // well.
                LstWebResourceResponse response = LstWebViewClient.this
                        .shouldInterceptRequest( (IWVWebView) view,
                                                 request == null
                                                         ? null
                                                         : new LstWebResourceRequest( request ) );
                if (response == null) {
                    return null;
                } else {
                    return response.toNativeWebResourceResponse();
                }
            }

            @Override
            public void onReceivedError(
                    android.webkit.WebView webView, int errorCode, String description, String failingUrl) {
                LstWebViewClient.this.onReceivedError( (IWVWebView) webView, errorCode, description, failingUrl );
            }

            @Override
            public void onFormResubmission(
                    android.webkit.WebView webView, Message dontResend, Message resend) {
                LstWebViewClient.this.onFormResubmission( (IWVWebView) webView, dontResend, resend );
            }

            @Override
            public void doUpdateVisitedHistory(
                    android.webkit.WebView webView, String url, boolean isReload) {
                LstWebViewClient.this.doUpdateVisitedHistory( (IWVWebView) webView, url, isReload );
            }

            @Override
            public void onReceivedSslError(
                    android.webkit.WebView view, android.webkit.SslErrorHandler sslErrorHandler,
                    SslError sslError) {
                // Resolves to the android.webkit overload of onReceivedSslError, chosen from the
                // declared types of the view and handler.
                LstWebViewClient.this.onReceivedSslError( view, sslErrorHandler, sslError );
            }

            @Override
            public void onReceivedHttpAuthRequest(
                    android.webkit.WebView view,
                    android.webkit.HttpAuthHandler httpAuthHandler, String host, String realm) {
                LstWebViewClient.this.onReceivedHttpAuthRequest( view, httpAuthHandler, host, realm );
            }

            @Override
            public boolean shouldOverrideKeyEvent(
                    android.webkit.WebView view, KeyEvent keyEvent) {
                return LstWebViewClient.this.shouldOverrideKeyEvent( (IWVWebView) view, keyEvent );
            }

            @Override
            public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent keyEvent) {
                LstWebViewClient.this.onUnhandledKeyEvent( (IWVWebView) view, keyEvent );
            }

            // Last override; this set differs from the UC adapter's only by the missing
            // onUnhandledInputEvent.
            @Override
            public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
                LstWebViewClient.this.onScaleChanged( (IWVWebView) view, oldScale, newScale );
            }
        };
    }
}
