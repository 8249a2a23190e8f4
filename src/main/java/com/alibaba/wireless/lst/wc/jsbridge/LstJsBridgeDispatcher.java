/*
 * Bridge calls arrive on the JavaScript thread and are posted to the web view, so the lookup, the
 * subscriber calls and the answers all run on the view's thread. A subscriber is made on the first
 * use of its name and cached in this dispatcher, so it keeps its state across calls from the same
 * page and receives activity results. A destroyed flag stops pending dispatches and late callbacks
 * once onDestroy has run.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The "ali1688" script object. A page calls
 * {@code ali1688.call(name, method, paramsJson, callbackId)}; the class subscribed under name
 * (WebContainer.subscribeJsBridge) is made once per web view and answers with a
 * JsBridgeResult, which comes back as {@code window.ali1688Callback(callbackId, result)}.
 */
public class LstJsBridgeDispatcher {

    /** A class subscribed under a bridge name. It needs a public no-argument constructor. */
    public interface Subscriber {
        /** Answers at once, or returns null and later calls callback.send(result). */
        JsBridgeResult call(LstWebView webView, String method, JSONObject params, Callback callback);

        /** Results of screens a subscriber started for the page. */
        default void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    public interface Callback {
        void send(JsBridgeResult result);
    }

    private final LstWebView mWebView;
    /**
     * A plain HashMap; it is filled only inside dispatch, which runs on the view's thread after
     * the post.
     */
    private final Map<String, Subscriber> mSubscribers = new HashMap<>();
    /**
     * Checked before dispatching and again in each callback, so answers that arrive after
     * onDestroy are dropped.
     */
    private boolean mDestroyed;

    public LstJsBridgeDispatcher(LstWebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void call(final String name, final String method, final String params, final String callbackId) {
        // JavascriptInterface methods run on a background thread; posting moves the work to the
        // view's thread, where the web view may be touched.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                dispatch(name, method, params, callbackId);
            }
        });
    }

    void dispatch(String name, String method, String params, final String callbackId) {
        if (mDestroyed) {
            return;
        }
        // There is one callback per call, bound to its callbackId; a null id means nothing is
        // evaluated back into the page.
        Callback callback = new Callback() {
            @Override
            public void send(JsBridgeResult result) {
                if (!mDestroyed && callbackId != null) {
                    // The id goes inside single quotes and the result's JSON text becomes an
                    // object literal, e.g. ali1688Callback('7',{"success":true}); the guard keeps
                    // pages without that function from throwing.
                    mWebView.evaluateJavascript("window.ali1688Callback&&window.ali1688Callback('"
                            + callbackId + "'," + result + ")");
                }
            }
        };
        Subscriber subscriber = getSubscriber(name);
        if (subscriber == null) {
            // An unknown name still gets an answer, with NO_HANDLER, so the page hears back.
            callback.send(new JsBridgeResult().setError("NO_HANDLER", "no bridge named " + name));
            return;
        }
        // Params that are missing or cannot be parsed become an empty object, so subscribers can
        // read keys without a null check.
        JSONObject args = JSONUtil.parseSafe(params);
        JsBridgeResult result;
        try {
            result = subscriber.call(mWebView, method, args == null ? new JSONObject() : args, callback);
        } catch (Exception e) {
            result = new JsBridgeResult().setError("EXCEPTION", String.valueOf(e.getMessage()));
        }
        // A null result means the subscriber will answer later through callback.
        if (result != null) {
            callback.send(result);
        }
    }

    private Subscriber getSubscriber(String name) {
        Subscriber subscriber = mSubscribers.get(name);
        if (subscriber == null) {
            Class<?> clazz = WebContainer.get().getJsBridgeSubscriber(name);
            // A registered class that does not implement Subscriber is treated as if nothing were
            // registered.
            if (clazz == null || !Subscriber.class.isAssignableFrom(clazz)) {
                return null;
            }
            try {
                // A constructor that fails is not cached, so the next call for the same name tries
                // again.
                subscriber = (Subscriber) clazz.newInstance();
            } catch (Exception e) {
                return null;
            }
            mSubscribers.put(name, subscriber);
        }
        return subscriber;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only subscribers already made for this page receive results.
        for (Subscriber subscriber : mSubscribers.values()) {
            subscriber.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause() {
        mWebView.fireEvent("ali1688.pause", null);
    }

    public void onResume() {
        mWebView.fireEvent("ali1688.resume", null);
    }

    public void onDestroy() {
        mDestroyed = true;
        // Cleared subscribers are not made again, because dispatch returns early once the flag is
        // set.
        mSubscribers.clear();
    }
}
