package org.chromium.base.global_settings;

import org.chromium.base.CoreLog;

/**
 * Typed accessors for fixed setting ids. Each id must match the position of its key in
 * SettingKeys.names. The integer and float getters throw if the stored text is not numeric.
 */
public final class GlobalSettings2 {
    private static final GlobalSettings2 INSTANCE = new GlobalSettings2();

    public static GlobalSettings2 getInstance() {
        return INSTANCE;
    }

    public static String getStringSetting143() {
        return GlobalSettingsImpl.getStringValue(143);
    }

    public static String getStringSetting144() {
        return GlobalSettingsImpl.getStringValue(144);
    }

    public static String getStringSetting145() {
        return GlobalSettingsImpl.getStringValue(145);
    }

    public static boolean getBooleanSetting2() {
        return GlobalSettingsImpl.getBoolean(2);
    }

    public static String getStringSetting159() {
        return GlobalSettingsImpl.getStringValue(159);
    }

    public static String getStringSetting156() {
        return GlobalSettingsImpl.getStringValue(156);
    }

    public static String getStringSetting157() {
        return GlobalSettingsImpl.getStringValue(157);
    }

    public static String getStringSetting158() {
        return GlobalSettingsImpl.getStringValue(158);
    }

    public static boolean getBooleanSetting10() {
        return GlobalSettingsImpl.getBoolean(10);
    }

    /**
     * Writes "false" to id 10, which is the value getBooleanSetting10 reads back.
     */
    public static boolean disableDefaultFlag() {
        return GlobalSettingsImpl.disableDefaultFlag();
    }

    public static int getIntSetting86() {
        return GlobalSettingsImpl.getInt(86);
    }

    public static int getIntSetting106() {
        return GlobalSettingsImpl.getInt(106);
    }

    public static int getIntSetting87() {
        return GlobalSettingsImpl.getInt(87);
    }

    public static int getIntSetting101() {
        return GlobalSettingsImpl.getInt(101);
    }

    public static int getIntSetting96() {
        return GlobalSettingsImpl.getInt(96);
    }

    public static String getStringSetting176() {
        return GlobalSettingsImpl.getStringValue(176);
    }

    public static int getIntSetting88() {
        return GlobalSettingsImpl.getInt(88);
    }

    public static int getIntSetting90() {
        return GlobalSettingsImpl.getInt(90);
    }

    public static int getIntSetting89() {
        return GlobalSettingsImpl.getInt(89);
    }

    public static boolean getBooleanSetting0() {
        return GlobalSettingsImpl.getBoolean(0);
    }

    public static int getIntSetting105() {
        return GlobalSettingsImpl.getInt(105);
    }

    public static boolean getBooleanSetting23() {
        return GlobalSettingsImpl.getBoolean(23);
    }

    public static boolean getBooleanSetting8() {
        return GlobalSettingsImpl.getBoolean(8);
    }

    public static boolean getBooleanSetting22() {
        return GlobalSettingsImpl.getBoolean(22);
    }

    public static String getStringSetting169() {
        return GlobalSettingsImpl.getStringValue(169);
    }

    public static boolean getBooleanSetting52() {
        return GlobalSettingsImpl.getBoolean(52);
    }

    public static String getStringSetting165() {
        return GlobalSettingsImpl.getStringValue(165);
    }

    public static String getStringSetting166() {
        return GlobalSettingsImpl.getStringValue(166);
    }

    public static boolean getBooleanSetting13() {
        return GlobalSettingsImpl.getBoolean(13);
    }

    public static int getIntSetting102() {
        return GlobalSettingsImpl.getInt(102);
    }

    public static String getStringSetting146() {
        return GlobalSettingsImpl.getStringValue(146);
    }

    public static boolean getBooleanSetting11() {
        return GlobalSettingsImpl.getBoolean(11);
    }

    public static String getStringSetting190() {
        return GlobalSettingsImpl.getStringValue(190);
    }

    public static int getIntSetting136() {
        return GlobalSettingsImpl.getInt(136);
    }

    public static boolean getBooleanSetting38() {
        return GlobalSettingsImpl.getBoolean(38);
    }

    public static boolean getBooleanSetting81() {
        return GlobalSettingsImpl.getBoolean(81);
    }

    public static int getIntSetting111() {
        return GlobalSettingsImpl.getInt(111);
    }

    public static boolean getBooleanSetting80() {
        return GlobalSettingsImpl.getBoolean(80);
    }

    public static boolean getBooleanSetting50() {
        return GlobalSettingsImpl.getBoolean(50);
    }

    /**
     * Writes the value to id 108, which has no getter in this class.
     */
    public static boolean setIntSetting(int value) {
        return GlobalSettingsImpl.setIntSetting(value);
    }

    public static boolean getBooleanSetting30() {
        return GlobalSettingsImpl.getBoolean(30);
    }

    public static boolean getBooleanSetting34() {
        return GlobalSettingsImpl.getBoolean(34);
    }

    public static int getIntSetting119() {
        return GlobalSettingsImpl.getInt(119);
    }

    public static boolean getBooleanSetting48() {
        return GlobalSettingsImpl.getBoolean(48);
    }

    public static boolean getBooleanSetting7() {
        return GlobalSettingsImpl.getBoolean(7);
    }

    public static void registerListener(SettingsListener listener) {
        SettingsObservers.addListener(listener);
    }

    /**
     * An unknown key logs a warning and returns false instead of throwing. The other ByKey getters
     * do the same, returning 0, 0.0f or "".
     */
    public static boolean getBooleanByKey(String key) {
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

    public static float getFloatByKey(String key) {
        int index = SettingKeys.indexOf(key);
        if (index == -1) {
            CoreLog.warn("GlobalSettings", "get failure, invalid key %s", key);
            return 0.0f;
        }
        return GlobalSettingsImpl.getFloat(index);
    }

    public static String getStringByKey(String key) {
        int index = SettingKeys.indexOf(key);
        if (index == -1) {
            CoreLog.warn("GlobalSettings", "get failure, invalid key %s", key);
            return "";
        }
        return GlobalSettingsImpl.getStringValue(index);
    }
}
