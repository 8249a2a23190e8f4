/*
 * Handles the back key for an app. On the first page, unless the active page is an auth page, it
 * closes the app and returns true. Otherwise, or when app is null, it returns false.
 */
package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.triver.app.BaseCloseWindowPerform;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

public class TriverBackKeyDownExtension implements BackKeyDownPoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Boolean intercept(final App app) {
        Boolean intercept = false;
        if (app == null) {
            return intercept;
        }

        if (app.isFirstPage() && (app.getActivePage() == null || !TRiverUtils.isAuthPage(app.getActivePage().getPageURI()))) {
            // performCloseWindow tells any callback the close went ahead, then calls app.exit();
            // exitApp is given a null callback here.
            new BaseCloseWindowPerform(app) {
                @Override
                protected void performCloseWindow(GoBackCallback callback) {
                    if (callback != null) {
                        callback.afterProcess(true);
                    }
                    app.exit();
                }
            }.exitApp(null);
            intercept = true;
        }

        return intercept;
    }
}
