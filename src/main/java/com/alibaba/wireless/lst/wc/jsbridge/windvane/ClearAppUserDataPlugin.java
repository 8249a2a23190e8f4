/*
 * Wipes the cookies and Web Storage data held by the app's WebView for all pages, then answers
 * success.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

/**
 * "ClearAppUserData": clear removes the pages' cookies and web storage.
 */
public class ClearAppUserDataPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"clear".equals(action)) {
            return false;
        }
        // No completion callback is given, so success is sent without waiting for the removal to
        // finish.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        WebStorage.getInstance().deleteAllData();
        callback.success();
        return true;
    }
}
