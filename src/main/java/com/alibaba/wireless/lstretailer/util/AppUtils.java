/*
 * Static helpers for app-wide values: the application, login state and member id from the member
 * service, the channel id from a string resource, and a device UUID generated once and saved to
 * preferences.
 */
package com.alibaba.wireless.lstretailer.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.AliUUID;
import com.alibaba.wireless.util.AppUtil;

public class AppUtils {

    public static final String SAVE_FILE_ROOT_DIR = "lstapp";
    private static Boolean isApkDebug;
    /**
     * Caches the ttid after the first successful lookup; while it is still empty, each call
     * repeats the resource lookup.
     */
    private static String mTtid;

    public static Application getApplication() {
        return AppUtil.getApplication();
    }

    @SuppressWarnings("deprecation")
    public static boolean hasLogin(Context context) {
        return ServiceManager.require(AliMemberService.class).hasLogin(context);
    }

    @SuppressWarnings("deprecation")
    public static String getMemberID(Context context) {
        return ServiceManager.require(AliMemberService.class).getMemberID(context);
    }

    /**
     * Falls back to the fixed default code when there is no context or no ttid value.
     */
    public static final String getChannelCode(Context context) {
        if (context == null) {
            return "1619715738746";
        }

        String ttid = getTtid(context);
        if (TextUtils.isEmpty(ttid)) {
            return "1619715738746";
        }
        return ttid;
    }

    public static String getTtid(Context ctx) {
        if (!TextUtils.isEmpty(mTtid)) {
            return mTtid;
        }

        try {
            Resources resources = ctx.getResources();
            // The ttid is found by name at runtime; a missing resource gives id 0, leaves the
            // cache null, and the caller gets null.
            int id = resources.getIdentifier("ttid", "string", ctx.getPackageName());
            if (id <= 0) {
                Log.e("channel", "can not find valid ttid");
            } else {
                mTtid = ctx.getResources().getString(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d("chacnnel", "get channelid from resource is " + mTtid);
        return mTtid;
    }

    /**
     * Returns the stored UUID, or generates one and stores it so later calls return the same
     * value.
     */
    public static String getDeviceUUIDString(Context context) {
        String uuid = CommonPreferences.getInstance(context).getDeviceUUID();
        if (TextUtils.isEmpty(uuid)) {
            uuid = AliUUID.getDeviceUUID(context);
            CommonPreferences.getInstance(context).setDeviceUUID(uuid);
        }

        return uuid;
    }

    public static String getTTID() {
        String ttid = getChannelCode(getApplication()) + "@mmcHmjs_android_"
                + AppUtil.getVersionName();
        return ttid;
    }

    public static void exitApp() {

        getApplication();
    }
}
