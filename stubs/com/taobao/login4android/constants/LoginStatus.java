/* Stand-in for the sign-in SDK's status holder (outside SDK, not fetched): remembers the app context. */
package com.taobao.login4android.constants;

import android.content.Context;

public class LoginStatus {
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
