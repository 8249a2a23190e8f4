/* Stand-in for the business-error reporter (outside SDK, not fetched; no report server here): logs each error. */
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        if (module == null) {
            return;
        }
        Log.w("BizError", module.businessType + " " + module.aggregationType + " " + module.exceptionCode + " "
                + module.exceptionDetail, module.throwable);
    }
}
