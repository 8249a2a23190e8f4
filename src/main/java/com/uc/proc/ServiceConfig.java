/*
 * Chooses, once per process, how browser child processes run: a renderer mode (single-process,
 * normal, normal with seccomp, or an isolated render type) and a GPU mode. Each mode is picked
 * from debug system properties, command-line switches and global settings. It is then stepped down
 * whenever a check or a watchdog probe fails, and each fallback records a numeric reason code next
 * to the mode. The result is held in static ProcessGroup fields and in a ProcessInfo array indexed
 * by procId, which ensureInitialized builds under the class lock before getSetting,
 * getSettingFromArgs and getAllConfigs read it. ensureInitialized then reports the healthy first
 * processes to the prestartup bridge, and checkRenderHealth later pushes changes in the primary
 * watchdog reading there.
 */
package com.uc.proc;

import android.text.TextUtils;

import org.chromium.base.BuildInfo;
import org.chromium.base.CrashSDK;
import org.chromium.base.SysUtils;
import org.chromium.base.helper.SystemProperties;
import org.chromium.base.i1;

public class ServiceConfig {
    /**
     * Paths assigned in initSettings; a null dexPath is replaced by the empty string before
     * ServiceUtils.fixJarPath normalises it.
     */
    public static String dexPath;
    public static String odexPath;
    public static String coreLibPath;
    /**
     * Renderer group built by initSettings, which sets it on every path, either from a passed
     * service test or as a group without ids.
     */
    public static volatile ProcessGroup primarySettings;
    /**
     * Set only when the sandboxed-service test passes for a render-type mode; while it stays null,
     * sandboxedRestartCount is reset to 0.
     */
    public static volatile ProcessGroup sandboxedSettings;
    /**
     * GPU group, created with type 1; gpuSetting holds its first process.
     */
    public static volatile ProcessGroup gpuSettings;
    /**
     * Every process of the three groups, each stored at the index equal to its procId; filled only
     * while still null.
     */
    public static ProcessInfo[] settings;
    public static ProcessInfo gpuSetting;
    private static ServiceProvider provider;
    /**
     * Last watchdog reading seen by checkRenderHealth, starting at 0, so a first reading of 0
     * reports nothing.
     */
    private static int renderHealth;
    public static int sandboxedRestartCount;
    public static int primaryRestartCount;
    /**
     * Starts true from the static initialiser; read and written here only through isEnabled and
     * setEnabled.
     */
    private static boolean enabled;
    private static volatile boolean initialized;

    /**
     * Called from ensureInitialized under the class lock. The renderer mode is settled first,
     * because the GPU choice later reads primarySettings.mode and primarySettings.code.
     */
    private static void initSettings() {
        ServiceConfig.dexPath = org.chromium.base.global_settings.e.g();
        ServiceConfig.odexPath = org.chromium.base.global_settings.e.i();
        ServiceConfig.coreLibPath = org.chromium.base.global_settings.e.h();
        if (ServiceConfig.dexPath == null) {
            ServiceConfig.dexPath = "";
        }
        final String debugDexPath = (String) org.chromium.base.utils.e.a();
        // Logged at level 2 when the global dex path matches the debug one and at level 5
        // otherwise; this happens before fixJarPath rewrites the path, so the raw value is logged.
        ProcLog.log(ServiceConfig.dexPath.equals(debugDexPath) ? 2 : 5, "ServiceConfig", "dexPath - global: %s, debug: %s, cl: %s", new Object[] { ServiceConfig.dexPath, debugDexPath, ServiceConfig.class.getClassLoader() });
        CrashSDK.a("svcCoreLibPath", ServiceConfig.coreLibPath + " " + System.currentTimeMillis());
        ServiceConfig.dexPath = ServiceUtils.fixJarPath(ServiceConfig.dexPath);
        org.chromium.base.w commandLine = org.chromium.base.w.d();
        int mode;
        int code;
        // First pass: when b0.a() is false the mode starts as single-process with code 45.
        // Otherwise a debug system property may supply a mode, which is kept with code 39 only
        // when ProcTypes.isSingleProcess accepts it. A mode of -1 means nothing has been picked
        // yet.
        if (!org.chromium.base.b0.a()) {
            mode = 0;
            code = 45;
        }
        else if (SystemProperties.getBoolean("debug.uc.renderer_debug_log", false)) {
            mode = SystemProperties.getInt("debug.uc.render.proc", -1);
            ProcLog.info("ServiceConfig", "enable render debug, debug_mode: %d", mode);
            if (ProcTypes.isSingleProcess(mode)) {
                code = 39;
            }
            else {
                mode = -1;
                code = 0;
            }
        }
        else {
            mode = -1;
            code = 0;
        }
        selectMode: {
            // The single-process switch overrides everything with mode 0 and code 40. Without it,
            // a mode still at -1 comes from global settings. If that setting is not accepted, a
            // sandboxed-renderer switch forces mode 2 with code 40 and skips the remaining checks
            // and the watchdog probe; otherwise the mode falls back to 0, with code 7 unless the
            // setting was -1.
            if (!commandLine.c("single-process")) {
                if (mode == -1) {
                    mode = org.chromium.base.global_settings.e.I();
                    if (!ProcTypes.isSingleProcess(mode)) {
                        if (commandLine.c("webview-sandboxed-renderer")) {
                            ProcLog.log("ServiceConfig", "command line had set multi_proc");
                            mode = 2;
                            code = 40;
                            break selectMode;
                        }
                        if (mode != -1) {
                            mode = 0;
                            code = 7;
                        }
                        else {
                            mode = 0;
                        }
                    }
                }
                // A nonzero mode is checked in order. A deep install dir forces 0 (code 11).
                // Render types drop to 11 when the dex path is empty while e.a() is 1 (59), when
                // SandboxSupport is off (28), or when the isolated-process check returns a nonzero
                // code. Missing library files (4) or a false d.e() (38) then force 0; these later
                // checks overwrite earlier results, so code 4 replaces code 28.
                if (mode != 0) {
                    if (ServiceUtils.isDeepInstallDir()) {
                        mode = 0;
                        code = 11;
                    }
                    else {
                        if (ProcTypes.isRenderType(mode)) {
                            if (TextUtils.isEmpty(ServiceConfig.dexPath) && org.chromium.base.global_settings.e.a() == 1) {
                                mode = 11;
                                code = 59;
                            }
                            else if (!SandboxSupport.supported) {
                                mode = 11;
                                code = 28;
                            }
                            else {
                                int checkCode = ServiceUtils.checkIsolatedProcessSupport(ServiceConfig.coreLibPath);
                                if (checkCode != 0) {
                                    code = checkCode;
                                    mode = 11;
                                }
                            }
                        }
                        if (!ServiceUtils.checkSoFilesExist("ServiceConfig", ServiceConfig.dexPath, ServiceConfig.odexPath, ServiceConfig.coreLibPath, false)) {
                            mode = 0;
                            code = 4;
                        }
                        else if (!org.chromium.base.utils.d.e()) {
                            mode = 0;
                            code = 38;
                        }
                    }
                }
            }
            else {
                ProcLog.log("ServiceConfig", "command line had set single_proc");
                mode = 0;
                code = 40;
            }
        }
        // Probe the chosen mode; if it is not healthy, step down one level.
        if (mode > 0 && code != 40 && code != 44) {
            // The watchdog comes from a throwaway ProcessInfo of type 0 with the candidate mode,
            // so no real process is involved. A nonzero stop() is read again after reset(), and
            // the second reading becomes the code; when that reading is 0 the code becomes 10 and
            // the mode is kept. Example: mode 11 reading nonzero twice ends as mode 1 carrying the
            // second reading.
            final Watchdog watchdog = new ProcessInfo(null, 0, 0, 0, mode, 0, "").watchdog;
            if (watchdog.stop() != 0) {
                watchdog.reset();
                code = watchdog.stop();
                if (code == 0) {
                    code = 10;
                }
                else if (ProcTypes.isRenderType(mode)) {
                    ProcLog.warn("ServiceConfig", "isolate not health, downgrade to normal with seccomp");
                    mode = 11;
                }
                else if (mode == 11) {
                    ProcLog.warn("ServiceConfig", "normal with seccomp not health, downgrade to normal");
                    mode = 1;
                }
                else {
                    assert mode == 1;
                    ProcLog.warn("ServiceConfig", "normal without seccomp not health, downgrade to single");
                    mode = 0;
                }
            }
        }
        // Modes 11 and 1 and render types need declared services. With code 40 only one kind is
        // tested: sandboxed services for a render type, privileged services otherwise. Else
        // privileged services are tested first. If that test passes and the mode is a render type,
        // the sandboxed test follows; on its success the sandboxed group takes the render mode and
        // the primary gets code 6, and in both outcomes the primary mode becomes 11.
        if ((mode == 11 || mode == 1) || ProcTypes.isRenderType(mode)) {
            ServiceTestResult result;
            if (code == 40) {
                if (ProcTypes.isRenderType(mode)) {
                    result = ServiceUtils.testServiceEnabled("org.chromium.content.browser.NUM_SANDBOXED_SERVICES", "org.chromium.content.browser.SANDBOXED_SERVICES_NAME", "org.chromium.content.app.UCSandboxedProcessService");
                }
                else {
                    result = ServiceUtils.testServiceEnabled("org.chromium.content.browser.NUM_PRIVILEGED_SERVICES", "org.chromium.content.browser.SANDBOXED_PRIVILEGED_SERVICES_NAME", "org.chromium.content.app.PrivilegedProcessService");
                }
            }
            else {
                result = ServiceUtils.testServiceEnabled("org.chromium.content.browser.NUM_PRIVILEGED_SERVICES", "org.chromium.content.browser.SANDBOXED_PRIVILEGED_SERVICES_NAME", "org.chromium.content.app.PrivilegedProcessService");
                if (result.code == 0 && ProcTypes.isRenderType(mode)) {
                    final ServiceTestResult sandboxed = ServiceUtils.testServiceEnabled("org.chromium.content.browser.NUM_SANDBOXED_SERVICES", "org.chromium.content.browser.SANDBOXED_SERVICES_NAME", "org.chromium.content.app.UCSandboxedProcessService");
                    int sandboxedCode = sandboxed.code;
                    if (sandboxedCode == 0) {
                        ServiceConfig.sandboxedSettings = new ProcessGroup(0, mode, code, sandboxed.ids, sandboxed.names, 0);
                        code = 6;
                    }
                    else {
                        code = sandboxedCode;
                    }
                    mode = 11;
                }
            }
            // A failed test drops the renderer to single-process carrying the test's code, and no
            // group with ids is made.
            if (result.code != 0) {
                mode = 0;
                code = result.code;
            }
            else {
                // With in-renderer GPU enabled, mode 11 is lowered to 1 before the primary group
                // is built.
                if (BuildInfo.enableInRendererGpu() && mode == 11) {
                    mode = 1;
                }
                ServiceConfig.primarySettings = new ProcessGroup(0, mode, code, result.ids, result.names, 0);
                if (ServiceConfig.sandboxedSettings != null) {
                    for (final ProcessInfo setting : ServiceConfig.primarySettings.processes) {
                        setting.state = 6;
                        setting.watchdog.disable();
                    }
                }
            }
        }
        assert mode >= 0;
        // Modes that skipped the service test, or failed it, get a primary group without ids here.
        if (ServiceConfig.primarySettings == null) {
            assert mode == 0;
            ServiceConfig.primarySettings = new ProcessGroup(0, mode, code, null, 0, 0);
        }
        // Each branch passes the two switch names to the command line in opposite roles, so the
        // switches follow the chosen mode. In single-process mode a false d.f() also calls
        // BuildInfo.a(), which is logged as disabling in-renderer GPU for 32-bit single-process.
        if (mode != 0) {
            commandLine.d("single-process");
            commandLine.a("webview-sandboxed-renderer");
        }
        else {
            if (!org.chromium.base.utils.d.f()) {
                ProcLog.info("ServiceConfig", "disableInRendererGpuFor32bitsSingleProcess");
                BuildInfo.a();
            }
            commandLine.a("single-process");
            commandLine.d("webview-sandboxed-renderer");
        }
        int gpuMode;
        int gpuCode;
        selectGpuMode: {
            // GPU selection follows the same pattern: b0.a() false gives 0 with code 45. A debug
            // value of 10 or more has 10 subtracted and is kept with code 39 when it is a GPU
            // type. A plain GPU-type value gets code 44, which skips the defaults, the mode-2
            // downgrade and, later, the watchdog probe. Example: 12 gives mode 2 with code 39, and
            // 2 gives mode 2 with code 44.
            if (!org.chromium.base.b0.a()) {
                gpuMode = 0;
                gpuCode = 45;
            }
            else if (SystemProperties.getBoolean("debug.uc.gpu_process", false)) {
                gpuMode = SystemProperties.getInt("debug.uc.gpu_process_mode", -1);
                ProcLog.log("ServiceConfig", "enable gpu debug, debug_mode: %d", new Object[] { gpuMode });
                if (gpuMode >= 10) {
                    gpuMode -= 10;
                    if (GpuProcTypes.isGpuType(gpuMode)) {
                        gpuCode = 39;
                    }
                    else {
                        gpuMode = -1;
                        gpuCode = 0;
                    }
                }
                else {
                    if (GpuProcTypes.isGpuType(gpuMode)) {
                        gpuCode = 44;
                        break selectGpuMode;
                    }
                    gpuMode = -1;
                    gpuCode = 0;
                }
            }
            else {
                gpuMode = -1;
                gpuCode = 0;
            }
            // With no debug mode, defaultProcMode is the base and a GPU-type global setting
            // replaces it; a setting that is present but invalid leaves the default with code 7.
            if (gpuMode == -1) {
                gpuMode = defaultProcMode();
                final int settingMode = org.chromium.base.global_settings.e.x();
                if (GpuProcTypes.isGpuType(settingMode)) {
                    gpuMode = settingMode;
                }
                else if (settingMode != -1) {
                    gpuCode = 7;
                }
            }
            // Mode 2 falls back to the default with code 48 when e.p() is false and SysUtils.b()
            // is true.
            if (gpuMode == 2 && !org.chromium.base.global_settings.e.p() && SysUtils.b()) {
                gpuMode = defaultProcMode();
                gpuCode = 48;
            }
        }
        // A single-process renderer whose code is 0, 11, 38 or 4 also keeps the GPU out of its own
        // process, and the renderer's code is passed on to the GPU.
        if (gpuMode == 2 && ServiceConfig.primarySettings.mode == 0) {
            int primaryCode = ServiceConfig.primarySettings.code;
            if (primaryCode == 0 || primaryCode == 11 || primaryCode == 38 || primaryCode == 4) {
                gpuMode = defaultProcMode();
                gpuCode = primaryCode;
            }
        }
        ServiceTestResult gpuResult;
        // Only mode 2 needs declared GPU services; gpuResult stays null for other modes, and only
        // mode 2 reads its ids when the group is built.
        if (gpuMode == 2) {
            gpuResult = ServiceUtils.testServiceEnabled("org.chromium.content.browser.NUM_GPU_SERVICES", "org.chromium.content.browser.GPU_SERVICES_NAME", null);
            if (gpuResult.code != 0) {
                gpuMode = defaultProcMode();
                gpuCode = gpuResult.code;
            }
        }
        else {
            gpuResult = null;
        }
        if (gpuCode != 44 && gpuMode == 2) {
            // The same probe as for the renderer, using a type-1 throwaway ProcessInfo; a second
            // nonzero reading drops to the default mode with that reading as the code.
            final Watchdog watchdog = new ProcessInfo(null, 0, 0, 1, gpuMode, 0, "").watchdog;
            if (watchdog.stop() != 0) {
                watchdog.reset();
                if (watchdog.stop() == 0) {
                    gpuCode = 10;
                }
                else {
                    gpuMode = defaultProcMode();
                    gpuCode = watchdog.stop();
                }
            }
        }
        // When b0.b() is true, any mode other than 2 becomes defaultProcMode, which is then 1.
        // Otherwise every nonzero mode is forced to 0 with code 49.
        if (org.chromium.base.b0.b()) {
            if (gpuMode != 2) {
                gpuMode = defaultProcMode();
            }
        }
        else if (gpuMode != 0) {
            gpuMode = 0;
            gpuCode = 49;
        }
        final org.chromium.base.w gpuCommandLine = org.chromium.base.w.d();
        if (gpuMode != 2) {
            gpuCommandLine.a("in-process-gpu");
        }
        else {
            gpuCommandLine.d("in-process-gpu");
        }
        if (gpuMode > 0 && !org.chromium.base.b0.b()) {
            gpuCommandLine.a("webview_gpu_process");
        }
        else {
            gpuCommandLine.d("webview_gpu_process");
        }
        // Only mode 2 gets the tested service ids; the first entry of either group becomes
        // gpuSetting.
        if (gpuMode == 2) {
            ServiceConfig.gpuSettings = new ProcessGroup(1, gpuMode, gpuCode, gpuResult.ids, gpuResult.names, 0);
        }
        else {
            ServiceConfig.gpuSettings = new ProcessGroup(1, gpuMode, gpuCode, null, 0, 0);
        }
        ServiceConfig.gpuSetting = ServiceConfig.gpuSettings.processes[0];
        // Restart counts are read from global settings only where they apply: the sandboxed one
        // when that group exists, the primary one when it has more than one process. A negative
        // setting leaves the earlier value, which starts at 0.
        if (ServiceConfig.sandboxedSettings != null) {
            final int sandboxedCount = org.chromium.base.global_settings.e.D();
            if (sandboxedCount >= 0) {
                ServiceConfig.sandboxedRestartCount = sandboxedCount;
            }
        }
        else {
            ServiceConfig.sandboxedRestartCount = 0;
        }
        if (ServiceConfig.primarySettings.processes.length > 1) {
            final int primaryCount = org.chromium.base.global_settings.e.b();
            if (primaryCount >= 0) {
                ServiceConfig.primaryRestartCount = primaryCount;
            }
        }
        else {
            ServiceConfig.primaryRestartCount = 0;
        }
        // The array length is the sum of the group sizes and each entry lands at its procId, so
        // the procIds across the groups are expected to run from 0 to that sum minus 1 without
        // gaps. A larger procId would throw. Example: one primary and one GPU process give a
        // length of 2.
        if (ServiceConfig.settings == null) {
            final ProcessGroup[] groups = { ServiceConfig.primarySettings, ServiceConfig.sandboxedSettings, ServiceConfig.gpuSettings };
            int processCount = 0;
            for (int i = 0; i < 3; ++i) {
                final ProcessGroup group = groups[i];
                if (group != null) {
                    assert group.processes != null && group.processes.length > 0;
                    processCount += group.processes.length;
                }
            }
            ServiceConfig.settings = new ProcessInfo[processCount];
            for (int j = 0; j < 3; ++j) {
                final ProcessGroup group = groups[j];
                if (group != null) {
                    for (final ProcessInfo setting : group.processes) {
                        ServiceConfig.settings[setting.procId] = setting;
                    }
                }
            }
        }
    }
    
    /**
     * Double-checked initialisation. The outer check reads a volatile flag that is set only after
     * initSettings has finished. The inner check uses the two volatile group fields, and
     * initSettings always sets primarySettings. Later calls return at the outer check. A thread that loses the race
     * returns inside the lock, so the log and the prestartup update run once.
     */
    public static void ensureInitialized() {
        if (!ServiceConfig.initialized) {
            synchronized (ServiceConfig.class) {
                if (ServiceConfig.primarySettings != null || ServiceConfig.sandboxedSettings != null) {
                    return;
                }
                initSettings();
                ServiceConfig.initialized = true;
            }
            // Runs outside the lock, only in the thread that built the settings. It logs the
            // sandboxed group when present and the primary group otherwise.
            ProcLog.info("ServiceConfig", "multi proc settings:\n   " + ((ServiceConfig.sandboxedSettings != null) ? ServiceConfig.sandboxedSettings : ServiceConfig.primarySettings) + "\n      " + ServiceConfig.gpuSettings + "\n              ALT: " + true + "\n  startup timeout: " + 5000 + "\n     package name: " + org.chromium.base.utils.d.b().getPackageName() + "\n         dex path: " + ServiceConfig.dexPath + "\n        odex path: " + ServiceConfig.odexPath + "\n    core lib path: " + ServiceConfig.coreLibPath + "\n     app lib path: " + org.chromium.base.utils.d.b().getApplicationInfo().nativeLibraryDir + "\n    app data path: " + org.chromium.base.utils.d.b().getApplicationInfo().dataDir + "\n     core version: " + "5.12.3.0" + "\n    core revision: " + "abe619c1eab355664b83d1394a2b4d2a3666f1a2" + "\n   core timestamp: " + "240327103816");
            ServiceKey prestartupGroup;
            // A prestartup key is built unless the debug property is 0. The middle slot is null,
            // so the sandboxed group is never offered, and the GPU group is skipped when
            // in-renderer GPU is enabled. A group counts only if its first process is ready, alive
            // and reads 0 from its watchdog. Entries in types record the slot index, and unused
            // entries are -1. Example: a healthy primary with GPU skipped gives count 1 and types
            // {0, -1, -1}.
            if (SystemProperties.getInt("debug.uc.multi.prestartup", 1) != 0) {
                final int[] types = new int[3];
                final String[] names = new String[3];
                final ProcessGroup[] groups = { ServiceConfig.primarySettings, null, ServiceConfig.gpuSettings };
                int count = 0;
                for (int index = 0; index < 3; index++) {
                    final ProcessGroup group = groups[index];
                    if (group != null && (group != ServiceConfig.gpuSettings || !BuildInfo.enableInRendererGpu())) {
                        ProcessInfo first = group.processes[0];
                        if (!first.isReady() || !first.isAlive() || first.watchdog.stop() != 0) {
                            first = null;
                        }
                        if (first != null) {
                            types[count] = index;
                            names[count] = first.serviceName;
                            count++;
                        }
                    }
                }
                for (int index = count; index < 3; index++) {
                    types[index] = -1;
                }
                if (count > 0) {
                    prestartupGroup = new ServiceKey(count, types, names);
                }
                else {
                    prestartupGroup = null;
                }
            }
            else {
                prestartupGroup = null;
            }
            // The update goes through reflection. A null key sends size 0 with FALSE, and any
            // Throwable is logged and swallowed, so initialisation still completes.
            if (!PreStartupBridge.isUnavailable()) {
                try {
                    if (prestartupGroup == null) {
                        PreStartupMethods.updateSettingAndStopMethod.invoke(null, 0, null, null, Boolean.FALSE);
                    }
                    else {
                        PreStartupMethods.updateSettingAndStopMethod.invoke(null, prestartupGroup.size, prestartupGroup.ids, prestartupGroup.names, prestartupGroup.valid);
                    }
                }
                catch (Throwable t) {
                    ProcLog.log("PreStartupGlue", "sUpdateSettingAndStopUnwantedService failed", t);
                }
            }
        }
    }
    
    public static void setProvider(final ServiceProvider provider) {
        ServiceConfig.provider = provider;
    }
    
    /**
     * Creates a DefaultServiceProvider on first use when setProvider was never called.
     */
    public static ServiceProvider getProvider() {
        if (ServiceConfig.provider == null) {
            ServiceConfig.provider = new DefaultServiceProvider();
        }
        return ServiceConfig.provider;
    }
    
    public static void setEnabled(final boolean enabled) {
        ServiceConfig.enabled = enabled;
    }
    
    public static boolean isEnabled() {
        return ServiceConfig.enabled;
    }
    
    static void checkRenderHealth() {
        // Health is the watchdog reading of the first primary process. Only a change from the
        // stored value is logged and forwarded, as enabled when the reading is 0.
        final int health = ServiceConfig.primarySettings.processes[0].watchdog.stop();
        final int previous = ServiceConfig.renderHealth;
        if (previous == health) {
            return;
        }
        ProcLog.info("ServiceConfig", "Render health change: %d -> %d", previous, health);
        ServiceConfig.renderHealth = health;
        final boolean healthy = health == 0;
        if (!PreStartupBridge.isUnavailable()) {
            try {
                PreStartupMethods.setEnableMethod.invoke(null, healthy);
            }
            catch (Throwable t) {
                ProcLog.log("PreStartupGlue", "setEnable failed", t);
            }
        }
    }
    
    static int defaultProcMode() {
        // Returns 1 when b0.b() is true and 0 otherwise; the GPU selection uses this as its
        // fallback mode.
        if (org.chromium.base.b0.b()) {
            final boolean flag = i1.a;
            return 1;
        }
        return 0;
    }
    
    public static ProcessInfo getSettingFromArgs(final String[] args) {
        int procId = 0;
        try {
            String value = null;
            if (args != null) {
                // Example: args containing "--proc.id=3" give 3, and the first matching argument
                // wins. With no match value stays null, so Integer.valueOf throws.
                final String prefix = "--" + "proc.id" + "=";
                for (final String arg : args) {
                    if (arg != null && arg.startsWith(prefix)) {
                        value = arg.substring(prefix.length());
                        break;
                    }
                }
            }
            procId = Integer.valueOf(value);
        }
        catch (Throwable t) {
            // a missing or malformed id falls back to 0
        }
        return getSetting(procId);
    }
    
    public static ProcessInfo getSetting(final int procId) {
        ensureInitialized();
        // An id outside the array, or an empty slot, is logged with a stack trace and the whole
        // table and then ends in RuntimeException, so callers receive either a non-null
        // ProcessInfo or an exception.
        if (ServiceConfig.settings != null && procId >= 0 && procId < ServiceConfig.settings.length) {
            final ProcessInfo processInfo = ServiceConfig.settings[procId];
            if (processInfo != null) {
                return processInfo;
            }
        }
        ProcLog.error("ServiceConfig", "procId: %d - sSettings: %s", procId, ServiceConfig.settings, new Throwable());
        if (ServiceConfig.settings != null) {
            ProcLog.info("ServiceConfig", "setting count: %d", ServiceConfig.settings.length);
            final ProcessInfo[] settings = ServiceConfig.settings;
            for (int length = settings.length, j = 0; j < length; ++j) {
                ProcLog.info("ServiceConfig", "setting: %s", settings[j]);
            }
        }
        else {
            ProcLog.info("ServiceConfig", "sSettings is null");
        }
        throw new RuntimeException(procId + " ServiceSetting not exists");
    }
    
    public static String eventDesc(final int event) {
        return ProcEvent.getEventName(event);
    }
    
    public static String whyDesc(final int reason) {
        return FallbackReason.getReasonText(reason);
    }
    
    public static Object[] getAllConfigs() {
        ensureInitialized();
        // Returns four parallel int arrays in settings order (type, procId, mode, flags), followed
        // by the primary and sandboxed restart counts as boxed Integers.
        final int length = ServiceConfig.settings.length;
        final int[] types = new int[length];
        final int[] procIds = new int[length];
        final int[] modes = new int[length];
        final int[] flags = new int[length];
        for (int i = 0; i < length; ++i) {
            final ProcessInfo processInfo = ServiceConfig.settings[i];
            types[i] = processInfo.type;
            procIds[i] = processInfo.procId;
            modes[i] = processInfo.mode;
            flags[i] = processInfo.getFlags();
        }
        return new Object[] { types, procIds, modes, flags, ServiceConfig.primaryRestartCount, ServiceConfig.sandboxedRestartCount };
    }
    
    static {
        ServiceConfig.sandboxedRestartCount = 0;
        ServiceConfig.primaryRestartCount = 0;
        ServiceConfig.enabled = true;
    }
}
