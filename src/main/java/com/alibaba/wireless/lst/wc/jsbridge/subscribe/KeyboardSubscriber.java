/*
 * Answers show and hide with an empty success and any other method with NO_METHOD. The input
 * method manager is looked up before the method is checked.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;

/**
 * "Keyboard": show / hide the soft keyboard over the page.
 */
public class KeyboardSubscriber implements LstJsBridgeDispatcher.Subscriber {
    @Override
    public JsBridgeResult call(LstWebView webView, String method, JSONObject params, LstJsBridgeDispatcher.Callback callback) {
        InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if ("show".equals(method)) {
            // showSoftInput acts on a view that has focus, so the core view takes focus first.
            webView.getCoreView().requestFocus();
            imm.showSoftInput(webView.getCoreView(), InputMethodManager.SHOW_IMPLICIT);
        } else if ("hide".equals(method)) {
            // Hiding goes by window token, so it closes the keyboard whichever view in the window
            // opened it.
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        } else {
            return new JsBridgeResult().setError("NO_METHOD", method);
        }
        // Success does not mean the keyboard changed, because the manager's boolean results are
        // not read.
        return new JsBridgeResult();
    }
}
