/*
 * Decides whether a remotely configured gray-release check passes on this device. A config value
 * from the Orange config service is parsed into ConfigModel; if gray release is off the check
 * passes for everyone, otherwise the device brand, the OS API level range and a hash bucket of the
 * device id must all pass. isRightTime and getTimeMillis separately test whether now falls inside
 * a yyyy-MM-dd HH:mm window.
 */
package com.alibaba.wireless.lstretailer.util;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.config.OrangeConfigService;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GrayConfigUtil {

    /**
     * Only the string "true", in any case, turns gray checks on; null or any other value turns
     * them off.
     */
    private static boolean isGrayEnable(String isOpen) {
        if ("true".equalsIgnoreCase(isOpen)) {
            return true;
        }
        return false;
    }

    /**
     * An empty or absent list allows all brands; otherwise Build.BRAND must equal an entry,
     * ignoring case.
     */
    private static boolean isRightDevice(ArrayList<String> devices) {
        if (CollectionUtils.isEmpty(devices)) {
            return true;
        }
        for (String device : devices) {
            if (device.equalsIgnoreCase(android.os.Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGrayUser(String percent) {
        String deviceId = DeviceIDManager.getInstance().getLocalDeviceID(AppUtil.getApplication());
        // No percent means no sampling, so every device passes; a percent with no device id fails.
        if (TextUtils.isEmpty(percent)) {
            return true;
        }
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        // The bucket is 0..9999. With percent "500", buckets 0..499 pass, 500 of every 10000
        // devices; "0" admits none and "10000" admits all.
        int bucket = Math.abs(deviceId.hashCode() % 10000);
        // A non-numeric percent makes Integer.valueOf throw NumberFormatException, which is not
        // caught here or in isConfigInfoRight.
        if (bucket >= Integer.valueOf(percent)) {
            return false;
        }
        return true;
    }

    // 区间校验, 任意为0仅判断另一项, 均不为0时判断区间
    private static boolean isRightVersion(int minVersion, int maxVersion) {
        // E.g. min 21 and max 28 pass API levels 21 through 28; min 0 and max 28 pass any level up
        // to 28; both 0 pass every level.
        if (minVersion == 0) {
            return maxVersion != 0 && Build.VERSION.SDK_INT > maxVersion ? false : true;
        }
        if (maxVersion == 0) {
            return Build.VERSION.SDK_INT < minVersion ? false : true;
        }
        return Build.VERSION.SDK_INT < minVersion || Build.VERSION.SDK_INT > maxVersion ? false : true;
    }

    /**
     * A null config fails; with gray off the result is true without checking device, version or
     * percent.
     */
    public static boolean isConfigInfoRight(ConfigModel configModel) {
        if (configModel == null) {
            return false;
        }
        if (!isGrayEnable(configModel.isGrayEnable)) {
            return true;
        }
        if (isRightDevice(configModel.devices) && isRightVersion(configModel.minOsVersion, configModel.maxOsVersion) && isGrayUser(configModel.grayPercent)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the config service is absent, the value is empty, or parsing fails; parse
     * failures are reported to the tracker.
     */
    public static ConfigModel getConfigModel(String configGroup, String configKey) {
        OrangeConfigService sevice = ServiceManager.require(OrangeConfigService.class);
        if (sevice == null) {
            return null;
        }
        ConfigModel result = null;
        String configInfo = sevice.getConfig(configGroup, configKey, null);
        if (TextUtils.isEmpty(configInfo)) {
            return null;
        }
        try {
            result = JSON.parseObject(configInfo, ConfigModel.class);
        } catch (Exception e) {
            LstTracker.newCustomEvent("lst_common_business")
                    .control("get_config_model_exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
        return result;
    }


    public static boolean checkConfigInfoRight(String configGroup, String configKey) {
        ConfigModel configModel = getConfigModel(configGroup, configKey);
        return isConfigInfoRight(configModel);
    }

    /**
     * A null bound on either side disables the check. Both bounds are exclusive, and an unparsable
     * bound becomes 0, so an unparsable end always fails and an unparsable start never restricts.
     */
    public static boolean isRightTime(String startTime, String endTime) {
        if (endTime == null || startTime == null){
            return true;
        }
        if (System.currentTimeMillis() < GrayConfigUtil.getTimeMillis(endTime)
                && System.currentTimeMillis() > GrayConfigUtil.getTimeMillis(startTime)) {
            return true;
        }
        return false;
    }

    /**
     * Parses in the device's default time zone; on a parse error it reports the stack trace and
     * returns 0.
     */
    public static long getTimeMillis(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
        } catch (ParseException e) {
            LstTracker.newCustomEvent("lst_common_business")
                    .control("get_time_exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
            return 0;
        }
        long timeInMiLis = calendar.getTimeInMillis();
        return timeInMiLis;
    }

    /**
     * 解析后的配置
     */
    public static class ConfigModel {
        public String isGrayEnable;
        //比例上限0~10000
        public String grayPercent;
        /**
         * 0 means no bound on this side; compared with Build.VERSION.SDK_INT.
         */
        public int minOsVersion;
        public int maxOsVersion;
        public ArrayList<String> devices;
    }
}
