/*
 * Resolves string resources with whatever Context can be reached. Each overload falls back to the
 * application context from RVEnvironmentService, and gives an empty string when that service is
 * missing too.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/** The container's texts, read from the app's resources in the current locale. */
public class InternationalUtil {

    public static String getString(int resId) {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        // With no environment service, or no context from it, the text is "".
        Context context = environment == null ? null : environment.getApplicationContext();
        return context == null ? "" : context.getString(resId);
    }

    public static String getString(Context context, int resId) {
        // A null context falls back to the application context.
        return context == null ? getString(resId) : context.getString(resId);
    }

    public static String getString(Page page, int resId) {
        // The page is not used; the text always comes from the application context.
        return getString(resId);
    }

    public static String getString(ApiContext apiContext, int resId) {
        // A null apiContext or app context ends in the application context lookup.
        return getString(apiContext == null ? null : apiContext.getAppContext(), resId);
    }
}
