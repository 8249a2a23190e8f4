/*
 * Process-wide debug switches, evaluated once when the interface is first initialized; ENABLED
 * decides whether ProcLog keeps debug-level output.
 */
package com.uc.proc;

import org.chromium.base.helper.SystemProperties;

public interface DebugFlags {
    /**
     * True when d.a() returns true or when either of the two system properties is set.
     */
    boolean ENABLED = org.chromium.base.utils.d.a()?true:(SystemProperties.getBoolean("debug.uc.log", false) || SystemProperties.getBoolean("debug.uc.proc.log", false))?true:false;
    boolean INITIALIZED = initFlags();

    static boolean initFlags() {
        SystemProperties.getBoolean("debug.uc.renderer_wait", false);
        SystemProperties.getBoolean("debug.uc.gpu_textureview", true);
        return true;
    }
}
