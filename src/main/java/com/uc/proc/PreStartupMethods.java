/*
 * Looks up eight static methods of the PreStartup class by reflection, once at class
 * initialization. It records in initStatus whether that worked, so PreStartupBridge can refuse to
 * call them otherwise.
 */
package com.uc.proc;

import android.content.ServiceConnection;

import java.lang.reflect.Method;

abstract class PreStartupMethods {
    /**
     * 0 on success, 1 when d.e() returns false, 2 when the class cannot be loaded, and 3 when any
     * method lookup or setAccessible call throws.
     */
    static final int initStatus;
    static Method bindMethod;
    static Method connectionValidMethod;
    private static Method getBindTimeMethod;
    static Method getLauncherHandlerThreadMethod;
    static Method setEnableMethod;
    private static Method updateSettingMethod;
    static Method updateSettingAndStopMethod;
    static Method unbindMethod;

    static {
        int status = 3;
        if (org.chromium.base.utils.d.e()) {
            Class preStartupClass = null;
            try {
                // A failure here is logged and leaves the class null, which selects status 2
                // below.
                preStartupClass = Class.forName("com.uc.webview.export.multiprocess.PreStartup");
            } catch (Throwable e) {
                ProcLog.logWarn("PreStartupGlue", "Class.forName exception", e);
            }
            if (preStartupClass != null) {
                try {
                    // getDeclaredMethod needs the exact parameter types; a mismatch throws and
                    // leaves status at 3, possibly with some fields already set.
                    setEnableMethod = preStartupClass.getDeclaredMethod("setEnable", boolean.class);
                    updateSettingMethod = preStartupClass.getDeclaredMethod("updateSetting", int.class, int[].class, String[].class, boolean.class);
                    updateSettingAndStopMethod = preStartupClass.getDeclaredMethod("updateSettingAndStopUnwantedService", int.class, int[].class, String[].class, boolean.class);
                    connectionValidMethod = preStartupClass.getDeclaredMethod("connectionValid", int.class);
                    bindMethod = preStartupClass.getDeclaredMethod("bind", int.class, ServiceConnection.class);
                    unbindMethod = preStartupClass.getDeclaredMethod("unbind", int.class);
                    getLauncherHandlerThreadMethod = preStartupClass.getDeclaredMethod("getLauncherHandlerThread", int.class);
                    getBindTimeMethod = preStartupClass.getDeclaredMethod("getBindTime", int.class);
                    // setAccessible lets the later invoke calls reach methods that are not public.
                    setEnableMethod.setAccessible(true);
                    updateSettingMethod.setAccessible(true);
                    updateSettingAndStopMethod.setAccessible(true);
                    connectionValidMethod.setAccessible(true);
                    bindMethod.setAccessible(true);
                    unbindMethod.setAccessible(true);
                    getLauncherHandlerThreadMethod.setAccessible(true);
                    getBindTimeMethod.setAccessible(true);
                    // Reached only after all eight lookups and setAccessible calls succeed.
                    status = 0;
                } catch (Throwable e) {
                    ProcLog.logWarn("PreStartupGlue", "static init exception", e);
                }
            } else {
                status = 2;
            }
        } else {
            status = 1;
        }
        initStatus = status;
    }
}
