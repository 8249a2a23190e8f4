/*
 * Static facade over GlobalSettingsImpl: each named getter reads one fixed setting id as a string,
 * boolean or int. Each ByKey getter first maps a key name to its id with SettingKeys.indexOf, so
 * both paths reach the same storage. The two setters delegate the write to GlobalSettingsImpl, and
 * registerListener hands listeners to SettingsObservers. Among the getters here, boolean ids lie
 * below 86, integer ids between 86 and 136, and string ids from 143 up, but their order does not
 * follow the method order.
 */
package org.chromium.base.global_settings;

import org.chromium.base.CoreLog;

/**
 * Typed accessors for fixed setting ids. Each id must match the position of its key in
 * SettingKeys.names. The integer and float getters throw if the stored text is not numeric.
 */
public final class GlobalSettings {
    /**
     * Every accessor is static and the class has no fields of its own, so this instance carries no
     * state.
     */
    private static final GlobalSettings INSTANCE = new GlobalSettings();

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }

    public static String getCoreDexPath() {
        // The three core paths sit at consecutive ids 143, 144 and 145 and come back as the stored
        // text.
        return GlobalSettingsImpl.getStringValue(143);
    }

    public static String getCoreLibPath() {
        return GlobalSettingsImpl.getStringValue(144);
    }

    public static String getCoreOdexPath() {
        return GlobalSettingsImpl.getStringValue(145);
    }

    public static boolean getDisableBFCache() {
        return GlobalSettingsImpl.getBoolean(2);
    }

    /**
     * The four watchdog settings, ids 156 to 159, all come back as strings, even the duration and
     * the two rates, so callers convert them. By id the order is alarm duration, JS rate, native
     * rate, then watch list.
     */
    public static String getThreadWatchdogWatchList() {
        return GlobalSettingsImpl.getStringValue(159);
    }

    public static String getThreadWatchdogAlarmDuration() {
        return GlobalSettingsImpl.getStringValue(156);
    }

    public static String getThreadWatchdogDumpJSRate() {
        return GlobalSettingsImpl.getStringValue(157);
    }

    public static String getThreadWatchdogDumpNativeRate() {
        return GlobalSettingsImpl.getStringValue(158);
    }

    public static boolean getIsHardwareAC() {
        return GlobalSettingsImpl.getBoolean(10);
    }

    /**
     * Writes "false" to id 10, which is the value getIsHardwareAC reads back.
     */
    public static boolean disableHardwareAC() {
        return GlobalSettingsImpl.disableHardwareAC();
    }

    public static int getAppMode() {
        return GlobalSettingsImpl.getInt(86);
    }

    public static int getRenderProcMode() {
        return GlobalSettingsImpl.getInt(106);
    }

    public static int getBackupRenderWarmupStrategy() {
        return GlobalSettingsImpl.getInt(87);
    }

    public static int getIsolateRenderWarmupStrategy() {
        return GlobalSettingsImpl.getInt(101);
    }

    public static int getGpuProcMode() {
        return GlobalSettingsImpl.getInt(96);
    }

    public static String getPrivateDataDirSuffix() {
        return GlobalSettingsImpl.getStringValue(176);
    }

    public static int getCachePageNumber() {
        // The three cache page counts are not in severity order by id: normal reads 88, critical
        // 89 and moderate 90.
        return GlobalSettingsImpl.getInt(88);
    }

    public static int getCachePageNumberOnModerate() {
        return GlobalSettingsImpl.getInt(90);
    }

    public static int getCachePageNumberOnCritical() {
        return GlobalSettingsImpl.getInt(89);
    }

    public static boolean getCachePageFreeFirstThanKeep() {
        return GlobalSettingsImpl.getBoolean(0);
    }

    public static int getRenderPipelineType() {
        return GlobalSettingsImpl.getInt(105);
    }

    public static boolean getDisableImageView() {
        return GlobalSettingsImpl.getBoolean(23);
    }

    public static boolean getEnableSameSiteCookieDegradation() {
        return GlobalSettingsImpl.getBoolean(8);
    }

    public static boolean getEmbedViewStatsEnable() {
        return GlobalSettingsImpl.getBoolean(22);
    }

    public static String getEmbedViewSurfaceDetectConfig() {
        return GlobalSettingsImpl.getStringValue(169);
    }

    public static boolean getIgnoreTouchOnFloatingWin() {
        return GlobalSettingsImpl.getBoolean(52);
    }

    public static String getInjectInHeadJavaScript() {
        return GlobalSettingsImpl.getStringValue(165);
    }

    public static String getInjectInHeadJavaScriptUrl() {
        return GlobalSettingsImpl.getStringValue(166);
    }

    public static boolean getIsRunningInWebViewSdk() {
        return GlobalSettingsImpl.getBoolean(13);
    }

    public static int getPageLayoutStyle() {
        return GlobalSettingsImpl.getInt(102);
    }

    public static String getGlobalDefaultUserAgent() {
        return GlobalSettingsImpl.getStringValue(146);
    }

    public static boolean getUIIsNightMode() {
        return GlobalSettingsImpl.getBoolean(11);
    }

    public static String getU4StateLineSwitch() {
        return GlobalSettingsImpl.getStringValue(190);
    }

    /**
     * The sample rate is an int read straight from id 136, and no range is enforced here.
     */
    public static int getWPKStatSampleRate() {
        return GlobalSettingsImpl.getInt(136);
    }

    public static boolean getEnableKLog() {
        return GlobalSettingsImpl.getBoolean(38);
    }

    public static boolean getEnableBelowFloatingWindow() {
        return GlobalSettingsImpl.getBoolean(81);
    }

    /**
     * A duration read as a plain int from id 111; this class does not fix its unit.
     */
    public static int getExtendViewAutoFloatMinDuration() {
        return GlobalSettingsImpl.getInt(111);
    }

    public static boolean getVideoEnableAutoLandscape() {
        return GlobalSettingsImpl.getBoolean(80);
    }

    public static boolean getExtImgDecoderOn() {
        return GlobalSettingsImpl.getBoolean(50);
    }

    /**
     * Writes the value to id 108, which has no getter in this class.
     */
    public static boolean setActivityStatus(int value) {
        return GlobalSettingsImpl.setActivityStatus(value);
    }

    public static boolean getEnableDebugging() {
        return GlobalSettingsImpl.getBoolean(30);
    }

    public static boolean getEnableGPUProcessOnLowEndDevice() {
        return GlobalSettingsImpl.getBoolean(34);
    }

    public static int getMaxWebWorkerCountForBFCache() {
        return GlobalSettingsImpl.getInt(119);
    }

    public static boolean getEnableWebviewEventEmptyScreen() {
        return GlobalSettingsImpl.getBoolean(48);
    }

    public static boolean getEnableInRendererGpu() {
        return GlobalSettingsImpl.getBoolean(7);
    }

    /**
     * The listener is passed straight to SettingsObservers, and this class keeps no reference to
     * it.
     */
    public static void registerListener(SettingsListener listener) {
        SettingsObservers.addListener(listener);
    }

    /**
     * An unknown key logs a warning and returns false instead of throwing. The other ByKey getters
     * do the same, returning 0, 0.0f or "".
     */
    public static boolean getBooleanByKey(String key) {
        // The index is the same id the named getters use, so getBooleanByKey on the key at
        // position 2 of SettingKeys.names returns what getDisableBFCache does.
        int index = SettingKeys.indexOf(key);
        if (index == -1) {
            CoreLog.warn("GlobalSettings", "get failure, invalid key %s", key);
            return false;
        }
        return GlobalSettingsImpl.getBoolean(index);
    }

    public static int getIntByKey(String key) {
        int index = SettingKeys.indexOf(key);
        if (index == -1) {
            CoreLog.warn("GlobalSettings", "get failure, invalid key %s", key);
            return 0;
        }
        // A known key whose value is not an integer still throws NumberFormatException.
        return GlobalSettingsImpl.getInt(index);
    }

    /**
     * Only an unknown key gets the 0.0f fallback; a parse failure on a known key is not caught
     * here.
     */
    public static float getFloatByKey(String key) {
        int index = SettingKeys.indexOf(key);
        if (index == -1) {
            CoreLog.warn("GlobalSettings", "get failure, invalid key %s", key);
            return 0.0f;
        }
        return GlobalSettingsImpl.getFloat(index);
    }

    /**
     * Reads the same ids as the string getters above, e.g. the key at position 146 gives the value
     * of getGlobalDefaultUserAgent.
     */
    public static String getStringByKey(String key) {
        int index = SettingKeys.indexOf(key);
        if (index == -1) {
            CoreLog.warn("GlobalSettings", "get failure, invalid key %s", key);
            return "";
        }
        return GlobalSettingsImpl.getStringValue(index);
    }
}
