/*
 * Stand-in for the runtime-permission helper (outside SDK, not fetched): a task checks each asked
 * permission with the context and runs the granted task when all are held, else the denied task
 * (no system permission prompt is shown here).
 */
package com.taobao.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private Runnable onGranted;
        private Runnable onDenied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setRationalStr(String rationalStr) {
            return this;
        }

        public PermissionRequestTask setShowRational(boolean showRational) {
            return this;
        }

        public PermissionRequestTask setBizName(String bizName) {
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            onGranted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            onDenied = task;
            return this;
        }

        public void execute() {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    if (onDenied != null) onDenied.run();
                    return;
                }
            }
            if (onGranted != null) onGranted.run();
        }
    }
}
