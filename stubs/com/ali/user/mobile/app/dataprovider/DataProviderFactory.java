/* Stand-in for the sign-in SDK's settings holder (outside SDK, not fetched). */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static volatile AppDataProvider sProvider = new AppDataProvider();
    private static volatile Context sContext;

    public static void setDataProvider(AppDataProvider provider) {
        sProvider = provider;
    }

    public static AppDataProvider getDataProvider() {
        return sProvider;
    }

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context Login.init was given, else the running Application. */
    public static Context getApplicationContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // no application yet
            }
        }
        return sContext;
    }
}
