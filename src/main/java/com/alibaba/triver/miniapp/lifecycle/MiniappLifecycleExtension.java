/*
 * Records each app start for the render preload job by storing the current time in milliseconds
 * and clearing its worker-registered flag, both through static setters, so the most recent start
 * overwrites them.
 */
package com.alibaba.triver.miniapp.lifecycle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.miniapp.preload.render.WVRenderPreLoadJob;

public class MiniappLifecycleExtension implements AppStartPoint {
    @Override
    public void onInitialized() {}

    @Override
    public void onFinalized() {}

    @Override
    public void onAppStart(App app) {
        WVRenderPreLoadJob.setLastAppStartTime(System.currentTimeMillis());

        WVRenderPreLoadJob.setHasRegisterWorker(false);
    }
}
