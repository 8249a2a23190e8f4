/*
 * Builds stat records and file uploads and hands them to WpkUploader, reading sampling rates and
 * other settings from its JSON config. Callers can first stash custom data for a tag and frame id
 * with setCustomData; the next record or file for that tag carrying the frame id under frmid takes
 * the data out of the cache and merges it beneath its own fields. CustomLogInfo objects are
 * flattened into maps and sent the same way.
 */
package org.chromium.base.wpkbridge;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

import org.chromium.base.LogUtil;
import org.chromium.base.global_settings.GlobalSettings;
import org.json.JSONObject;

public class WPKStatsUtil {
    public static final String LOG_TAG = "WPKDebugLog";

    public static final String KEY_FRAME_ID = "frmid";
    private static final String DEBUG_HA_LOG_PREFIX = "debug.uc.ha_log_";

    
    /**
     * Holds at most 10 entries keyed by tag plus id; the least recently used is dropped beyond
     * that, and a read removes its entry, so custom data attaches to one record at most.
     */
    private static LruCache sCachedCustomData = new LruCache(10);
    
    public static native void nativeOnConfigChanged(String jsonString);

    /**
     * Always false, so every getter reads WpkUploader's config and every commit goes through
     * WpkUploader.
     */
    private static boolean useEfs() {
        return false;
    }

    private static boolean getConfBoolean(String key, boolean defaultValue) {
        return !useEfs() ? WpkUploader.getConfig().optBoolean(key, defaultValue) : new JSONObject().optBoolean(key, defaultValue);
    }

    private static double getConfDouble(String key, double defaultValue) {
        return !useEfs() ? WpkUploader.getConfig().optDouble(key, defaultValue) : new JSONObject().optDouble(key, defaultValue);
    }

    private static long getConfLong(String key, long defaultValue) {
        return !useEfs() ? WpkUploader.getConfig().optLong(key, defaultValue) : new JSONObject().optLong(key, defaultValue);
    }

    private static String getConfString(String key, String defaultValue) {
        return !useEfs() ? WpkUploader.getConfig().optString(key, defaultValue) : new JSONObject().optString(key, defaultValue);
    }

    public static String getConfig() {
        return !useEfs() ? WpkUploader.getConfig().toString() : new JSONObject().toString();
    }

    public static JSONObject getJSONConfig() {
        return !useEfs() ? WpkUploader.getConfig() : new JSONObject();
    }

    /**
     * Looks up a percentage under fvid@tag, then fvid@*, then fvid, then defaultRate, with
     * negative meaning unset; an empty tag skips the first two keys. Example: fvid a, tag x, a@x
     * absent and a@* at 25 returns true about a quarter of the time.
     */
    public static boolean shouldSample(String tag, String fvid, double defaultRate) {
        double rate = -1.0d;
        if (!tag.isEmpty()) {
            rate = getConfDouble(fvid.concat("@").concat(tag), -1.0d);
            if (rate < 0.0d) {
                rate = getConfDouble(fvid.concat("@*"), -1.0d);
            }
        }
        if (rate < 0.0d) {
            rate = getConfDouble(fvid, defaultRate);
        }

        // rate is a percentage
        return Math.random() < rate / 100.0d;
    }

    /**
     * Null or empty records send nothing. Custom data is merged before the record, so the record's
     * own keys win on a clash.
     */
    public static void commitRecord(String fvid, Map record, String linkKey, String linkId) {
        if (record != null && record.size() > 0) {
            boolean useEfs = useEfs();
            U4StatLine line = U4StatLine.obtain();

            // The frmid value must be a String, or the cast throws.
            String frameId = (String) record.get(KEY_FRAME_ID);
            if (!TextUtils.isEmpty(frameId)) {
                Map customData = getCustomData(fvid, frameId);
                if (customData != null && !customData.isEmpty()) {
                    try {
                        line.putAll(customData);
                    } catch (Exception ignored) {}
                }
            }

            line.putAll(record);

            if (linkKey != null && linkKey.length() > 0) {
                line.addField("linkKey", linkKey);
            }

            if (linkId != null && linkId.length() > 0) {
                line.addField("linkID", linkId);
            }

            // Seconds, truncated: 12,345 ms gives 12.
            line.addField("", String.valueOf(ServerTimeClock.getServerTimeMillis() / 1000));
            if (!useEfs) {
                LogUtil.log("WPKStatsUtil.commitRecord, upload use wpk, key:" + linkKey);
                // The fvid's callback sees the filled line before it is submitted.
                line.withCallback(WpkUploader.getCallback(fvid)).submit();
            } else {
                LogUtil.log("WPKStatsUtil.commitRecord, upload use efs, key:" + linkKey);
                "1".equals(GlobalSettings.getU4StateLineSwitch());
            }
        }
    }

    /**
     * Same merge as commitRecord but into a plain map, and it uploads even for a null record,
     * passing a null map. If building the map throws, the partly filled map is still uploaded
     * without JSON params; empty or unparsable params also send null JSON.
     */
    public static void commitFile(String fvid, Map record, String jsonParams, String bundleKey, String linkKey, String linkId) {
        JSONObject json = null;
        String timestamp = String.valueOf(ServerTimeClock.getServerTimeMillis() / 1000);
        HashMap data = null;
        // a failure while building the map also skips parsing the JSON params
        boolean mapFailed = false;
        if (record != null) {
            try {
                data = new HashMap();
                String frameId = (String) record.get(KEY_FRAME_ID);
                if (!TextUtils.isEmpty(frameId)) {
                    Map customData = getCustomData(fvid, frameId);
                    if (customData != null && !customData.isEmpty()) {
                        try {
                            data.putAll(customData);
                        } catch (Exception e) {
                        }
                    }
                }
                data.putAll(record);
                if (linkKey != null && linkKey.length() > 0) {
                    data.put("linkKey", linkKey);
                }
                if (linkId != null && linkId.length() > 0) {
                    data.put("linkID", linkId);
                }
                data.put("", timestamp);
            } catch (Throwable t) {
                mapFailed = true;
            }
        }
        if (!mapFailed && jsonParams != null) {
            try {
                if (jsonParams.length() > 0) {
                    json = new JSONObject(jsonParams);
                }
            } catch (Throwable t) {
            }
        }
        if (!useEfs()) {
            LogUtil.log("WPKStatsUtil.commitFile, upload use wpk, key:" + linkKey);
            WpkUploader.uploadFile(fvid, data, json, bundleKey);
            return;
        }
        LogUtil.log("WPKStatsUtil.commitFile, upload use efs, key:" + linkKey);
        ServerTimeClock.verifyGlobalSetting();
    }

    

    
    /**
     * Ignored unless tag, key and map are all non-empty; the put is synchronized on the class.
     */
    public static void setCustomData(String tag, String k, Map v) {
        if (!(TextUtils.isEmpty(tag) || TextUtils.isEmpty(k) || v == null || v.isEmpty())) {
            String key = getKey(tag, k);
            synchronized (WPKStatsUtil.class) {
                sCachedCustomData.put(key, v);
            }
        }
    }

    /**
     * Removes rather than reads, so the same data is not merged twice.
     */
    private static Map getCustomData(String tag, String id) {
        if (!(TextUtils.isEmpty(tag) || TextUtils.isEmpty(id))) {
            return (Map) sCachedCustomData.remove(getKey(tag, id));
        }
        return null;
    }

    /**
     * Fills map from info and returns true only when both are non-null and category is positive;
     * optional fields are copied only when non-empty, and category and succ are stored as strings.
     * Returns false if a put throws.
     */
    private static boolean customLogInfoToMap(CustomLogInfo info, HashMap map) {
        if (info != null && map != null && info.category > 0) {
            try {
                if (info.tag != null && !info.tag.isEmpty()) {
                    map.put("", info.tag);
                }
                if (info.url != null && !info.url.isEmpty()) {
                    map.put("url", info.url);
                }
                if (info.frameId != null && !info.frameId.isEmpty()) {
                    map.put(KEY_FRAME_ID, info.frameId);
                }
                map.put("category", String.valueOf(info.category));
                map.put("", String.valueOf(0));
                map.put("succ", "0");
                if (info.message != null && !info.message.isEmpty()) {
                    map.put("msg", info.message);
                }
                if (info.detail != null && !info.detail.isEmpty()) {
                    map.put("", info.detail);
                }
                if (info.extra != null && !info.extra.isEmpty()) {
                    map.put("", info.extra);
                }
                if (info.extraInfo != null && !info.extraInfo.isEmpty()) {
                    map.put("", info.extraInfo);
                }
                return true;
            } catch (Exception e) {
                Log.e(LOG_TAG, "error when call customLogInfoToMap:" + e.toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Nothing is sent when info cannot be converted.
     */
    public static void commitCustomRecord(CustomLogInfo info, String linkKey, String linkId) {
        HashMap map = new HashMap();
        if (customLogInfoToMap(info, map)) {
            commitRecord("", map, linkKey, linkId);
        }
    }

    /**
     * Same, sent as a file under fvid custombin.
     */
    public static void commitCustomFile(CustomLogInfo info, String jsonParams, String bundleKey, String linkKey, String linkId) {
        HashMap map = new HashMap();
        if (customLogInfoToMap(info, map)) {
            commitFile("custombin", map, jsonParams, bundleKey, linkKey, linkId);
        }
    }

    private static String getKey(String tag, String k) {
        return tag + k;
    }

    

    

    
}
