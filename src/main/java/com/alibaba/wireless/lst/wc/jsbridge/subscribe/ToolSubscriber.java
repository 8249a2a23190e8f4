/*
 * Copies the page's text as a plain-text clip, using the text as the clip's label as well, and
 * answers at once.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;

/**
 * "V5Tool": copy {text} puts text on the clipboard.
 */
public class ToolSubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, LstJsBridgeDispatcher.Callback callback) {
        if (!"copy".equals(method)) {
            return new JsBridgeResult().setError("NO_METHOD", method);
        }
        String text = params.getString("text");
        // Only a missing key is rejected; an empty string is copied.
        if (text == null) {
            return new JsBridgeResult().setError("NO_TEXT", "text is empty");
        }
        ClipboardManager clipboard = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces the clipboard's current primary clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        return new JsBridgeResult();
    }
}
