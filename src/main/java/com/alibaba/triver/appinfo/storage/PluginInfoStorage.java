/*
 * Caches plugin info and plugin-to-app subscription records in front of the cached_plugin_info and
 * cached_plugin_subscription tables, which it reaches through TriverDBProxy. Plugin records use a
 * ten-entry LRU keyed by pluginId, while subscriptions use an unbounded map from pluginId to a set
 * of appIds. Several versions of one plugin can be stored as separate rows. Reads pick the
 * requested version or the greatest stored one, and inserts drop the lowest version once three or
 * more rows exist. SQL is assembled as strings with quotes escaped, and every public instance
 * method synchronizes on the single instance.
 */
package com.alibaba.triver.appinfo.storage;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 插件信息缓存，
 * 多版本比较，
 * 记录使用插件的AppId，
 */
public class PluginInfoStorage {
    private static final String TAG = "PluginInfoCenter";
    private static PluginInfoStorage mInstance = null;
    /**
     * At most 10 plugins are held, with one record per pluginId, so only one version of a plugin
     * is in memory at a time.
     */
    private static LruCache<String, PluginInfoDao> sRAMCache = new LruCache<String, PluginInfoDao>(10);
    /**
     * 插件与卡片的订阅关系
     * key = pluginID
     * value = appID的集合
     */
    private static Map<String, Set<String>> sSubscriptionsRAMCache = new HashMap<>();

    private PluginInfoStorage() {

    }

    public synchronized static PluginInfoStorage getInstance() {
        if (mInstance == null) {
            mInstance = new PluginInfoStorage();
        }
        return mInstance;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public synchronized PluginInfoDao selectInfoById(String pluginId, String startParams) {
        boolean bMatchVersion = false;
        String version = null;

        try {
            // Empty or "*" accepts any version; any other value requires that exact version.
            if (!TextUtils.isEmpty(startParams)) {
                if ("*".equals(startParams)) {
                    bMatchVersion = false;
                } else {
                    version = startParams;
                    bMatchVersion = true;
                }
            }

            PluginInfoDao temp = sRAMCache.get(pluginId);
            if (temp != null && (!bMatchVersion || version.equals(temp.version))) {
                RVLogger.d("PluginInfoCenter", pluginId + " hit RAMCache");
                // Returned as is rather than copied, so callers share the cached object.
                return temp;
            } else {
                TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
                if (db.isReady()) {
                    String sql = "SELECT * FROM cached_plugin_info WHERE pluginId='" + escapeSql(pluginId) + "'";
                    if (bMatchVersion) {
                        sql += " AND version='" + escapeSql(version) + "'";
                    }
                    // Newest rows by id come first, which decides the winner among rows whose
                    // versions compare equal.
                    sql += " ORDER BY id DESC";
                    List<PluginInfoDao> daoList = db.queryPluginSQL(sql);
                    PluginInfoDao ret = null;
                    if (daoList != null) {
                        if (daoList.size() == 1) {
                            ret = daoList.get(0);
                        } else {
                            // A row replaces ret only when its version compares strictly greater,
                            // so ret ends on the greatest version, and ties keep the earlier,
                            // higher-id row.
                            for (PluginInfoDao dao : daoList) {
                                if (ret == null || RVResourceUtils.compareVersion(dao.version, ret.version) > 0) {
                                    ret = dao;
                                }
                            }
                        }
                    }

                    if (ret != null) {
                        // Cached even on a version mismatch, replacing any other version held in
                        // memory for this plugin.
                        sRAMCache.put(pluginId, ret);
                        if (bMatchVersion && !version.equals(ret.version)) {
                            RVLogger.d("PluginInfoCenter", pluginId + " don't hit DBCache, version is different!");
                            // Clearing ret lets the method fall through to return null.
                            ret = null;
                        } else {
                            RVLogger.d("PluginInfoCenter", pluginId + " hit DBCache");
                            return ret;
                        }
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "selectInfoById error", e);
        }
        return null;
    }

    public synchronized void deleteByIdAndVersion(String key, String version) {
        // Evicts the memory entry whatever version it holds, since memory keeps one record per
        // plugin.
        sRAMCache.remove(key);
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "DELETE FROM cached_plugin_info WHERE pluginId='" + escapeSql(key) + "' AND version='" + escapeSql(version) + "'";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "deleteByIdAndVersion error", e);
        }
    }

    public synchronized void deleteById(String key) {
        sRAMCache.remove(key);
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "DELETE FROM cached_plugin_info WHERE pluginId='" + escapeSql(key) + "'";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "deleteById error", e);
        }
    }

    public synchronized void clearAll() {
        // Empties both memory caches and then both tables, so subscriptions are cleared along with
        // plugin records.
        if (sRAMCache != null) {
            sRAMCache.evictAll();
        }
        if (sSubscriptionsRAMCache != null) {
            sSubscriptionsRAMCache.clear();
        }

        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "DELETE FROM cached_plugin_info";
                db.execSQL(sql);

                sql = "DELETE FROM cached_plugin_subscription";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "deleteById error", e);
        }
    }

    public synchronized void insertOrUpdateInfo(PluginInfoDao info) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "SELECT * FROM cached_plugin_info WHERE pluginId='" + escapeSql(info.pluginId) + "'";
                List<PluginInfoDao> list = db.queryPluginSQL(sql);
                // Caps stored versions: with three or more rows for this plugin, one row is
                // removed before the insert. temp is replaced whenever it compares greater than
                // the next row, so it ends on the row whose version compares lowest.
                if (list.size() >= 3) {
                    PluginInfoDao temp = null;
                    for (PluginInfoDao dao : list) {
                        if (temp == null || RVResourceUtils.compareVersion(temp.version, dao.version) > 0) {
                            temp = dao;
                        }
                    }
                    if (temp != null) {
                        // This also evicts the plugin's memory entry, so insertOrUpdate below will
                        // not add it back.
                        deleteByIdAndVersion(info.pluginId, temp.version);
                    }
                }
                // The new record is written even when no old row was removed.
                insertOrUpdate(info);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "insertOrUpdateInfo error", e);
        }
    }

    /**
     * 删除超过有效时间未请求的数据，reserveIds中的除外
     *
     * @param expireAge  插件缓存的有效时间 单位：ms数, 正数
     * @param reserveIds 要保留的Plugin的集合
     */
    public synchronized void clearUnusedExcept(long expireAge, List<String> reserveIds) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                StringBuilder reserveIdStrBuilder = new StringBuilder();

                if (reserveIds != null) {
                    Iterator<String> keyIterator = reserveIds.iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        reserveIdStrBuilder.append("'").append(escapeSql(key)).append("'");
                        if (keyIterator.hasNext()) {
                            reserveIdStrBuilder.append(",");
                        }
                    }
                }

                long lastRequestTimePoint = System.currentTimeMillis() - expireAge;
                // Rows last requested before the cutoff are removed unless their pluginId is
                // listed, and a null or empty list gives NOT IN (). For example, now 5,000 and
                // expireAge 2,000 give a cutoff of 3,000.
                String sql = "DELETE FROM cached_plugin_info WHERE lastRequestTimeStamp < " + lastRequestTimePoint + " AND pluginId NOT IN (" + reserveIdStrBuilder.toString() + ")";
                db.execSQL(sql);

                // Subscriptions older than the same cutoff are removed with no exceptions for
                // reserved ids. Both memory caches are left as they are.
                sql = "DELETE FROM cached_plugin_subscription WHERE lastRequestTimeStamp < " + lastRequestTimePoint;
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "clearUnusedExcept error", e);
        }
    }

    private void insertOrUpdate(PluginInfoDao info) {
        if (sRAMCache.get(info.pluginId) != null) {
            sRAMCache.put(info.pluginId, info);
        }
        // pluginInfo is stored as its JSON text, escaped like the other string values.
        String pluginInfoStr = "'" + escapeSql(JSON.toJSONString(info.pluginInfo)) + "'";
        // Null version, type and extra are written as empty strings; the timestamps are numbers
        // and go in unquoted.
        String version = info.version == null ? "" : info.version;
        String type = info.type == null ? "" : info.type;
        String extra = info.extra != null ? info.extra : "";

        // The table's only key is the autoincrement id, which this statement does not supply, so
        // each call adds a new row rather than replacing one for the same pluginId.
        String sql = "REPLACE INTO cached_plugin_info(pluginId, lastUsedTimeStamp, lastRequestTimeStamp, version, pluginInfo, type, extra) " +
                "VALUES('" + escapeSql(info.pluginId) + "', " + info.lastUsedTimeStamp + ", " + info.lastRequestTimeStamp + ", '" + escapeSql(version) + "', " +
                pluginInfoStr + ", '"  + escapeSql(type) + "', '" + escapeSql(extra) + "')";

        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        db.execSQL(sql);
    }

    /**
     * 查询卡片对插件的订阅关系。
     * 1. 查询sSubscriptionsRAMCache
     * 2. 查询数据库
     * <p>
     * 如果sSubscriptionsRAMCache和数据库中都没有订阅关系，返回false
     *
     * @param pluginId 插件ID
     * @param appId    卡片的appId
     * @return 是否存在订阅关系
     */
    public synchronized boolean selectSubscription(String pluginId, String appId) {
        Set<String> subscriptions = sSubscriptionsRAMCache.get(pluginId);
        // A memory hit needs both the plugin's set and the appId in it; otherwise the table is
        // queried.
        if (subscriptions != null && subscriptions.contains(appId)) {
            return true;
        } else {
            // Unlike the plugin record methods, exceptions here are not caught.
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "SELECT * FROM cached_plugin_subscription WHERE pluginId='" + escapeSql(pluginId) + "'";
                Set<String> appIds = db.queryPluginSubscriptionSQL(sql);
                if (appIds != null && !appIds.isEmpty()) {
                    // Replaces the memory set with the table's full set for this plugin, so later
                    // lookups of other appIds hit memory. A null or empty result leaves memory
                    // unchanged, and the method returns false.
                    sSubscriptionsRAMCache.put(pluginId, appIds);
                    return appIds.contains(appId);
                }
            }
        }

        return false;
    }

    public synchronized boolean deleteSubscription(String pluginId, String appId) {
        if (TextUtils.isEmpty(pluginId)) {
            return false;
        }
        Set<String> subscriptions = sSubscriptionsRAMCache.get(pluginId);
        if (null != subscriptions) {
            // A non-empty appId removes that one subscription; an empty appId drops the plugin's
            // whole set.
            if (!TextUtils.isEmpty(appId)) {
                subscriptions.remove(appId);
            } else {
                sSubscriptionsRAMCache.remove(pluginId);
            }
        }
        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        if (db.isReady()) {
            String sql = "DELETE FROM cached_plugin_subscription WHERE pluginId='" + escapeSql(pluginId) + "'";
            // Likewise, the delete covers every row for the plugin unless an appId is given.
            // Memory has already changed even when the database is not ready, and in that case
            // false is returned.
            if (!TextUtils.isEmpty(appId)) {
                sql += " And appId='" + escapeSql(appId) + "'";
            }
            return RVProxy.get(TriverDBProxy.class).execSQL(sql);
        }
        return false;
    }

    public synchronized void insertOrUpdatePluginSubscriptions(String pluginId, String appId) {
        // Creates the plugin's set on first use, and records the appId in memory before writing to
        // the table.
        Set<String> appIds = sSubscriptionsRAMCache.get(pluginId);
        if (appIds == null) {
            appIds = new HashSet<>();
        }
        appIds.add(appId);
        sSubscriptionsRAMCache.put(pluginId, appIds);
        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        if (db.isReady()) {
            // Stamps the row with the current time, which clearUnusedExcept compares against its
            // cutoff.
            String sql = "REPLACE INTO cached_plugin_subscription(pluginId, appId, lastRequestTimeStamp, extra) " +
                    "VALUES('" + escapeSql(pluginId) + "', '" + escapeSql(appId) + "'," + System.currentTimeMillis() + ",'')";
            RVProxy.get(TriverDBProxy.class).execSQL(sql);
        }
    }
}
