// Stand-in for WindVane's runtime-permission helper (outside SDK, not fetched): runs the granted
// task when the app holds every permission, else the denied task (no system dialog is shown).
package android.taobao.windvane.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionProposer {
    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private Runnable granted;
        private Runnable denied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setRationalStr(String rational) {
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            granted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            denied = task;
            return this;
        }

        public void execute() {
            boolean all = context != null;
            if (all) {
                for (String p : permissions) {
                    all &= context.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                }
            }
            Runnable task = all ? granted : denied;
            if (task != null) {
                task.run();
            }
        }
    }
}
