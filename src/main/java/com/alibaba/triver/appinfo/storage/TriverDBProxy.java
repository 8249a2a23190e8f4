/*
 * Pluggable database access obtained through RVProxy, together with the schema statements for the
 * three cache tables. The storage classes check isReady before they query or write. querySQL
 * returns app rows as a map, queryPluginSQL returns plugin rows as a list,
 * queryPluginSubscriptionSQL returns a set of appIds, and execSQL reports success as a boolean.
 */
package com.alibaba.triver.appinfo.storage;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TriverDBProxy extends Proxiable {

    String DELETE_OLD_TABLE_SQL = "DROP TABLE IF EXISTS cached_app_info";
    String CREATE_APP_INFO_TABLE_SQL = "CREATE TABLE IF NOT EXISTS cached_app_info2(appId TEXT PRIMARY KEY,appInfo TEXT,lastUsedTimeStamp INTEGER,lastRequestTimeStamp INTEGER,version TEXT, type TEXT, extra TEXT)";
    /**
     * Keyed only by the autoincrement id, so several rows for one pluginId, one per version, can
     * coexist.
     */
    String CREATE_PLUGIN_INFO_TABLE_SQL = "CREATE TABLE IF NOT EXISTS cached_plugin_info(id INTEGER PRIMARY KEY AUTOINCREMENT,pluginId TEXT,pluginInfo TEXT,lastUsedTimeStamp INTEGER,lastRequestTimeStamp INTEGER,version TEXT, type TEXT, extra TEXT)";
    String CREATE_PLUGIN_SUBSCRIPTION_TABLE_SQL = "CREATE TABLE IF NOT EXISTS cached_plugin_subscription(id INTEGER PRIMARY KEY AUTOINCREMENT,pluginId TEXT,appId TEXT,lastRequestTimeStamp INTEGER,extra TEXT)";

    boolean isReady();
    Map<String, AppInfoDao> querySQL(String sql);
    boolean insertOrUpdate(AppInfoDao info);
    List<PluginInfoDao> queryPluginSQL(String sql);
    Set<String> queryPluginSubscriptionSQL(String sql);
    boolean execSQL(String sql);
}
