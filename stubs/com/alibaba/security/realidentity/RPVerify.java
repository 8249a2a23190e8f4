// Stand-in for the real-person verification SDK's entry (outside SDK and verification server, not
// fetched; not rebuilt): init keeps the context and the environment the app chose.
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {
    private static Context sContext;
    private static RPEnv sEnv;

    public static void init(Context context, RPEnv env) {
        sContext = context == null ? null : context.getApplicationContext();
        sEnv = env;
    }
}
