package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

/**
 * "posprinter": receipt printing on a POS printer. No printer is attached to this build, so
 * print and connect answer NO_PRINTER.
 */
public class PrinterPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"print".equals(action) && !"connect".equals(action)) {
            return false;
        }
        callback.error("{\"error\":\"NO_PRINTER\",\"errorMessage\":\"no printer connected\"}");
        return true;
    }
}
