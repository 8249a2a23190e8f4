/*
 * Receives service-process events once Core2SdkProxy.registerMonitor installs it. A status and
 * exit code go to the statistic listener, if one is set. Messages go to the SDK through
 * sendInvoke.
 */
package com.uc.sdk_glue.extension;

import com.uc.proc.StatusListener;

final class ServiceMonitorListener implements StatusListener {
    @Override
    public void onStatus(int status, int exitCode) {
        if (Core2SdkProxy.statisticListener == null) {
            return;
        }
        Object[] params = new Object[] { status, exitCode };
        Core2SdkProxy.statisticListener.notifyStatics("Ajax_Pv_Key", new Object[] { params });
    }

    @Override
    public void onMessage(String message) {
        Core2SdkProxy.sendInvoke(message);
    }
}
