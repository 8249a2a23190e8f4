package com.uc.sdk_glue.extension;

import android.text.TextUtils;

import com.uc.sdk_glue.webkit.WebViewImpl;
import com.uc.webview.export.WebView;

import java.util.ArrayList;

import org.chromium.base.ThreadWatchdog;

/**
 * Keeps track of the live web views.
 */
public final class WebViewRegistry {

    /**
     * get the singleton of Register.
     *
     * @return not null.
     */
    public static WebViewRegistry getInstance() {
        return WebViewRegistryHolder.registry;
    }

    /**
     * hashcode is the decimal form of a WebView hashCode, for example "-5". Empty or non-numeric
     * input returns null because the parse exception is swallowed.
     */
    public static WebView findWebViewByHash(String hashcode) {
        if (TextUtils.isEmpty(hashcode)) {
            return null;
        }
        try {
            Long hash = Long.valueOf(hashcode);
            if (hash == null) {
                return null;
            }
            for (WebViewImpl webView : getInstance().getWebViews()) {
                WebView w = (webView != null) ? (WebView) webView.getOverrideObject() : null;
                // The int hashCode is widened to compare with the Long. Views without an override
                // object are skipped, and on a hash collision the first match in list order wins.
                if (w != null && w.hashCode() == hash) {
                    return w;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Set by the first register and never cleared by unregister, so it stays true after every view
     * is gone.
     */
    private boolean registered;

    /**
     * Not synchronized; getWebViews returns a copy, so callers never iterate this list directly.
     */
    private final ArrayList<WebViewImpl> webViews = new ArrayList<>();

    public final boolean isRegistered() {
        return registered;
    }

    /**
     * register active webview.
     *
     * @param webView webview register.
     */
    public final void register(WebViewImpl webView) {
        webViews.add(webView);
        // The watchdog is given the live count after every change.
        ThreadWatchdog.a(webViews.size());
        this.registered = true;
    }

    /**
     * unregister destroyed webview.
     *
     * @param webView webview unregister.
     */
    public final void unregister(WebViewImpl webView) {
        // Removes the first equal entry. An unknown view leaves the list unchanged but still
        // reports the size.
        webViews.remove(webView);
        ThreadWatchdog.a(webViews.size());
    }

    /**
     * Get all living webviews.
     *
     * @return a copy of the list of webviews.
     */
    public final ArrayList<WebViewImpl> getWebViews() {
        return new ArrayList<>(webViews);
    }

    /**
     * Reports the shown webview, else the most recently added one with a url.
     */
    public final void reportVisibleWebView(boolean isShown) {
        String url = "";
        int docId = 0;
        // Walks newest first. The first shown view with a url is reported at once; otherwise the
        // newest one with a url is remembered.
        for (int i = webViews.size() - 1; i >= 0; i--) {
            WebViewImpl wv = webViews.get(i);
            if (wv.getUrl() != null) {
                if (wv.getHostView().isShown()) {
                    org.chromium.base.e0.a(wv.getHostView().hashCode(), wv.getUrl(), isShown);
                    return;
                } else if (docId == 0) {
                    url = wv.getUrl();
                    docId = wv.getHostView().hashCode();
                }
            }
        }
        // docId 0 also means none was found, so a host view whose hashCode is 0 is reported as 0
        // with "null".
        if (docId != 0) {
            org.chromium.base.e0.a(docId, url, isShown);
        } else {
            org.chromium.base.e0.a(0, "null", isShown);
        }
    }
}
