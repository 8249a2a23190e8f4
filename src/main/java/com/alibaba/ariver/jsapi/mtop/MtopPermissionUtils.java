/*
 * Gives callers one static entry point that delegates clearing an app's local user auth to
 * TRVOpenAuthHelper.
 */
package com.alibaba.ariver.jsapi.mtop;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;

public class MtopPermissionUtils {
    public MtopPermissionUtils() {
    }

    public static void clearLocalUser(App app) {
        TRVOpenAuthHelper.clearLocalUserAuth(app);
    }
}
