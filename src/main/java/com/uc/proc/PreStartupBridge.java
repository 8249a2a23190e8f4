/*
 * Forwards bind, unbind, connection checks and launcher-thread lookups to the reflected PreStartup
 * methods held in PreStartupMethods. Each call first checks initStatus and returns a neutral
 * result (false, -1, null or nothing) when the lookup did not succeed. Each call also catches any
 * Throwable from the reflective call and logs it. The process-based calls turn the process into a
 * slot: mode 0 with type 11 or 1 is slot 0, mode 0 with any other type is slot 1, and any nonzero
 * mode is slot 2.
 */
package com.uc.proc;

import android.content.ServiceConnection;
import android.os.HandlerThread;

public abstract class PreStartupBridge {
    public static boolean isUnavailable() {
        // Nonzero means the reflective lookup in PreStartupMethods failed or was skipped, so no
        // method there may be invoked.
        return PreStartupMethods.initStatus != 0;
    }

    public static boolean isConnectionValid(ProcessInfo info) {
        if (isUnavailable()) {
            ProcLog.logWarn("PreStartupGlue", "PreStartup init failed: %d", Integer.valueOf(PreStartupMethods.initStatus));
            return false;
        }
        try {
            int mode = info.mode;
            int slot = info.procType;
            if (mode == 0) {
                boolean matches;
                if (slot != 11 && slot != 1) {
                    matches = false;
                } else {
                    matches = true;
                }
                if (matches) {
                    slot = 0;
                } else {
                    slot = 1;
                }
            } else {
                slot = 2;
            }
            // The target is static, so the receiver is null; for example mode 0 with type 2
            // queries slot 1.
            boolean valid = (Boolean)PreStartupMethods.connectionValidMethod.invoke(null, slot);
            if (!valid) {
                ProcLog.logInfo("PreStartupGlue", "(%s)connection in PreStartup is invalid", info.getName());
            }
            return valid;
        } catch (Throwable e) {
            ProcLog.logError("PreStartupGlue", "connectionValid failed", e);
            return false;
        }
    }

    public static int bindService(ProcessInfo info, ServiceConnection connection) {
        if (isUnavailable()) {
            return -1;
        }
        try {
            int mode = info.mode;
            boolean matches = false;
            int slot = info.procType;
            if (mode == 0) {
                if (slot == 11 || slot == 1) {
                    matches = true;
                }
                if (matches) {
                    slot = 0;
                } else {
                    slot = 1;
                }
            } else {
                slot = 2;
            }
            // Returns the Integer from the reflected bind unchanged; failures in this method are
            // reported as -1 instead.
            return ((Integer)PreStartupMethods.bindMethod.invoke(null, slot, connection)).intValue();
        } catch (Throwable e) {
            ProcLog.logError("PreStartupGlue", "bind failed", e);
            return -1;
        }
    }

    public static void unbindService(ProcessInfo info) {
        boolean matches = false;
        // Fields are read before the availability check; slot starts as the mode and is then
        // overwritten with the slot number.
        int slot = info.mode;
        int procType = info.procType;
        if (isUnavailable()) {
            return;
        }
        if (slot == 0) {
            if (procType == 11 || procType == 1) {
                matches = true;
            }
            if (matches) {
                slot = 0;
            } else {
                slot = 1;
            }
        } else {
            slot = 2;
        }
        try {
            PreStartupMethods.unbindMethod.invoke(null, slot);
            return;
        } catch (Throwable e) {
            ProcLog.logError("PreStartupGlue", "unbind failed", e);
            return;
        }
    }

    public static HandlerThread getLauncherThread(int slot) {
        if (isUnavailable()) {
            return null;
        }
        try {
            // The slot is passed straight through here, whereas the process-based calls derive it
            // themselves.
            return (HandlerThread)PreStartupMethods.getLauncherHandlerThreadMethod.invoke(null, slot);
        } catch (Throwable e) {
            ProcLog.logError("PreStartupGlue", "getLauncherHandlerThread failed", e);
            return null;
        }
    }
}
