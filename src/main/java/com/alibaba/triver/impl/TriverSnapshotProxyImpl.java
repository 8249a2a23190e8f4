/*
 * Manages snapshot storage and flags. The snapshot directory is
 * filesDir/triver_snapshot/<appId>/<appVersion>/<appId>. getSnapshotExtDir returns that directory
 * and creates it if needed. isSnapshotFileExist checks the same location behind a config switch
 * and does not create the innermost directory. snapshotHit marks the app, logs the hit and, in
 * debuggable builds, shows a toast. Both path builders dereference the app's AppModel data, so an
 * app must carry that data and a version before these calls.
 */
package com.alibaba.triver.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;

import java.io.File;

public class TriverSnapshotProxyImpl implements ISnapshotProxy {
    private static final String SNAPSHOT_FILE = "triver_snapshot";

    /**
     * Returns the appId directory inside the version directory from getDir. mkdirs results are
     * ignored, so the path is returned even when creation fails.
     */
    private static File getSnapshotFileByAppId(App app) {
        if(app == null) {
            return null;
        }
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File appspace = new File(TriverSnapshotProxyImpl.getDir(context, app));
        File appDir = new File(appspace, app.getAppId());
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    private static String getDir(Context context, App app) {
        // For appId "1001" and version "0.1.2" this gives <filesDir>/triver_snapshot/1001/0.1.2,
        // created if absent.
        File tai = new File(context.getFilesDir() + File.separator + SNAPSHOT_FILE + File.separator + app.getAppId() + File.separator + app.getData(AppModel.class).getAppVersion());
        if (!tai.exists()) {
            tai.mkdirs();
        }
        return tai.getAbsolutePath();
    }

    @Override
    public String getSnapshotExtDir(App app) {
        if (app != null && !TextUtils.isEmpty(app.getAppId())) {
            // A null app or an empty app id yields null instead of a path.
            return getSnapshotFileByAppId(app).getAbsolutePath();
        } else {
            return null;
        }
    }

    @Override
    public void snapshotHit(App app) {
        if (app != null) {
            app.putBooleanValue("snapshotHit", true);
        }
        // Logging runs whether or not app is null; only the flag above is guarded.
        ExtensionPoint.as(RemoteLogPoint.class).node(app).create().eventLog("Triver/Runtime/Render", "LOAD_SNAPSHOT", AppManagerUtils.getSessionId(app), app, null);
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context != null) {
            // The toast is shown only in debuggable builds. It is posted to the UI executor
            // because Toast needs a looper thread.
            if (CommonUtils.isApkDebug(context)) {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        // context is effectively final, which lets the anonymous Runnable capture
                        // it.
                        Toast.makeText(context, "命中Snapshot", Toast.LENGTH_LONG).show();
                    }
                });
            }

        }
    }

    @Override
    public boolean isSnapshotEnable(App app) {
        return TROrangeController.isSnapshotEnable(app);
    }

    @Override
    public boolean isSnapshotFileExist(App app) {
        // With the config switch off, the answer is false whatever is on disk.
        if (!TROrangeController.isSnapshotEnable(app)) {
            return false;
        }
        if (app != null) {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            // Same path that getSnapshotExtDir returns, but the innermost directory is only
            // inspected here, never created.
            File file = new File(TriverSnapshotProxyImpl.getDir(context, app), app.getAppId());
            if (file.exists()) {
                // A non-empty directory counts as a snapshot. An empty one counts only while the
                // render-preload switch is off.
                if (file.listFiles().length > 0) {
                    return true;
                } else {
                    return !TBShopOrangeController.enableSnapshotRenderPreload();
                }
            }
        }
        return false;
    }
}
