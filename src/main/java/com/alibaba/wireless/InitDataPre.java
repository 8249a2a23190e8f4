/*
 * Singleton over a separate "init_data_config" preference file, built from the application context
 * so callers need no context. It reuses several key names from CommonPreferences, but since the
 * file is different, the values are independent. It also tracks whether the trade-selection step
 * should show and holds a temporary trade value.
 */
package com.alibaba.wireless;

import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;

import java.util.Calendar;

public class InitDataPre extends BasePreferences {
    /**
     * Named like the field in CommonPreferences but holds a different file name.
     */
    private String PREF_NAME_COMMON = "init_data_config";
    public static final String PREFS_KEY_IS_FIRST_ENTER_APP = "is_first_enter_app";
    public static final String PREFS_KEY_IS_FIRST_INSTALL_APP = "is_first_install_app";
    public static final String PREFS_KEY_DEVICE_UUID = "device_uuid";
    public static final String PREFS_KEY_INSTALL_FLAG = "install_flag";
    public static final String PREFS_KEY_CHANNEL_CODE = "channel_code";

    private static InitDataPre mInstance;

    public static String TRADE_TMP = "trade_tmp";

    public InitDataPre() {
        // Taken from AppUtil at construction. If it is null, every accessor throws from
        // BasePreferences.
        this.mContext = AppUtil.getApplication();
    }

    @Override
    protected String getPreferenceName() {
        return PREF_NAME_COMMON;
    }

    public synchronized static InitDataPre getInstance() {
        if (mInstance == null) {
            mInstance = new InitDataPre();
        }
        return mInstance;
    }

    public String getFirstEnterAPPVer() {
        return getString(PREFS_KEY_IS_FIRST_ENTER_APP, "");
    }
    public void setFirstEnterAPP(String version) {
        setString(PREFS_KEY_IS_FIRST_ENTER_APP, version);
    }


    public boolean shouldShowTradeSelect(){
        // True until tradeSelected writes false, so a fresh install shows the trade selection.
        return getBoolean(PREFS_KEY_IS_FIRST_INSTALL_APP, true);
    }

    public String getTradeTmp(){
        // "" when no trade has been stored.
        return getString(TRADE_TMP, "");
    }

    public void setTradeTmp(String trade){
        setString(TRADE_TMP, trade);
    }

    public void tradeSelected(){
        setBoolean(PREFS_KEY_IS_FIRST_INSTALL_APP, false);
    }

    /**
     * Builds an integer key from year, month and day of year, using the default time zone, for
     * both now and beforTime. Returns true only when the current key is larger.
     */
    private boolean isOverOneDay(long beforTime){
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendarCurrent.get(Calendar.YEAR);
        int currentMonth = calendarCurrent.get(Calendar.MONTH);
        int currentDay = calendarCurrent.get(Calendar.DAY_OF_YEAR);
        int current = currentYear * 10000 + currentMonth*100 + currentDay;

        Calendar calendarBefor = Calendar.getInstance();
        calendarBefor.setTimeInMillis(beforTime);
        int beforYear = calendarBefor.get(Calendar.YEAR);
        int beforMonth = calendarBefor.get(Calendar.MONTH);
        int beforDay = calendarBefor.get(Calendar.DAY_OF_YEAR);
        int befor = beforYear * 10000 + beforMonth * 100 + beforDay;
        if (current > befor)
            return true;
        return false;
    }

    public String getDeviceUUID() {
        return getString(PREFS_KEY_DEVICE_UUID, null);
    }
    public void setDeviceUUID(String uuid) {
        setString(PREFS_KEY_DEVICE_UUID, uuid);
    }

    /**
     * 是否第一次安装
     */
    public boolean getInstallFlag() {
        // Defaults to false when never set.
        return getBoolean(PREFS_KEY_INSTALL_FLAG, false);
    }
    public void setInstallFlag(boolean isFirstInstall) {
        setBoolean(PREFS_KEY_INSTALL_FLAG, isFirstInstall);
    }

    public String getChannelCode() {
        return getString(PREFS_KEY_CHANNEL_CODE , null);
    }

    public void setChannelCode(String channelCode) {
        // Empty codes are ignored, which keeps any stored code.
        if(TextUtils.isEmpty(channelCode)){
            return;
        }
        setString(PREFS_KEY_CHANNEL_CODE , channelCode);
    }
}
