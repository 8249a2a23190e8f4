/*
 * Preference file name and keys under which AppUpdateHelper remembers the last crowd-data upload.
 */
package com.alibaba.wireless.lstretailer.main;

public class Constants {
    public static final String APP_UPDATE = "app_update_sp";
    public static final String USER_EXPIRED_TIME = "user_expired_time";
    public static final String USER_ID = "user_id";
}
