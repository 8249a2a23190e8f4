/*
 * Decides whether variant B is on for this device from a JSON rule read from an Orange config
 * namespace and key, which the nested builder sets. orangeGrayStrategy fetches and parses the rule
 * on every call, stores it in abTestModel and fills in defaults. It then picks by strategy: 2
 * turns B on, 0 turns it off, and 1 requires a matching brand, OS API level, time window and
 * device bucket. The private checks read abTestModel, so they are only valid after that parse. A
 * missing key or name gives true, while an absent, empty or malformed rule gives false.
 */
package com.alibaba.wireless.util;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.device.DeviceIDManager;
import com.taobao.orange.OrangeConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AbTestManager {

    private static final int StopGrayStrategy = 0;
    private static final int NormalGrayStrategy = 1;
    private static final int AllGrayStrategy = 2;
    private static final String TAG = "AbTestManger";


    private String moduleUrl;
    private String orangeConfigKey;
    private String orangeConfigName;
    private String abTestKey;
    private String abTestValue;

    private AbTestModel abTestModel;

    /**
     * Reads the remote rule again on each call, so the answer can change while the app runs.
     */
    public boolean isTestBEnable() {
        return orangeGrayStrategy();
    }


    /**
     * Each builder() call makes a new manager from the values set so far. Any value left unset
     * stays null, and a null config key or name makes the manager report B as enabled.
     */
    public static class AbTestManagerBuilder {
        private String moduleUrl;
        private String orangeConfigKey;
        private String orangeConfigName;
        private String abTestKey;
        private String abTestValue;

        public AbTestManagerBuilder setModuleUrl(String moduleUrl) {
            this.moduleUrl = moduleUrl;
            return this;
        }

        public AbTestManagerBuilder setOrangeConfigName(String orangeConfigName) {
            this.orangeConfigName = orangeConfigName;
            return this;
        }

        public AbTestManagerBuilder setOrangeConfigKey(String orangeConfigKey) {
            this.orangeConfigKey = orangeConfigKey;
            return this;
        }

        public AbTestManagerBuilder setAbTestKey(String abTestKey) {
            this.abTestKey = abTestKey;
            return this;
        }

        public AbTestManagerBuilder setAbTestValue(String abTestValue) {
            this.abTestValue = abTestValue;
            return this;
        }

        public AbTestManager builder() {
            AbTestManager abTestManager = new AbTestManager();
            abTestManager.moduleUrl = this.moduleUrl;
            abTestManager.orangeConfigKey = this.orangeConfigKey;
            abTestManager.orangeConfigName = orangeConfigName;
            abTestManager.abTestKey = this.abTestKey;
            abTestManager.abTestValue = this.abTestValue;
            return abTestManager;
        }
    }

    public boolean orangeGrayStrategy() {
        if (orangeConfigKey == null || orangeConfigName == null) {
            return true;
        }
        // This local shadows the field of the same name, which stays as the builder set it.
        String abTestValue = "";
        // A null default means an absent key yields null, which skips parsing and returns false.
        abTestValue = OrangeConfig.getInstance().getConfig(orangeConfigName,
                orangeConfigKey, null);
        if (!TextUtils.isEmpty(abTestValue)) {
            try {
                // Replaces abTestModel on every call. Parse failures land in the catch below.
                abTestModel = JSON.parseObject(abTestValue, AbTestModel.class);
                if (abTestModel != null) {
                    // A JSON null for strategy falls back to stop, so only an explicit 1 or 2 can
                    // enable B. A missing grayPercent admits buckets 0..49.
                    if (abTestModel.strategy == null) {
                        abTestModel.strategy = StopGrayStrategy;
                    }
                    if (abTestModel.grayPercent == null) {
                        abTestModel.grayPercent = 50;
                    }
                    // Any strategy value other than 0, 1 or 2 matches none of these branches and
                    // falls through to false.
                    if (isAllGrayStrategy()) {
                        return true;
                    }
                    if (isStopGrayStrategy()) {
                        return false;
                    }
                    if (isNormalGrayStrateg()) {
                        // All four checks must pass. Evaluation stops at the first failing one, so
                        // the device ID is read only when brand, version and time all match.
                        return isRightDevice() && isRightVersion() && isRightTime() && isGrayUser();
                    }
                }
            } catch (Exception e) {
                // Any exception here gives false, including a NumberFormatException from
                // non-numeric OS version fields.
                Log.i(TAG, "orange 配置的model异常");
            }
        }
        return false;
    }

    /**
     * The field initializer only applies when the JSON omits strategy. An explicit null is reset
     * to stop above.
     */
    public static class AbTestModel {
        public Integer strategy = StopGrayStrategy;
        public Integer grayPercent;
        /**
         * Brand names matched against Build.BRAND, ignoring case.
         */
        public ArrayList<String> devices;
        /**
         * API levels written as decimal strings, used only when both bounds are present.
         */
        public String minOsVersion;
        public String maxOsVersion;
        /**
         * Times in the form "yyyy-MM-dd HH:mm", parsed in the device's default time zone.
         */
        public String startTime;
        public String endTime;
    }

    private boolean isRightDevice() {
        // A null or empty list admits every brand. For example, ["brandx"] admits a device whose
        // Build.BRAND is "BrandX".
        if (!CollectionUtils.isEmpty(abTestModel.devices)) {
            for (String device : abTestModel.devices) {
                if (device.equalsIgnoreCase(Build.BRAND)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private boolean isAllGrayStrategy() {
        // The boxed strategy is unboxed against the int constant, so values are compared, not
        // references.
        return abTestModel.strategy == AllGrayStrategy;
    }

    private boolean isStopGrayStrategy() {
        return abTestModel.strategy == StopGrayStrategy;
    }

    private boolean isNormalGrayStrateg() {
        return abTestModel.strategy == NormalGrayStrategy;
    }

    private boolean isGrayUser() {
        String local_device_id = DeviceIDManager.getInstance().getLocalDeviceID(AppUtil.getApplication());
        // The bucket is abs(hash % 100), in 0..99, and stable per device ID. For example, hash
        // -1234 gives -34, so bucket 34, admitted when grayPercent >= 35. A device without an ID
        // is never admitted.
        return !TextUtils.isEmpty(local_device_id) && (Math.abs(local_device_id.hashCode() % 100) < abTestModel.grayPercent);
    }

    private boolean isRightVersion() {
        // Bounds are inclusive, and either bound being null disables the check. For example, min
        // "21" and max "28" admit SDK 28 and reject SDK 29.
        return (abTestModel.minOsVersion == null) || (abTestModel.maxOsVersion == null) ||
                (Integer.valueOf(Build.VERSION.SDK_INT) >= Integer.valueOf(abTestModel.minOsVersion) &&
                        Integer.valueOf(Build.VERSION.SDK_INT) <= Integer.valueOf(abTestModel.maxOsVersion));
    }

    private boolean isRightTime() {
        // Both ends are exclusive, and either end being null disables the check.
        return (abTestModel.endTime == null) || (abTestModel.startTime == null) || ((System.currentTimeMillis() < getTimeMillis(abTestModel.endTime)) && System
                .currentTimeMillis() > getTimeMillis(abTestModel.startTime));
    }

    private long getTimeMillis(String TimeStr) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .parse(TimeStr));
        } catch (ParseException e) {
            // An unparseable end time gives 0, so the window always fails. An unparseable start
            // time gives 0, so it acts as no lower bound.
            return 0;
        }
        return c.getTimeInMillis();
    }
}
