/*
 * Caches app info records in front of the cached_app_info2 table, which it reaches through
 * TriverDBProxy, using a ten-entry in-memory LRU keyed by appId. Reads try the LRU first and fall
 * back to a SQL query, then store the loaded row in memory. Writes go to the table and only
 * refresh memory entries that already exist, while deletes evict from memory before touching the
 * table. Every public instance method synchronizes on the single instance, and exceptions inside
 * the guarded blocks are logged rather than thrown. It also keeps an accelerator config in a
 * field, persisted through SPUtils.
 */
package com.alibaba.triver.appinfo.storage;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AcceleratorConfig;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.kit.api.utils.SPUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppInfoStorage {
    private static final String TAG = "AppInfoCenter";
    /**
     * Created lazily by getInstance; the class-level lock on that method stops two threads from
     * building separate instances.
     */
    private static AppInfoStorage mInstance = null;
    /**
     * Holds at most 10 records, since LruCache counts each entry as size 1 by default; the least
     * recently used record is dropped when an eleventh is added.
     */
    private static LruCache<String, AppInfoDao> sRAMCache = new LruCache<String, AppInfoDao>(10);
    /**
     * Only set by saveConfig; getConfig returns it before reading the stored copy.
     */
    private AcceleratorConfig sAConfig;


    private AppInfoStorage() {

    }

    public synchronized static AppInfoStorage getInstance() {
        if (mInstance == null) {
            mInstance = new AppInfoStorage();
        }
        return mInstance;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps a value inside its quoted SQL literal, for example a'b becomes
        // a''b; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    public synchronized AppInfoDao selectInfoById(String appId, String startParams) {
        AppInfoDao ret = null;

        try {
            String version = null;
            boolean bMatchVersion = false;
            // Empty startParams and "*" both accept any version; any other value is the exact
            // version required.
            if (!TextUtils.isEmpty(startParams)) {
                if ("*".equals(startParams)) {
                    bMatchVersion = false;
                } else {
                    version = startParams;
                    bMatchVersion = true;
                }
            }

            AppInfoDao temp = sRAMCache.get(appId);
            // version is non-null whenever bMatchVersion is true, so equals cannot be called on
            // null here; a cached record with another version falls through to the database.
            if (temp != null && (!bMatchVersion || version.equals(temp.version))) {
                if (AppInfoConfigUtils.closeAppInfoManagerDeepClone()) {
                    return temp;
                } else {
                    // Round-trips the record through JSON so the caller gets a separate copy, and
                    // edits to it cannot change the cached object.
                    return JSON.parseObject(JSONObject.toJSONString(temp), AppInfoDao.class);
                }
            } else {
                TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
                if (db.isReady()) {
                    String sql = "SELECT * FROM cached_app_info2 WHERE appId='" + escapeSql(appId) + "'";
                    if (bMatchVersion) {
                        sql += " AND version='" + escapeSql(version) + "'";
                    }
                    Map<String, AppInfoDao> daoMap = db.querySQL(sql);
                    if (daoMap != null) {
                        // The result map is looked up by appId, so a row is found only if querySQL
                        // keys its map that way.
                        ret = daoMap.get(appId);
                    }

                    if (ret != null) {
                        // The row is cached before the version check, so a mismatching version
                        // still replaces the memory entry for this appId.
                        sRAMCache.put(appId, ret);
                        if (bMatchVersion && !version.equals(ret.version)) {
                            RVLogger.d("AppInfoCenter", appId + " don't hit DBCache, version is different!");
                            return null;
                        }
                        return ret;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "selectInfoById error", e);
        }

        return null;
    }

    /**
     * Reads straight from the table, neither using nor filling the memory cache; returns null when
     * the database is not ready or the query throws.
     */
    public synchronized Map<String, AppInfoDao> selectAll() {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "SELECT * FROM cached_app_info2";
                return db.querySQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "selectAll error", e);
        }
        return null;
    }

    public synchronized void deleteByIds(Set<String> keys) {
        try {
            // Each call takes the same lock again, which Java monitors allow; an exception
            // part-way stops the loop and leaves earlier deletions in place.
            for (String key : keys) {
                deleteById(key);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "deleteByIds error", e);
        }
    }

    public synchronized void deleteById(String key) {
        // Evicting first means memory is cleared even if the database is not ready or the delete
        // fails.
        sRAMCache.remove(key);
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "DELETE FROM cached_app_info2 WHERE appId='" + escapeSql(key) + "'";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "deleteById error", e);
        }
    }

    public synchronized void insertOrUpdateInfo(AppInfoDao info) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                // When the database is not ready nothing is written, not even to memory.
                insertOrUpdate(info);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "insertOrUpdateInfo error", e);
        }
    }

    public synchronized void insertOrUpdateInfo(List<AppInfoDao> infos) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                // Records are written one at a time; an exception stops the loop, and records
                // already written stay.
                for (AppInfoDao info : infos) {
                    insertOrUpdate(info);
                }
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "insertOrUpdateInfos error", e);
        }
    }

    /**
     * 删除超过指定时间未请求的数据，appList中的除外
     *
     * @param ms      单位：毫秒数, 正数
     * @param appList 要保留的appId集合
     */
    public synchronized void clearUnusedExcept(long ms, List<String> appList) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                // Builds a quoted, comma-separated list, e.g. ["a","b"] becomes 'a','b'; a null or
                // empty list gives NOT IN ().
                StringBuilder exceptClause = new StringBuilder();
                if (appList != null) {
                    Iterator<String> keyIterator = appList.iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        exceptClause.append("'").append(escapeSql(key)).append("'");
                        if (keyIterator.hasNext()) {
                            exceptClause.append(",");
                        }
                    }
                }

                // Rows last requested before the cutoff are removed; e.g. now 1,000,000 and ms
                // 400,000 give a cutoff of 600,000, so a row stamped 599,999 goes and one stamped
                // 600,000 stays. The memory cache is left untouched.
                long lastRequestTimePoint = System.currentTimeMillis() - ms;
                String sql = "DELETE FROM cached_app_info2 WHERE lastRequestTimeStamp < " + lastRequestTimePoint + " AND appId NOT IN (" + exceptClause.toString() + ")";

                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "clearUnusedExcept error", e);
        }
    }

    public synchronized AcceleratorConfig getConfig() {
        if (sAConfig != null) {
            return sAConfig;
        }
        try {
            String str = SPUtils.readString("accelerator_config", null);
            if (!TextUtils.isEmpty(str)) {
                // The parsed config is not stored in sAConfig, so each call parses again until
                // saveConfig sets the field.
                return JSONObject.parseObject(str, AcceleratorConfig.class);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "getConfig errorr", e);
        }
        return null;
    }

    public synchronized void saveConfig(AcceleratorConfig config) {
        // The field is set before persisting, so it holds the new config even if writing it out
        // fails.
        sAConfig = config;
        try {
            SPUtils.writeString("accelerator_config", JSONObject.toJSONString(config));
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "saveConfig error", e);
        }
    }

    public synchronized void clearAllExcept(List<String> appList) {
        try {
            //清一下RAMCache
            if (sRAMCache != null) {
                // Evicts every entry, including those for appIds that stay in the table.
                sRAMCache.evictAll();
            }

            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                StringBuilder exceptClause = new StringBuilder();
                if (appList != null) {
                    Iterator<String> keyIterator = appList.iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        exceptClause.append("'").append(escapeSql(key)).append("'");
                        if (keyIterator.hasNext()) {
                            exceptClause.append(",");
                        }
                    }
                }

                // Unlike clearUnusedExcept, this ignores timestamps and keeps only the listed
                // appIds.
                String sql = "DELETE FROM cached_app_info2 WHERE appId NOT IN (" + exceptClause.toString() + ")";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "clearUnusedExcept error", e);
        }
    }

    private void insertOrUpdate(AppInfoDao info) {
        // Only replaces an entry that is already cached; new records reach memory only through
        // selectInfoById.
        if (sRAMCache.get(info.appId) != null) {
            sRAMCache.put(info.appId, info);
        }

        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        // The public callers check isReady first; this helper does not.
        db.insertOrUpdate(info);
    }

}
