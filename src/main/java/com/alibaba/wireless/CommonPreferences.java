/*
 * Process-wide accessor for the "common_config" preference file, holding the first-entered app
 * version, device UUID, install flag and channel code. getInstance builds the single instance from
 * the first context it receives.
 */
package com.alibaba.wireless;

import android.content.Context;
import android.text.TextUtils;

public class CommonPreferences extends BasePreferences {
    private String PREF_NAME_COMMON = "common_config";


    private static CommonPreferences mInstance;

    public static final String PREFS_KEY_CUR_USER_MEMBERID = "current_user_memberid";
    public static final String PREFS_KEY_CUR_USER_NAME = "current_user_name";
    public static final String PREFS_KEY_IS_FIRST_ENTER_APP = "is_first_enter_app";
    public static final String PREFS_KEY_DEVICE_UUID = "device_uuid";
    public static final String PREFS_KEY_INSTALL_FLAG = "install_flag";
    public static final String PREFS_KEY_CHANNEL_CODE = "channel_code";

    public CommonPreferences(Context context) {
        this.mContext = context;
    }

    @Override
    protected String getPreferenceName() {
        return PREF_NAME_COMMON;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Contexts passed on
     * later calls are ignored.
     */
    public synchronized static CommonPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonPreferences(context);
        }
        return mInstance;
    }

    public String getFirstEnterAPPVer() {
        // Stores a version string under a key named for first entry; "" means no version has been
        // recorded.
        return getString(PREFS_KEY_IS_FIRST_ENTER_APP, "");
    }
    public void setFirstEnterAPP(String version) {
        setString(PREFS_KEY_IS_FIRST_ENTER_APP, version);
    }


    public String getDeviceUUID() {
        // Null when no UUID has been stored.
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
        // An empty code is ignored, so a stored code is never overwritten with an empty one.
        if(TextUtils.isEmpty(channelCode)){
            return;
        }
        setString(PREFS_KEY_CHANNEL_CODE , channelCode);
    }
}
