/* Stand-in for the member (third-party sign-in) SDK (outside SDK, not fetched): init keeps the settings and reports success. */
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;

public class AliMemberSDK {
    private static volatile Environment sEnvironment = Environment.ONLINE;
    private static volatile String sMasterSite;

    public static void setEnvironment(Environment environment) {
        sEnvironment = environment;
    }

    public static void init(Context context, String masterSite, InitResultCallback callback) {
        sMasterSite = masterSite;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
