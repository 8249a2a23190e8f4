/* Stand-in for the sign-in SDK's logger (outside SDK, not fetched): hands on to the app's LoggerProxy, else the Android log. */
package com.ali.user.mobile.log;

import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class TLogAdapter {
    public static void d(String tag, String msg) {
        LoggerProxy proxy = DataProviderFactory.getDataProvider().getLoggerProxy();
        if (proxy != null) {
            proxy.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        LoggerProxy proxy = DataProviderFactory.getDataProvider().getLoggerProxy();
        if (proxy != null) {
            proxy.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
