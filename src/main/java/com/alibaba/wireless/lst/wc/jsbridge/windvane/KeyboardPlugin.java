/*
 * Controls key handling and the soft keyboard for the calling web view. Key registration is not
 * stored here. findHandler climbs from the web view's view through its parents to the first one
 * implementing IRegisterKeyEventHandler, and the request goes there. hide works directly on the
 * view's window token. With no view, hide is unhandled and returns false, while key actions report
 * an error.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IRegisterKeyEventHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "Keyboard": registerKeyEvent {keyCode, event} makes that key fire event to the page instead of
 * acting; unRegisterKeyEvent {keyCode}; hide closes the soft keyboard.
 */
public class KeyboardPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        IWVWebView webView = getWebView(callback);
        View view = webView == null ? null : webView.getView();
        JSONObject args = JSONUtil.parseSafe(params);
        switch (action) {
            case "registerKeyEvent":
            case "unRegisterKeyEvent":
                IRegisterKeyEventHandler handler = findHandler(view);
                // keyCode is required for both key actions; event may be null when registering.
                if (handler == null || args == null || !args.containsKey("keyCode")) {
                    callback.error("{\"errorMessage\":\"cannot register key\"}");
                    return true;
                }
                if ("registerKeyEvent".equals(action)) {
                    handler.registerKeyEvent(args.getIntValue("keyCode"), args.getString("event"));
                } else {
                    handler.unRegisterKeyEvent(args.getIntValue("keyCode"));
                }
                break;
            case "hide":
                if (view == null) {
                    return false;
                }
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flags 0 puts no "implicit only" limit on hiding, so the keyboard is hidden
                // however it was shown.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            default:
                return false;
        }
        callback.success();
        return true;
    }

    /**
     * Tests the view itself first, then each parent in turn, up to the root. It returns null when
     * view is null or when no match is found.
     */
    private static IRegisterKeyEventHandler findHandler(View view) {
        Object current = view;
        while (current != null && !(current instanceof IRegisterKeyEventHandler)) {
            // Parents that are not Views are followed through ViewParent.getParent, which gives
            // null at the top and ends the loop.
            current = current instanceof View ? ((View) current).getParent() : ((ViewParent) current).getParent();
        }
        return (IRegisterKeyEventHandler) current;
    }
}
