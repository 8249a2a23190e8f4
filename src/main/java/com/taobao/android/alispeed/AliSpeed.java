/*
 * Decides, for each business hotspot id, whether the app runs its speed edition. It combines a
 * top-level override, a remote Orange switch set, a utdid-based gray split, a scan test config and
 * UTABTest experiment results. init() loads all of this once per process from SharedPreferences
 * into static fields. Most writers (setSpeedEdition, the Orange listener, updateSpeedConfigStatus,
 * updateTopLevelStatus, updateDataTrack) only persist new values, so those values take effect when
 * a later process runs init(). Only the main process writes preferences, and it mirrors each value
 * it reads into a second file that other processes read. A context must be supplied before the
 * first init(), because the load never repeats.
 */
package com.taobao.android.alispeed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AliSpeed {
    protected static final String TAG = "AliSpeed";

    /**
     * Guards init() so the stored state is loaded at most once per process. The flag is set before
     * loading, so a first call made while no context is set locks in the default values.
     */
    private static final AtomicBoolean sInitState = new AtomicBoolean(false);

    /**
     * Application context used by every preference helper. initContextIfNecessary sets it once and
     * nothing replaces it. While it is null, reads return their defaults and writes are skipped.
     */
    private static final AtomicReference<Context> sGlobalContextRef = new AtomicReference<>(null);

    /** 配置中心 isSpeedEnable 开关 */
    private static boolean sSpeedSwitchEnable = true;
    /** 配置中心 speedOpen 全量打开开关 */
    private static boolean sSpeedOpen = false;
    /** 配置中心 speedGray 灰度开关，打开时按 utdid 分桶 */
    private static boolean sSpeedGray = false;

    /**
     * Preference file that only the main process writes.
     */
    private static final String SP_FILE_NAME = "ali_speed";
    /**
     * Mirror file that the main process fills as it reads values. Non-main processes read only
     * this file.
     */
    private static final String SP_FILE_NAME_OTHER_PROCESS = "ali_speed_other_process";

    private static final String SP_SPEED_DESC = "ali_speed_desc";
    private static final String SP_SUB_EDITION_KEY = "ali_sub_edition";
    private static final String SP_SPEED_DATA_TRACK = "ali_speed_data_track";
    private static final String SP_SPEED_CONFIG_SETTED = "ali_speed_config_setted";
    private static final String SP_SPEED_BIZ_MAP_KEY = "ali_speed_biz_map";
    private static final String SP_SPEED_UTDID_KEY = "ali_speed_utdid";
    private static final String SP_SPEED_TOP_LEVEL_KEY = "ali_speed_top_level";

    private static final String ORANGE_GROUP_NAME = "ali_speed";

    private static final String SP_SPEED_SWITCH_KEY = "ali_speed_switch_enable";
    private static final String ENABLE_SPEED_SWITCH = "isSpeedEnable";
    private static final boolean ENABLE_SPEED_SWITCH_DEFAULT = true;

    private static final String SP_SPEED_OPEN_KEY = "ali_speed_open";
    private static final String ENABLE_SPEED_OPEN = "speedOpen";
    private static final boolean ENABLE_SPEED_OPEN_DEFAULT = false;

    private static final String SP_SPEED_GRAY_KEY = "ali_speed_gray";
    private static final String ENABLE_SPEED_GRAY = "speedGray";
    private static final boolean ENABLE_SPEED_GRAY_DEFAULT = false;

    private static final String SP_SPEED_OPEN_BLACKLIST_KEY = "ali_speed_open_blacklist";
    private static final String SPEED_OPEN_BLACKLIST = "speedBlackList";
    private static String sBlackListString;
    private static Set<String> sOpenBlackList;

    private static Map<String, Boolean> sBizSpeedMap = null;

    private static final String UT_AB_CONST_MODULE_PREFIX = "androidmodule";
    private static final String UT_AB_CONST_SUB_EDITION = "subEdition";
    private static final String UT_AB_CONST_DESC = "desc";

    /**
     * The top-level value is stored as a string and parsed with Integer.parseInt in init(). A
     * non-numeric stored value therefore throws there.
     */
    private static final int TOP_LEVEL_SWITCH_ON = 1;
    private static final int TOP_LEVEL_SWITCH_OFF = 2;
    private static final int TOP_LEVEL_SWITCH_CANCEL = 3;
    /** ON：一键打开极速版开关 OFF：一键关闭极速版开关 CANCEL和其他值：不影响其他配置中心的开关 */
    private static int sSpeedTopLevelSwitch = TOP_LEVEL_SWITCH_CANCEL;
    /**
     * Names of marker files that init() looks for in /data/local/tmp. An ON marker wins over an
     * OFF marker, and either one overrides the stored top-level value.
     */
    private static final String SWITCH_ON = ".abspeed_switcher_on";
    private static final String SWITCH_OFF = ".abspeed_switcher_off";

    /**
     * With an immediate update, speed_-1 sets sOpenByOrange in updateSpeedStatus. The two -2
     * values label the speed half and the standard half of the utdid gray split.
     */
    public static final String TAO_SUB_EDITION_SPEED_DEFAULT = "speed_-1";
    public static final String TAO_SUB_EDITION_DEFAULT = "";
    public static final String TAO_SUB_EDITION_SPEED_GRAY = "speed_-2";
    public static final String TAO_SUB_EDITION_STANDARD_GRAY = "standard_-2";

    /** 默认准备支持的 */
    protected static Set<String> sWhiteList;

    /** UTABTest.activate 所用的组件名 */
    protected static String sComponent;

    /**
     * sLatestSubEdition is the last sub edition persisted and is compared to avoid redundant
     * writes. sSubEdition is what this process reports, and it changes only in init() or in an
     * immediate updateSpeedStatus.
     */
    private static String sLatestSubEdition;
    private static String sSubEdition;

    private static String sSpeedDesc;
    private static String sDataTrack;
    /** 是否按照扫码设置的配置逐一进行设置灰度 */
    private static boolean sSpeedForTesting = false;
    /**
     * Set by stored full open, by landing in the speed half of the gray split, or by an immediate
     * update to speed_-1. When set, any hotspot that is not blacklisted is in the speed edition.
     */
    private static boolean sOpenByOrange;
    private static OConfigListener sOrangeListener;

    /**
     * Cached name of the current process, resolved lazily by isMainProcess.
     */
    private static String sProcessName = null;

    /**
     * Ensures state is loaded and logs the status. Returns the stored desc, or null when the
     * Orange switch is off or the desc is empty.
     */
    protected static String getSpeedDesc(Context context) {
        init(context);
        Log.e(TAG, getCurrentSpeedStatus());
        if (!sSpeedSwitchEnable) {
            Log.e(TAG, "disable ab speed");
            return null;
        }
        if (!TextUtils.isEmpty(sSpeedDesc)) {
            return sSpeedDesc;
        }
        return null;
    }

    /**
     * 是否命中分层实验
     */
    protected static boolean isSpeedEdition(Context context, String hootSpot) {
        // Checks run in strict precedence: top-level switch, scan test config, Orange switch,
        // blacklist, full open or gray hit, then the AB map and the whitelist. The first check
        // that decides wins.
        init(context);
        if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_ON) {
            Log.e(TAG, hootSpot + " top level on");
            return true;
        } else if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_OFF) {
            Log.e(TAG, hootSpot + " top level off");
            return false;
        }

        /** 扫码测试时，按照扫码设置的配置生效 */
        if (sSpeedForTesting) {
            // In scan test mode the Orange switch, the blacklist and full open are all bypassed.
            return isSpeedEditionForConfig(hootSpot);
        }

        if (!sSpeedSwitchEnable) {
            Log.e(TAG, "disable alispeed!");
            return false;
        }
        // sOpenBlackList stays null while the stored list is empty, so no hotspot is blacklisted.
        if (sOpenBlackList != null && sOpenBlackList.contains(hootSpot)) {
            Log.e(TAG, hootSpot + " in blacklist");
            return false;
        }
        // 配置中心全量打开或命中灰度时默认进入极速版
        if (sOpenByOrange) {
            Log.e(TAG, "orange full open");
            return true;
        }
        // 否则使用 AB 测试中心的 AB 测试策略
        return isSpeedEdition(hootSpot);
    }

    /**
     * 检测当前的极速版的状态
     *
     * @return 返回信息举例：当前桶号:speed_-1, speedSwitch=true, speedOpen=false, speedGray=false, blackList=cart,search, bizIds=search|cart|
     */
    protected static String getCurrentSpeedStatus() {
        StringBuilder builder = new StringBuilder();
        if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_ON) {
            builder.append("topLevel=on");
        } else if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_OFF) {
            builder.append("topLevel=off");
        } else {
            // speedGray is reported true only in the speed half of the gray split, because
            // sOpenByOrange is false in the standard half.
            builder.append("当前桶号:").append(sSubEdition)
                    .append(", speedSwitch=")
                    .append(sSpeedSwitchEnable).append(", speedOpen=").append(sSpeedOpen)
                    .append(", speedGray=").append(sSpeedGray && sOpenByOrange);
            if (sBlackListString != null && !sBlackListString.isEmpty()) {
                builder.append(", blackList=").append(sBlackListString);
            }
        }
        // Only hotspots mapped to true are listed, each followed by "|", in the map's key
        // iteration order.
        if (sBizSpeedMap != null && !sBizSpeedMap.isEmpty()) {
            builder.append(", bizIds=");
            for (String bizId : sBizSpeedMap.keySet()) {
                Boolean value = sBizSpeedMap.get(bizId);
                if (value != null && value) {
                    builder.append(bizId).append("|");
                }
            }
        }
        return builder.toString();
    }

    protected static String getSubEdition() {
        return sSubEdition;
    }

    /**
     * Synchronized so concurrent AB refreshes persist one complete result at a time. It does
     * nothing while the Orange switch is off or scan test mode is on.
     */
    protected synchronized static void setSpeedEdition(Context context) {
        Log.i(TAG, "updata AB from yixiu");
        if (!sSpeedSwitchEnable) {
            Log.e(TAG, "disable ab speed");
            return;
        }
        if (sSpeedForTesting) {
            // 扫码测试配置生效时不更新 AB 结果
            return;
        }
        // 正常情况不会出现此时 sComponent 为 null
        if (null == sComponent) {
            Log.e(TAG, "sComponent is null!!!!");
            return;
        }
        try {
            Map<String, Boolean> bizSpeedMap = new HashMap<String, Boolean>();
            String subEdition = "";

            initContextIfNecessary(context);

            String pagePath = getUTABModuleName(context);

            // The module name is built from the app version, so each version activates its own
            // experiment module.
            VariationSet set = UTABTest.activate(sComponent, pagePath);
            Iterator<Variation> iterator = set.iterator();
            while (iterator.hasNext()) {
                Variation variation = iterator.next();
                String name = variation.getName();
                // The variations "desc" and "subEdition" are stored. Every other variation name is
                // treated as a hotspot id with a boolean value, which defaults to false.
                if (UT_AB_CONST_DESC.equals(name)) {
                    putString(SP_SPEED_DESC, variation.getValueAsString(""));
                    continue;
                }
                if (UT_AB_CONST_SUB_EDITION.equals(name)) {
                    subEdition = variation.getValueAsString("");
                    putString(SP_SUB_EDITION_KEY, subEdition);
                    continue;
                }
                bizSpeedMap.put(name, variation.getValueAsBoolean(false));
            }
            // Runs after the loop, so on a first call it loads the desc and sub edition just
            // persisted. On later calls it returns at once and memory keeps the earlier values.
            init();
            initOrange();
            // immediate=false means the map and the sub edition are only persisted. sBizSpeedMap
            // and sSubEdition keep what init() loaded.
            updateSpeedStatus(subEdition, bizSpeedMap, false);
            updateUTAndTbrest(context);

            String datatrack = UTABTest.getAppActivateTrackId();
            // A non-empty variation set with no track id keeps the previously saved track. An
            // empty set saves whatever id is returned, or "" for null.
            if (set.size() > 0 && TextUtils.isEmpty(datatrack)) {
                Log.i(TAG, "getAppActivateTrackId null");
                return;
            }
            updateDataTrack(datatrack);
        } catch (Throwable e) {
            Log.e(TAG, "setSpeedEdition error", e);
        }
    }

    /**
     * Pushes sSubEdition into the UT global property "x-v-s", removing the property when empty.
     * Pushes sDataTrack into SendService.aliab, blanking it when empty. Both are skipped while the
     * switch is off or full open is set, which leaves earlier values in place.
     */
    protected static void updateUTAndTbrest(Context context) {
        if (!sSpeedSwitchEnable) {
            Log.e(TAG, "disable ab speed");
            return;
        }
        if (sSpeedOpen) {
            return;
        }
        init(context);
        if (!TextUtils.isEmpty(sSubEdition)) {
            Log.i(TAG, "set ut xvs:" + sSubEdition);
            UTAnalytics.getInstance().getDefaultTracker()
                    .setGlobalProperty("x-v-s", sSubEdition);
        } else {
            UTAnalytics.getInstance().getDefaultTracker()
                    .removeGlobalProperty("x-v-s");
        }
        if (!TextUtils.isEmpty(sDataTrack)) {
            Log.i(TAG, "set tbrest aliab:" + sDataTrack);
            SendService.getInstance().aliab = sDataTrack;
        } else {
            Log.i(TAG, "set tbrest aliab null");
            SendService.getInstance().aliab = "";
        }
    }

    /**
     * Returns the in-memory track id. Returns null while the switch is off or full open is set.
     */
    protected static String getAliabFlag(Context context) {
        if (!sSpeedSwitchEnable) {
            Log.e(TAG, "disable ab speed");
            return null;
        }
        if (sSpeedOpen) {
            return null;
        }
        init(context);
        return sDataTrack;
    }

    /**
     * Keeps only the first utdid stored, so later calls do nothing and the gray bucket stays
     * fixed. It writes only in the main process.
     */
    protected static void updateSpeedUtdid(String utdid) {
        if (TextUtils.isEmpty(getString(SP_SPEED_UTDID_KEY, ""))) {
            putString(SP_SPEED_UTDID_KEY, utdid);
        }
    }

    /**
     * Only persists the value. The in-memory top-level switch changes only when init() runs in a
     * later process.
     */
    protected static void updateTopLevelStatus(Context context, int topLevelSwitch) {
        putString(SP_SPEED_TOP_LEVEL_KEY, String.valueOf(topLevelSwitch));
    }

    /**
     * On ids take priority: a non-empty speedOnBizIds makes speedOffBizIds ignored. Example:
     * on=[], off=["cart"] gives {cart=false}.
     */
    protected static void updateSpeedConfigStatus(Context context, List<String> speedOnBizIds,
            List<String> speedOffBizIds) {
        Map<String, Boolean> bizSpeedMap = new HashMap<>();

        if (speedOnBizIds != null && !speedOnBizIds.isEmpty()) {
            for (String onBizId : speedOnBizIds) {
                bizSpeedMap.put(onBizId, Boolean.TRUE);
            }
        } else {
            if (speedOffBizIds != null && !speedOffBizIds.isEmpty()) {
                for (String offBizId : speedOffBizIds) {
                    bizSpeedMap.put(offBizId, Boolean.FALSE);
                }
            }
        }
        initContextIfNecessary(context);
        // Only persists the map, because immediate is false, and nothing is written while
        // speedOpen or speedGray is set. isSpeedEditionForConfig reads sBizSpeedMap, which a later
        // init() loads from this stored map.
        updateSpeedStatus("", bizSpeedMap, false);

        // Test mode turns on when any id was given and off when both lists are empty. The flag
        // applies in memory at once and is also persisted for later processes.
        sSpeedForTesting = !bizSpeedMap.isEmpty();
        putBoolean(SP_SPEED_CONFIG_SETTED, sSpeedForTesting);

    }

    /**
     * Turns null into "" and writes only when the value changed. sDataTrack is left alone, so
     * getAliabFlag returns the new id only after a later init().
     */
    protected static void updateDataTrack(String datatrack) {
        if (datatrack == null) {
            datatrack = "";
        }
        Log.i(TAG, "updateDataTrack datatrack:" + datatrack);
        if (!datatrack.equals(getString(SP_SPEED_DATA_TRACK, ""))) {
            putString(SP_SPEED_DATA_TRACK, datatrack);
            Log.e(TAG, "save datatrack:" + datatrack);
        }
    }

    /**
     * Swallows every exception, including a failed parse of the stored top-level value.
     */
    private static void init(Context context) {
        try {
            initContextIfNecessary(context);
            init();
        } catch (Throwable e) {
            Log.e(TAG, "init error ", e);
        }
    }

    /**
     * The first non-null context wins through compareAndSet. A context that is not an Application
     * is reduced to its application context. A null context leaves the reference null.
     */
    private static void initContextIfNecessary(Context context) {
        if (sGlobalContextRef.get() != null) {
            return;
        }
        if (!(context instanceof Application)) {
            context = (context != null) ? context.getApplicationContext() : null;
        }
        sGlobalContextRef.compareAndSet(null, context);
    }

    private static synchronized void init() {
        // compareAndSet makes only the first caller load; later callers return even if that load
        // saw no context.
        if (!sInitState.compareAndSet(false, true)) {
            return;
        }

        // Desc and track are read before any early return, so they are loaded in every mode.
        sSpeedDesc = getString(SP_SPEED_DESC, "");
        sDataTrack = getString(SP_SPEED_DATA_TRACK, "");

        sSpeedTopLevelSwitch = Integer
                .parseInt(getString(SP_SPEED_TOP_LEVEL_KEY, String.valueOf(TOP_LEVEL_SWITCH_CANCEL)));

        // The marker files override whatever top-level value is stored.
        boolean topLevelDevelop = new File("/data/local/tmp/", SWITCH_ON).exists();
        if (topLevelDevelop) {
            sSpeedTopLevelSwitch = TOP_LEVEL_SWITCH_ON;
            Log.e(TAG, "top level switch on");
        } else {
            boolean speedOff = new File("/data/local/tmp/", SWITCH_OFF).exists();
            if (speedOff) {
                sSpeedTopLevelSwitch = TOP_LEVEL_SWITCH_OFF;
                Log.e(TAG, "top level switch off");
            }
        }

        // The test mode flag is read before the top-level returns, but isSpeedEdition checks the
        // top-level switch first anyway.
        sSpeedForTesting = getBoolean(SP_SPEED_CONFIG_SETTED, false);

        // 扫码全局开关、标准版则关闭了 ab 灰度功能
        if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_ON) {
            sSubEdition = TAO_SUB_EDITION_SPEED_DEFAULT;
            Log.e(TAG, "扫码全局开关打开");
            return;
        } else if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_OFF) {
            sSubEdition = TAO_SUB_EDITION_DEFAULT;
            Log.e(TAG, "扫码全局开关关闭");
            return;
        }

        // This is the stored switch value. initOrange may later overwrite it with the live Orange
        // value.
        sSpeedSwitchEnable = getBoolean(SP_SPEED_SWITCH_KEY, ENABLE_SPEED_SWITCH_DEFAULT);
        if (!sSpeedSwitchEnable) {
            sSubEdition = TAO_SUB_EDITION_DEFAULT;
            Log.e(TAG, "init speedSwitchEnable=false");
            return;
        }

        sBlackListString = getString(SP_SPEED_OPEN_BLACKLIST_KEY, "");
        if (!TextUtils.isEmpty(sBlackListString)) {
            // A stored "cart,search" becomes {"cart","search"}. Entries are matched exactly as
            // split, with no trimming.
            sOpenBlackList = new HashSet<String>(Arrays.asList(sBlackListString.split(",")));
        }
        Log.e(TAG, "init openBlackList, set openBlackList=" + sBlackListString);
        // Full open returns before the sub edition and the biz map are read, so sSubEdition stays
        // null in this mode.
        sSpeedOpen = getBoolean(SP_SPEED_OPEN_KEY, ENABLE_SPEED_OPEN_DEFAULT);
        if (sSpeedOpen) {
            sOpenByOrange = true;
            Log.e(TAG, "init speedOpen=true, set openByOrange=true");
            return;
        }

        // In gray mode the desc is replaced by the bucket label, and AB results are not loaded.
        sSpeedGray = getBoolean(SP_SPEED_GRAY_KEY, ENABLE_SPEED_GRAY_DEFAULT);
        if (sSpeedGray) {
            if (inGreyOpenBucket()) {
                sSubEdition = TAO_SUB_EDITION_SPEED_GRAY;
                sSpeedDesc = TAO_SUB_EDITION_SPEED_GRAY;
            } else {
                sSubEdition = TAO_SUB_EDITION_STANDARD_GRAY;
                sSpeedDesc = TAO_SUB_EDITION_STANDARD_GRAY;
            }
            // sSpeedOpen is false on this path, so this is true exactly when the device is in the
            // speed bucket.
            sOpenByOrange = sSpeedOpen || (sSpeedGray && sSubEdition.equals(TAO_SUB_EDITION_SPEED_GRAY));
            Log.e(TAG, "init speedGray=true, set openByOrange=" + sOpenByOrange);
            return;
        }

        // Only the plain AB path gets here. Sub edition and map come from the last setSpeedEdition
        // or scan config.
        sLatestSubEdition = getString(SP_SUB_EDITION_KEY, TAO_SUB_EDITION_DEFAULT);
        sSubEdition = sLatestSubEdition;

        try {
            String bizMapJson = getString(SP_SPEED_BIZ_MAP_KEY, "");
            Log.w(TAG, "read bizMapJson=" + bizMapJson);
            if (TextUtils.isEmpty(bizMapJson)) {
                return;
            }
            // Malformed JSON is ignored and leaves sBizSpeedMap null, so hotspots fall back to the
            // whitelist.
            sBizSpeedMap = JSON.parseObject(bizMapJson,
                    new TypeReference<Map<String, Boolean>>() {
                    });
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Scan test lookup: an explicit entry decides. An unlisted hotspot is on only when the map
     * holds no true value.
     */
    private static boolean isSpeedEditionForConfig(String hootSpot) {
        if (sBizSpeedMap != null) {
            if (sBizSpeedMap.containsKey(hootSpot)) {
                return sBizSpeedMap.get(hootSpot);
            } else {
                // Example: {cart=false} turns on "search" but not "cart". {search=true} turns off
                // "cart". A null map turns everything off.
                return !sBizSpeedMap.containsValue(Boolean.TRUE);
            }

        }
        return false;
    }

    /**
     * An AB entry wins over the whitelist. Example: with {search=false} and "search" whitelisted,
     * the result is false.
     */
    private static boolean isSpeedEdition(String hootSpot) {
        if (sBizSpeedMap != null && sBizSpeedMap.containsKey(hootSpot)) {
            Log.i(TAG, hootSpot + " switch " + sBizSpeedMap.get(hootSpot));
            return sBizSpeedMap.get(hootSpot);
        }
        // With no AB entry, only hotspots in sWhiteList are on, and a null whitelist turns
        // everything off.
        boolean ret = sWhiteList == null ? false : sWhiteList.contains(hootSpot);

        if (ret) {
            Log.w(TAG, String.format("[%s]Default Switch check.", hootSpot));
        }

        return ret;
    }

    // 一半用户进入极速版
    private static boolean inGreyOpenBucket() {
        // Without a stored utdid the device always falls in the standard half.
        final String key = getString(SP_SPEED_UTDID_KEY, "");
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        final long bucketWidth = 100; // 按 utdid 哈希分成 100 个桶
        final long minRate = 50;
        // % on a negative hash is negative, and abs maps it into 0..99. Values below 50 (half the
        // buckets) go to speed. Example: -37 → 37 → speed, 63 → standard.
        return Math.abs(key.hashCode() % bucketWidth) < minRate;
    }

    /**
     * Persists an AB or scan result. When immediate is true it also applies the result to memory
     * and reporting. Nothing happens under full open or gray, because those modes override AB.
     */
    private static synchronized void updateSpeedStatus(String subEdition, Map<String, Boolean> bizSpeedMap,
            boolean immediate) {
        if (sSpeedOpen || sSpeedGray) {
            return;// 全量打开或灰度时 AB 结果不生效
        }
        if (!sSpeedSwitchEnable) {
            // 关闭AB 灰度，恢复标准版
            subEdition = "";
            // Clears the passed map in place. When called from the Orange listener, that map is
            // sBizSpeedMap itself.
            if (bizSpeedMap != null) {
                bizSpeedMap.clear();
            }
        }

        if (bizSpeedMap != null) {

            // Written only when the serialized JSON differs from the stored JSON.
            String bizMapJson = JSON.toJSONString(bizSpeedMap);
            if (!bizMapJson.equals(getString(SP_SPEED_BIZ_MAP_KEY, ""))) {
                putString(SP_SPEED_BIZ_MAP_KEY, bizMapJson);
            }

        } else {
            putString(SP_SPEED_BIZ_MAP_KEY, "");
        }

        // The map is persisted even when the sub edition is unchanged, but memory is updated only
        // when the sub edition changed and immediate is true.
        if (!TextUtils.equals(subEdition, sLatestSubEdition)) {
            sLatestSubEdition = subEdition;
            Log.e(TAG, "save subEdition " + subEdition);
            putString(SP_SUB_EDITION_KEY, subEdition);
            if (immediate) {
                sSubEdition = subEdition;
                sBizSpeedMap = bizSpeedMap;
                // Only the full speed edition value opens every hotspot. Any other sub edition
                // clears sOpenByOrange.
                sOpenByOrange = TextUtils.equals(subEdition, "speed_-1");
                Log.e(TAG, "updateSpeedStatus, set openByOrange " + sOpenByOrange);
                updateUTAndTbrest(sGlobalContextRef.get());
            }
        }
    }

    /**
     * Works only in the main process. The listener is created and registered once, and afterwards
     * the non-null sOrangeListener skips this block.
     */
    private static void initOrange() {
        Context context = sGlobalContextRef.get();
        if (!isMainProcess(context)) {
            return;
        }
        try {
            if (null == sOrangeListener) {
                sOrangeListener = new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String groupName, Map<String, String> changesMap) {
                        // Reads the whole group rather than changesMap, so a missing key falls
                        // back to its default. Only the switch is applied in memory. Open, gray
                        // and blacklist are only persisted and take effect at the next init().
                        Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(groupName);
                        // 解析配置，更新
                        String switchValue = (configMap == null) ? "" : configMap
                                .get(ENABLE_SPEED_SWITCH);
                        boolean switchBoolean = TextUtils.isEmpty(switchValue) ? ENABLE_SPEED_SWITCH_DEFAULT
                                : Boolean.parseBoolean(switchValue);
                        if (sSpeedSwitchEnable != switchBoolean) {
                            putBoolean(SP_SPEED_SWITCH_KEY, switchBoolean);
                            sSpeedSwitchEnable = switchBoolean;
                            Log.e(TAG, "orange update, set speedSwithEnable=" + switchBoolean);
                            updateSpeedStatus(sLatestSubEdition, sBizSpeedMap, true);
                        }

                        // These compare against in-memory values, so the same change is persisted
                        // again on each callback until a new process reloads it.
                        String openValue = (configMap == null) ? "" : configMap.get(ENABLE_SPEED_OPEN);
                        boolean openBoolean = TextUtils.isEmpty(openValue) ? ENABLE_SPEED_OPEN_DEFAULT
                                : Boolean.parseBoolean(openValue);
                        if (sSpeedOpen != openBoolean) {
                            putBoolean(SP_SPEED_OPEN_KEY, openBoolean);
                            Log.e(TAG, "orange update, set speedOpen=" + openBoolean);
                        }

                        String grayValue = (configMap == null) ? "" : configMap.get(ENABLE_SPEED_GRAY);
                        boolean grayBoolean = TextUtils.isEmpty(grayValue) ? ENABLE_SPEED_GRAY_DEFAULT : Boolean
                                .valueOf(grayValue);
                        if (sSpeedGray != grayBoolean) {
                            putBoolean(SP_SPEED_GRAY_KEY, grayBoolean);
                            Log.e(TAG, "orange update, set speedGray=" + grayBoolean);
                        }

                        String blackListValue = configMap == null ? "" : configMap
                                .get(SPEED_OPEN_BLACKLIST);
                        if (!TextUtils.equals(blackListValue, sBlackListString)) {
                            putString(SP_SPEED_OPEN_BLACKLIST_KEY, blackListValue);
                            Log.e(TAG, "orange update, set blackListSP=" + blackListValue);
                        }
                    }
                };
                OrangeConfig.getInstance().registerListener(new String[] { ORANGE_GROUP_NAME },
                        sOrangeListener, true);
                try {
                    // Reads the switch right after registering, so this process uses the live
                    // value without waiting for a callback. The value is not persisted here.
                    Map<String, String> orangeConfig = OrangeConfig.getInstance().getConfigs(
                            ORANGE_GROUP_NAME);
                    String switchValue = (orangeConfig == null) ? "" : orangeConfig.get(ENABLE_SPEED_SWITCH);
                    sSpeedSwitchEnable = TextUtils.isEmpty(switchValue) ? ENABLE_SPEED_SWITCH_DEFAULT : Boolean
                            .parseBoolean(switchValue);
                } catch (Throwable getConfigError) {
                    Log.e(TAG, "get orange config failed", getConfigError);
                }
            }
        } catch (Throwable registerError) {
            Log.e(TAG, "register orange listener failed", registerError);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static boolean getBoolean(String spKey, boolean defaultValue) {
        // The main process reads the main file and copies the value into the mirror when the two
        // differ. Other processes read only the mirror. A missing context or any error yields the
        // default.
        Context context = sGlobalContextRef.get();
        if (context == null) {
            return defaultValue;
        }
        try {
            boolean value;
            if (isMainProcess(context)) {
                SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                value = sp.getBoolean(spKey, defaultValue);
                SharedPreferences otherSp = context.getSharedPreferences(SP_FILE_NAME_OTHER_PROCESS,
                        Context.MODE_PRIVATE);
                boolean otherValue = otherSp.getBoolean(spKey, defaultValue);
                // When the key is missing from both files they return the same default, so nothing
                // is copied.
                if (otherValue != value) {
                    SharedPreferences.Editor otherSpEdit = otherSp.edit();
                    otherSpEdit.putBoolean(spKey, value);
                    otherSpEdit.commit();
                }
            } else {
                SharedPreferences otherSp = context.getSharedPreferences(SP_FILE_NAME_OTHER_PROCESS,
                        Context.MODE_PRIVATE);
                value = otherSp.getBoolean(spKey, defaultValue);
            }
            return value;
        } catch (Throwable getError) {
            return defaultValue;
        }
    }

    /**
     * Only the main process writes. commit() blocks until the file is written, and the mirror
     * picks up the value on the next main-process read.
     */
    private static void putBoolean(String spKey, boolean value) {
        Context context = sGlobalContextRef.get();
        if (context == null || !isMainProcess(context)) {
            // 另一进程只读不写
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(spKey, value);
            editor.commit();
        } catch (Throwable putError) {
            // == ignore ==
        }
    }

    /**
     * Same mirroring as getBoolean, but for strings.
     */
    private static String getString(String spKey, String defaultValue) {
        Context context = sGlobalContextRef.get();
        if (context == null) {
            return defaultValue;
        }
        try {
            String value;
            if (isMainProcess(context)) {
                SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                value = sp.getString(spKey, defaultValue);
                SharedPreferences otherSp = context.getSharedPreferences(SP_FILE_NAME_OTHER_PROCESS,
                        Context.MODE_PRIVATE);
                String otherValue = otherSp.getString(spKey, defaultValue);
                // A null value, possible only when the default is null, is never copied to the
                // mirror.
                if (value != null && !value.equals(otherValue)) {
                    SharedPreferences.Editor otherSpEdit = otherSp.edit();
                    otherSpEdit.putString(spKey, value);
                    otherSpEdit.commit();
                }
            } else {
                SharedPreferences otherSp = context.getSharedPreferences(SP_FILE_NAME_OTHER_PROCESS,
                        Context.MODE_PRIVATE);
                value = otherSp.getString(spKey, defaultValue);
            }
            return value;
        } catch (Throwable getError) {
            return defaultValue;
        }
    }

    /**
     * Only the main process writes, synchronously. Failures are ignored, so the stored value may
     * stay stale.
     */
    private static void putString(String spKey, String value) {
        Context context = sGlobalContextRef.get();
        if (context == null || !isMainProcess(context)) {
            // 另一进程只读不写
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(spKey, value);
            editor.commit();
        } catch (Throwable putError) {
            // == ignore ==
        }
    }

    /**
     * Example: versionName "10.2.3" gives "androidmodule10_2_3".
     */
    private static String getUTABModuleName(Context context) {
        return String.format("%s%s", UT_AB_CONST_MODULE_PREFIX,
                getVersionName(context).replace('.', '_'));
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get version name failed:", e);
            return "0.0.0";
        }
    }

    private static boolean isMainProcess(Context context) {
        // Resolved once per process. If the name cannot be found (no ActivityManager, no matching
        // pid, or an error), the process is treated as main.
        if (TextUtils.isEmpty(sProcessName)) {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                try {
                    List<ActivityManager.RunningAppProcessInfo> pApps = activityManager
                            .getRunningAppProcesses();
                    if (pApps != null) {
                        for (ActivityManager.RunningAppProcessInfo procInfo : pApps) {
                            if (procInfo.pid == pid) {
                                sProcessName = procInfo.processName;
                                break;
                            }
                        }
                    }
                } catch (Throwable getProcessError) {
                    // == ignore ==
                }
            }
        }
        // A process counts as main when its name equals the package name.
        return TextUtils.isEmpty(sProcessName) || TextUtils.equals(context.getPackageName(), sProcessName);
    }
}
