/*
 * Keeps three routing tables in static fields: a domain whitelist, a URI replacement table and
 * page permissions keyed by URI. Each on...Changed handler parses a fresh JSON string, replaces
 * its field and saves the raw string through UrlConfigReadHelper under a key built from
 * URL_CONFIG_LOCAL_NAME. initConfigFromLocalFileIfNeed fills any empty table, first from that
 * saved copy and then from a bundled asset file; getAllUrlWhiteList calls it before reading.
 * getIntentFrom copies a RoutingModel's parameter maps into Intent extras.
 */
package com.alibaba.wireless.lst.common.router;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouterConfig {

    /**
     * The handlers replace these public fields with new objects rather than mutating them, so a
     * reader holding an old reference keeps seeing the previous table.
     */
    public static List<String> whiteDomainList = new ArrayList<>();
    public static Map<String, NavUri> navUris = new HashMap<>();
    public static Map<String, PagePermission> pagePermissions = new HashMap<>();

    /**
     * Prefix for the storage keys; the suffixes nav_uri, whiteDomainList and permission pick the
     * table.
     */
    private static final String URL_CONFIG_LOCAL_NAME = "mmc_router_";

    /**
     * Clears both maps but sets the whitelist to null. initConfigFromLocalFileIfNeed treats null
     * and empty alike, so the next lookup reloads all three tables.
     */
    public static void release() {
        if (whiteDomainList != null) {
            whiteDomainList = null;
        }
        if (navUris != null) {
            navUris.clear();
        }
        if (pagePermissions != null) {
            pagePermissions.clear();
        }
    }

    /**
     * 获取到最新的路由替换表时，调用此方法，并传入路由表的字符串形式
     *
     * @param config 路由替换表的字符串形式
     */
    public static void onNavUriChanged(String config) {
        Log.d(RouterConfig.class, "nav uri changed: \n " + config);
        // Parsing comes before saving, so if parseNavUris throws, the new string is not stored.
        navUris = UrlConfigReadHelper.parseNavUris(config);
        UrlConfigReadHelper.saveToXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "nav_uri", config);
    }

    /**
     * 获取到最新的域名白名单列表时，调用此方法，并传入域名白名单列表的字符串形式
     *
     * @param config 域名白名单列表转化的字符串形式
     */
    public static void onWhiteDomainListChanged(String config) {
        Log.d(RouterConfig.class, "whiteDomainList changed: \n " + config);
        whiteDomainList = JSON.parseArray(config, String.class);
        UrlConfigReadHelper.saveToXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "whiteDomainList", config);
    }

    /**
     * 获取到最新的页面权限表时，调用此方法，并传入权限列表的字符串形式
     *
     * @param config 权限列表转化的字符串形式
     */
    public static void onPagePermissionChanged(String config) {
        Log.d(RouterConfig.class, "domain changed: \n " + config);
        // Builds a new map keyed by each entry's URI; a later entry with the same URI replaces an
        // earlier one, and a null or empty list yields an empty map. The field is assigned only
        // after the loop, so readers never see a half-built map.
        List<PagePermission> pagePermissionArray = JSON.parseArray(config, PagePermission.class);
        Map<String, PagePermission> pagePermissionMap = new HashMap<>();
        if (pagePermissionArray != null && !pagePermissionArray.isEmpty()) {
            for (PagePermission permission : pagePermissionArray) {
                pagePermissionMap.put(permission.getUri(), permission);
            }
        }
        pagePermissions = pagePermissionMap;
        UrlConfigReadHelper.saveToXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "permission", config);
    }

    /**
     * Synchronized on the class, so concurrent callers load one at a time, and a later caller
     * finds filled tables and skips them; the change handlers are not synchronized. Each table
     * loads in its own try block, so one failure does not stop the others.
     */
    public synchronized static void initConfigFromLocalFileIfNeed() {
        try {
            if (navUris == null || navUris.size() == 0) {
                //本地缓存，如果有就初始化
                navUris = UrlConfigReadHelper.parseNavUris(UrlConfigReadHelper.readXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "nav_uri"));
            }
            //还为空，就读取assets里的兜底数据
            if (navUris == null || navUris.size() == 0) {
                navUris = UrlConfigReadHelper.parseNavUris(UrlConfigReadHelper.readAssetsFileWithName("local_config_nav_uri.json"));
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }
        try {
            if (whiteDomainList == null || whiteDomainList.size() == 0) {
                //本地缓存，如果有就初始化
                whiteDomainList = JSON.parseArray(UrlConfigReadHelper.readXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "whiteDomainList"), String.class);
            }
            //还为空，就读取assets里的兜底数据
            if (whiteDomainList == null || whiteDomainList.size() == 0) {
                whiteDomainList = JSON.parseArray(UrlConfigReadHelper.readAssetsFileWithName("local_config_whiteDomainList.json"), String.class);
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }
        try {
            // Same map building as onPagePermissionChanged; a non-empty map from the saved copy
            // skips the asset read.
            if (pagePermissions == null || pagePermissions.size() == 0) {
                List<PagePermission> pagePermissionArray = JSON.parseArray(UrlConfigReadHelper.readXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "permission"), PagePermission.class);
                Map<String, PagePermission> pagePermissionMap = new HashMap<>();
                if (pagePermissionArray != null && !pagePermissionArray.isEmpty()) {
                    for (PagePermission permission : pagePermissionArray) {
                        pagePermissionMap.put(permission.getUri(), permission);
                    }
                }
                pagePermissions = pagePermissionMap;
            }
            if (pagePermissions == null || pagePermissions.size() == 0) {
                List<PagePermission> pagePermissionArray = JSON.parseArray(UrlConfigReadHelper.readAssetsFileWithName("local_config_permission.json"), PagePermission.class);
                Map<String, PagePermission> pagePermissionMap = new HashMap<>();
                if (pagePermissionArray != null && !pagePermissionArray.isEmpty()) {
                    for (PagePermission permission : pagePermissionArray) {
                        pagePermissionMap.put(permission.getUri(), permission);
                    }
                }
                pagePermissions = pagePermissionMap;
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }
    }


    /**
     * 获取域名白名单列表
     *
     * @return 域名白名单列表的字符串数组
     */
    public static String[] getAllUrlWhiteList() {
        // Returns null when the whitelist is still null after loading, otherwise its entries as a
        // new array.
        initConfigFromLocalFileIfNeed();
        if (whiteDomainList == null) {
            return null;
        }
        return whiteDomainList.toArray(new String[0]);
    }

    public static Intent getIntentFrom(RoutingModel model) {
        // Copies query, path and extra params in that order, so a key found in several maps ends
        // up with the later map's value; e.g. "id" in both the query and path maps takes the path
        // value. A null model gives an empty Intent.
        Intent intent = new Intent();
        if (model == null) {
            return intent;
        }
        if (model.queryParams() != null) {
            for (Map.Entry<String, String> entry : model.queryParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (model.pathParams() != null) {
            for (Map.Entry<String, String> entry : model.pathParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (model.extraParams() != null) {
            for (Map.Entry<String, String> entry : model.extraParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }
}
