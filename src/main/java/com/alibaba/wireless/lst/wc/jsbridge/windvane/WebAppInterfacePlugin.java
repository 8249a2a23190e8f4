/*
 * For the action "close", finishes the Activity that hosts the web view. For any other action, or
 * when no host Activity is found, it returns false and leaves the callback unanswered.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

/**
 * "WebAppInterface": close finishes the page's screen.
 */
public class WebAppInterfacePlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Activity host = getHost(callback);
        if (!"close".equals(action) || host == null) {
            return false;
        }
        host.finish();
        callback.success();
        return true;
    }
}
