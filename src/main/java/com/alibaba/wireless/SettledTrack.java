package com.alibaba.wireless;

/**
 * Tracking names for the settle-in float button: the control name and spm of a click, by page and
 * member level.
 */
public class SettledTrack {

    private static final String SPM_A = "a21b01";

    public static String getNotLoginCtrl() {
        return "settled_not_login";
    }

    public static String getNotLoginClickSpm(String pageName) {
        return SPM_A + "." + pageName + "." + getNotLoginCtrl() + ".1";
    }

    public static String getCtrlName(String level) {
        return "settled_" + level;
    }

    public static String getClickSpm(String pageName, String level) {
        return SPM_A + "." + pageName + "." + getCtrlName(level) + ".1";
    }
}
