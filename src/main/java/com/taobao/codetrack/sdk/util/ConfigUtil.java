/*
 * Gates code-coverage collection on remote Orange configuration values from one config group,
 * reading them afresh on every call rather than caching them. shouldInitCoverage checks only the
 * master switch. shouldDumpCoverage also requires enough time since the last upload, a Wi-Fi
 * connection and a random sampling hit, in that order. The last upload time lives in a private
 * SharedPreferences file written by recordFileUploadTime, so callers must record each upload for
 * the interval check to throttle. registerOrangeListener separately copies two runtime flags into
 * ReportUtil whenever the group changes.
 */
package com.taobao.codetrack.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.Random;

/**
 * 读取配置参数工具类.
 */
public class ConfigUtil {

    /**
     * Eagerly created singleton with no instance fields; all state lives in Orange config and
     * SharedPreferences.
     */
    private static final ConfigUtil INSTANCE = new ConfigUtil();

    //默认最小上传间隔
    private static final long DEFAULT_MIN_INTERVAL = 10 * 60 * 1000L;
    //默认采样率 (范围0~1)
    private static final double DEFAULT_RATE = 0.05d;
    //采样率基准值
    private static final int DEFAULT_SAMPLE = 5000;

    /**
     * Preference file and key holding the last upload time in epoch milliseconds, shared by
     * recordFileUploadTime and getLastUploadTime.
     */
    private static final String CODETRACK_SP = "codetrack_sp";
    private static final String CODETRACK_SP_UPLOAD_TIME = "upload_time";

    //orange配置组名
    private static final String COVERAGE_GROUP_NAME = "codetrack";
    //orange配置key：
    //1. codetrack开关
    private static final String COVERAGE_KEY_ENABLED = "codetrackEnable";
    //2. codetrack插桩采集上报间隔
    private static final String COVERAGE_KEY_INTERVAL = "codetrackTimeInterval";
    //3. codetrack采样基准
    private static final String COVERAGE_KEY_SAMPLE = "codetrackSample";
    //4. codetrack采样率
    private static final String COVERAGE_KEY_RATE = "codetrackSampleRate";
    //5. 代码缺陷运行时收集开关
    private static final String COVERAGE_KEY_RUNTIME_ENABLED = "runtimeEnable";
    //6. 代码缺陷防护开关
    private static final String COVERAGE_KEY_PROTECT_ENABLED = "protectEnabled";


    private static final String TAG = "CodeTrack_ConfigUtil";

    private ConfigUtil() {
    }

    /**
     * 注册Orange配置监听
     */
    public static void registerOrangeListener() {
        String[] groups = new String[]{COVERAGE_GROUP_NAME};
        OrangeConfig.getInstance().registerListener(groups,
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String namespace, boolean isFromCache) {
                        //仅关注codetrack命名空间的配置变更
                        if (COVERAGE_GROUP_NAME.equals(namespace)) {
                            // The flags are refreshed only after this namespace check passes;
                            // isFromCache is ignored, so cached and fresh updates are treated
                            // alike.
                            readInitConfigs();
                        }
                    }
                });
    }

    /**
     * 获取ConfigUtil实例。
     *
     * @return ConfigUtil instance
     */
    public static ConfigUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化配置：运行时缺陷收集和缺陷防护开关.
     */
    private static void readInitConfigs() {
        // A missing key yields the default "true". parseBoolean gives true only for "true" in any
        // letter case, so any other stored text turns the flag off.
        ReportUtil.runtimeEnabled =  Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(COVERAGE_GROUP_NAME,
                COVERAGE_KEY_RUNTIME_ENABLED,
                Boolean.TRUE.toString()));

        ReportUtil.protectEnabled =  Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(COVERAGE_GROUP_NAME,
                COVERAGE_KEY_PROTECT_ENABLED,
                Boolean.TRUE.toString()));
    }

    /**
     * codetrack总开关.
     *
     * @return codetrack总开关，默认为true
     */
    private boolean isCoverageEnabled() {
        final String enabledStr = OrangeConfig.getInstance().getConfig(COVERAGE_GROUP_NAME,
                COVERAGE_KEY_ENABLED, Boolean.TRUE.toString());
        Log.e(TAG, "    isCoverageEnabled()# enabledStr:" + enabledStr);
        // The master switch follows the same rule: an absent key enables coverage, while an empty
        // or non-"true" value disables it.
        return !TextUtils.isEmpty(enabledStr) && Boolean.parseBoolean(enabledStr);
    }

    /**
     * codetrack插桩采集上传最小间隔振荡基准，默认10min.
     *
     * @return codetrack插桩采集上传最小间隔振荡，默认10min
     */
    private long getMinInterval() {
        final String longStr = OrangeConfig.getInstance().getConfig(COVERAGE_GROUP_NAME,
                COVERAGE_KEY_INTERVAL, String.valueOf(DEFAULT_MIN_INTERVAL));
        // Empty or non-numeric values fall back to 600000 ms (10 minutes); any parsed number, even
        // zero or negative, is returned as-is.
        if (TextUtils.isEmpty(longStr)) {
            return DEFAULT_MIN_INTERVAL;
        }
        long value = DEFAULT_MIN_INTERVAL;
        try {
            value = Long.parseLong(longStr);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * 采样基准，默认5000.
     *
     * @return 采样基准，默认5000
     */
    private int getCoverageSample() {
        final String sampleStr = OrangeConfig.getInstance().getConfig(COVERAGE_GROUP_NAME,
                COVERAGE_KEY_SAMPLE, String.valueOf(DEFAULT_SAMPLE));
        if (TextUtils.isEmpty(sampleStr)) {
            return DEFAULT_SAMPLE;
        }
        int sampleValue = DEFAULT_SAMPLE;
        try {
            sampleValue = Integer.parseInt(sampleStr);
            // Values below 5000 are raised to 5000, so "100" becomes 5000 while "20000" is kept;
            // this keeps the divisor in rateMatched positive.
            if (sampleValue < DEFAULT_SAMPLE) {
                sampleValue = DEFAULT_SAMPLE;
            }
        } catch (NumberFormatException e) {
        }
        return sampleValue;
    }

    /**
     * 采样率，默认5%.
     *
     * @return 采样率，默认5%
     */
    private double getCoverageRate() {
        final String rateStr = OrangeConfig.getInstance().getConfig(COVERAGE_GROUP_NAME,
                COVERAGE_KEY_RATE, String.valueOf(DEFAULT_RATE));
        if (TextUtils.isEmpty(rateStr)) {
            return DEFAULT_RATE;
        }
        double rateValue = DEFAULT_RATE;
        try {
            rateValue = Double.parseDouble(rateStr);
            // Negative rates reset to 0.05. Values above 1 are kept and then pass every draw in
            // rateMatched, while 0 passes none.
            if (rateValue < 0) {
                rateValue = DEFAULT_RATE;
            }
        } catch (NumberFormatException e) {
        }
        return rateValue;
    }

    /**
     * 1. 总开关关闭 --> false.
     * <p>
     * 2. 总开关开启 --> true
     * <p>
     * 3. 总开关开始{@link ConfigUtil#COVERAGE_KEY_ENABLED},
     * 默认为true
     *
     * @return 是否初始化
     */
    public boolean shouldInitCoverage() {
        boolean enable = isCoverageEnabled();
        Log.e("codetrack", "init switch is " + enable);
        if(!enable){
            // A counter is committed only when the switch is off, so the enabled path reports
            // nothing.
            AppMonitor.Counter.commit("CodeTrack", "dexcoco", "init_switched_off", 1.0);
        }
        return enable;
    }


    /**
     * 是否收集。四个条件同时判断
     * 1. 总开关关闭 --> false
     * <p>
     * 2. 上传频率振荡 --> false
     * <p>
     * 3. 采样率不命中 --> false
     * <p>
     * 4. Wifi联接状态
     *
     * @return 是否收集。四个条件同时判断
     */
    public boolean shouldDumpCoverage(Context context) {
        Log.e(TAG, "shouldDumpCoverage()  EOP ");
        // The first failing check commits its own counter and returns, so each rejected call
        // records exactly one reason. The random draw happens only when the switch, interval and
        // Wi-Fi checks all pass.
        if (!isCoverageEnabled()) {
            //总开关关闭
            Log.e(TAG, "shouldDumpCoverage.isCoverageEnabled() == false");
            AppMonitor.Counter.commit("CodeTrack", "dexcoco", "dump_switched_off", 1.0);
            return false;
        }
        if (isTired(context)) {
            //频率振荡
            Log.e(TAG, "shouldDumpCoverage.isTired() == false");
            AppMonitor.Counter.commit("CodeTrack", "dexcoco", "report_too_frequently", 1.0);
            return false;
        }
        if (!isWifiConnected(context)) {
            //非Wifi情况,不收集
            Log.e(TAG, "shouldDumpCoverage.isWifiConnected() == false");
            AppMonitor.Counter.commit("CodeTrack", "dexcoco", "not_wifi", 1.0);
            return false;
        }
        if (!rateMatched()) {
            //采样率不命中
            Log.e(TAG, "shouldDumpCoverage.rateMatched() == false");
            AppMonitor.Counter.commit("CodeTrack", "dexcoco", "rate_not_matched", 1.0);
            return false;
        }
        return true;
    }

    /**
     * 随机数 是否小于 采样率
     *
     * @return 随机数 是否小于 采样率
     */
    private boolean rateMatched() {
        int sample = getCoverageSample();
        double coverageRate = getCoverageRate();
        // nextInt(sample + 1) yields 0..sample inclusive, so realRate spans 0.0 to 1.0. Example
        // with sample 5000 and rate 0.05: draws 0 to 249 give at most 0.0498 and pass, while 250
        // gives exactly 0.05 and fails, so 250 of 5001 values match, about 5%.
        double realRate = new Random().nextInt(sample + 1) / (double) sample;
        Log.e(TAG, "    rateMatched()#  realRate:" + realRate + "  configRate:" + coverageRate);
        return realRate < coverageRate;
    }

    /**
     * 是否太过于频繁.
     *
     * @return 上传频率是否振荡（最小间隔判断），默认10min
     */
    private boolean isTired(Context context) {
        long configInterval = getMinInterval();
        long lastUploadTime = getLastUploadTime(context);
        // With no stored upload time, the default 0 makes the interval equal to the current epoch
        // time, so the first dump is not throttled. Example: a last upload 4 minutes ago against a
        // 10 minute minimum gives 240000 < 600000, so isTired returns true.
        long intervalTime = System.currentTimeMillis() - lastUploadTime;
        Log.e(TAG, "    isTired()#  intervalTime:" + intervalTime + " <   configMinInterval:" + configInterval + " ?");
        return intervalTime < configInterval;
    }

    /**
     * wifi 联接状态.
     *
     * @return wifi 联接状态
     */
    private boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. In that case, and also when there is no active network
        // or it is not Wi-Fi, collection is refused.
        if (connManager != null) {
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            return activeNetInfo != null
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && activeNetInfo.isAvailable();
        }
        Log.e(TAG, "    isWifiConnected()#  ConnectivityManager == null");
        return false;
    }

    /**
     * 记录文件上传时间.
     *
     * @param context Context
     */
    public void recordFileUploadTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CODETRACK_SP,
                Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // Storing the current time starts a new minimum interval that isTired measures
                // against on later shouldDumpCoverage calls.
                editor.putLong(CODETRACK_SP_UPLOAD_TIME, System.currentTimeMillis());
                //apply,异步提交sp
                editor.apply();
            }
        }
    }

    /**
     * 获取文件上传时间.
     *
     * @param context Context
     * @return 上次文件上传时间戳
     */
    private long getLastUploadTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CODETRACK_SP,
                Context.MODE_PRIVATE);
        if (preferences != null) {
            // Returns 0 when nothing has been recorded yet, which isTired treats as an upload long
            // ago.
            return preferences.getLong(CODETRACK_SP_UPLOAD_TIME, 0L);
        }
        return 0L;
    }

}
