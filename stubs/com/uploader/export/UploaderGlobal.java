/* Stand-in for the file uploader's settings (outside SDK, not fetched): context, app keys by environment, dependency. */
package com.uploader.export;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * setContext keeps the application context, and retrieveContext is null until it has run.
 */
public class UploaderGlobal {
    private static volatile Context sContext;
    private static final Map<Integer, String> sElements = new ConcurrentHashMap<>();
    private static volatile Object sDependency;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context retrieveContext() {
        return sContext;
    }

    public static void putElement(int env, String appKey) {
        if (appKey != null) {
            sElements.put(env, appKey);
        }
    }

    public static void putDependency(Object dependency) {
        sDependency = dependency;
    }
}
