/*
 * Static delegating hub: the shared instance forwards invoke and callback to a helper set with
 * setInstance. Each call quietly does nothing when no helper is set or the helper throws an
 * Exception.
 */
package com.alibaba.wireless.flutter;

import android.content.Intent;

public class FlutterLstPluginHelper {
    public static FlutterLstPluginHelper instance = new FlutterLstPluginHelper();

    private FlutterLstPluginHelper internal;

    public void setInstance(FlutterLstPluginHelper helper) {
        internal = helper;
    }

    public void invoke(String method, Object params) {
        try {
            if (internal == null) {
                return;
            }
            internal.invoke(method, params);
        } catch (Exception e) {
        }

    }

    public void invoke(String method, Object params, Result result) {
        try {
            if (internal == null) {
                return;
            }
            // With no delegate, result receives neither onSuccess nor onError.
            internal.invoke(method, params, result);
        } catch (Exception e) {
        }

    }

    public void callback(Intent intent, Object params) {
        try {
            if (internal == null) {
                return;
            }
            internal.callback(intent, params);
        } catch (Exception e) {
        }

    }

    /**
     * Both callbacks are empty, so a caller only learns of an outcome by overriding them.
     */
    public static class Result {
        public void onSuccess(Object data) {

        }

        public void onError(String code, String message, Object details) {

        }
    }
}
