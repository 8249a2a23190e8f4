/* Stand-in for the Alipay identity check's context holder (outside SDK, not fetched). */
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;

public class MicroModuleContext {
    private static final MicroModuleContext INSTANCE = new MicroModuleContext();
    private Context context;

    public static MicroModuleContext getInstance() {
        return INSTANCE;
    }

    public void attachContext(Context context) {
        this.context = context;
    }
}
