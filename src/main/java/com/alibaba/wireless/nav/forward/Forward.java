/*
 * Holds the routing configuration (nav URI map, domain whitelist, page permissions) in static
 * fields and dispatches navigation requests to Router. Configuration arrives as JSON strings
 * through the on...Changed methods, which replace the in-memory value and persist the raw string
 * under a "mmc_router_" key. initConfigFromLocalFileIfNeed refills any empty field, first from
 * that saved copy, then from a bundled asset file. The string-based to builds a NavContext from
 * the link and its query parameters; to(RoutingModel) fills in a default context, loads
 * configuration if needed and hands the model to Router.
 */
package com.alibaba.wireless.nav.forward;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.helper.UrlConfigReadHelper;
import com.alibaba.wireless.nav.forward.model.NavUri;
import com.alibaba.wireless.nav.forward.model.PagePermission;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Forward {

    /**
     * Prefix for the persisted keys; each config kind appends its own suffix, e.g. "mmc_router_" +
     * "nav_uri".
     */
    private static final String URL_CONFIG_LOCAL_NAME = "mmc_router_";

    /**
     * sLastUrl and sCurrentUrl are overwritten by every string-based to call; Nav also writes
     * sCurrentUrl before dispatching.
     */
    public static String sLastUrl;
    public static String sCurrentUrl;

    //路由白名单
    public static List<String> whiteDomainList = new ArrayList<>();

    //noinspection Convert2Diamond
    public static Map<String, NavUri> navUris = new HashMap<String, NavUri>();

    //noinspection Convert2Diamond
    public static Map<String, PagePermission> pagePermissions = new HashMap<String, PagePermission>();


    /**
     * The whitelist reference becomes null while the two maps are emptied in place; either state
     * makes initConfigFromLocalFileIfNeed reload them on the next routing call.
     */
    public static void release(){
        if (whiteDomainList != null){
            whiteDomainList = null;
        }

        if (navUris != null){
            navUris.clear();
        }

        if (pagePermissions != null){
            pagePermissions.clear();
        }
    }

    /**
     * The raw string, not the parsed map, is saved, so a later restore reparses it with the same
     * helper.
     */
    public static void onNavUriChanged(String value) {
        Log.d(Forward.class, "nav uri changed: \n " + value);
        navUris = UrlConfigReadHelper.parseNavUris(value);
        UrlConfigReadHelper.saveToXml(AppUtil.getApplication(), URL_CONFIG_LOCAL_NAME + "nav_uri",
                value);
    }

    public static void onWhiteDomainListChanged(String value) {
        Log.d(Forward.class, "whiteDomainList changed: \n " + value);
        whiteDomainList = com.alibaba.fastjson.JSON.parseArray(value, String.class);
        UrlConfigReadHelper.saveToXml(AppUtil.getApplication(), URL_CONFIG_LOCAL_NAME + "whiteDomainList",
                value);
    }

    /**
     * Entries are keyed by their uri, and when two entries share a uri the later one wins. A null
     * or empty list yields an empty map. The new map is built fully before it replaces the field.
     */
    public static void onPagePermissionChanged(String value) {
        Log.d(Forward.class, "domain changed: \n " + value);
        List<PagePermission> all = JSON.parseArray(value, PagePermission.class);
        Map<String, PagePermission> permissionMap = new HashMap<String, PagePermission>();
        if (all != null && !all.isEmpty()){
            for (PagePermission permission : all) {
                permissionMap.put(permission.getUri(), permission);
            }
        }
        pagePermissions = permissionMap;
        UrlConfigReadHelper.saveToXml(AppUtil.getApplication(), URL_CONFIG_LOCAL_NAME + "permission",
                value);
    }

    public static boolean to(final Context source, String nav) {
        return to(source, nav, -1);
    }

    /**
     * Records the link as both last and current URL, then routes it and logs the elapsed time.
     */
    public static boolean to(final Context source, String nav, int requestCode) {
        sLastUrl = nav;
        sCurrentUrl = nav;
        long preTime = System.currentTimeMillis();
        NavContext navContext = new NavContext();
        navContext.uri = nav;
        navContext.sourceContext(source);
        navContext.requestCode = requestCode;
        // copy the link's query parameters into the routing context
        Uri uri = Uri.parse(nav);
        // Opaque URIs such as mailto:x are skipped because getQueryParameterNames throws on them;
        // for a link ending in ?id=3&tab=a, queryParams gets id→3 and tab→a.
        if (uri.isHierarchical()) {
            Set<String> parameterNames = uri.getQueryParameterNames();
            for (String parameter : parameterNames) {
                navContext.queryParams().put(parameter, uri.getQueryParameter(parameter));
            }
        }
        boolean result = to(navContext);
        Log.e("forward", "uri:" + nav + ",elapsed:" + (System.currentTimeMillis() - preTime));
        return result;
    }


    /**
     * Each config kind falls back in order: the in-memory value, then the copy saved by the
     * on...Changed methods, then the bundled asset file. A separate try per kind keeps a failure
     * in one from skipping the others, and synchronized stops two callers from running the loads
     * at once.
     */
    public static synchronized void initConfigFromLocalFileIfNeed(){
        try {
            if(navUris == null || navUris.size() == 0){
                navUris = UrlConfigReadHelper.parseNavUris(UrlConfigReadHelper.readXml(
                        AppUtil.getApplication(), URL_CONFIG_LOCAL_NAME + "nav_uri"));
            }
            if (navUris == null || navUris.size() == 0) {
                navUris = UrlConfigReadHelper.parseNavUris(
                        UrlConfigReadHelper.readAssetsFileWithName("local_config_nav_uri.json"));
            }
        }catch (Exception e){
            Log.e("forward", "failed to init local conf", e);
        }

        try {
            if(whiteDomainList == null || whiteDomainList.size() == 0){
                whiteDomainList = com.alibaba.fastjson.JSON.parseArray(UrlConfigReadHelper
                        .readXml(AppUtil.getApplication(), URL_CONFIG_LOCAL_NAME +
                                "whiteDomainList"), String.class);
            }
            if (whiteDomainList == null || whiteDomainList.size() == 0) {
                whiteDomainList = com.alibaba.fastjson.JSON.parseArray(
                        UrlConfigReadHelper.readAssetsFileWithName("local_config_whiteDomainList.json"),
                        String.class);
            }

        }catch (Exception e){
            Log.e("forward", "failed to init local conf", e);
        }

        try {
            // An empty saved permission list leaves an empty map, which makes the asset fallback
            // below run.
            if(pagePermissions == null || pagePermissions.size() == 0){
                List<PagePermission> all = JSON.parseArray(
                        UrlConfigReadHelper.readXml(AppUtil.getApplication(), URL_CONFIG_LOCAL_NAME + "permission"),
                        PagePermission.class);
                Map<String, PagePermission> permissionMap = new HashMap<String, PagePermission>();
                if (all != null && !all.isEmpty()){
                    for (PagePermission permission : all) {
                        permissionMap.put(permission.getUri(), permission);
                    }
                }
                pagePermissions = permissionMap;
            }

            if (pagePermissions == null || pagePermissions.size() == 0) {
                List<PagePermission> all = JSON.parseArray(
                        UrlConfigReadHelper.readAssetsFileWithName("local_config_permission.json"),
                        PagePermission.class);
                Map<String, PagePermission> permissionMap = new HashMap<String, PagePermission>();
                if (all != null && !all.isEmpty()){
                    for (PagePermission permission : all) {
                        permissionMap.put(permission.getUri(), permission);
                    }
                }
                pagePermissions = permissionMap;
            }
        }catch (Exception e){
            Log.e("forward", "failed to init local conf", e);
        }
    }

    public static String[] getAllUrlWhiteList(){
        initConfigFromLocalFileIfNeed();
        // Returns null when no whitelist could be loaded from any source.
        return whiteDomainList == null ? null : whiteDomainList.toArray(new String[0]);
    }

    /**
     * An empty uri is reported and rejected without routing, and a model with no context gets the
     * application context. Any exception thrown while routing is caught, reported with the uri,
     * and turned into false, so callers see only the boolean.
     */
    public static boolean to(final RoutingModel model){
        if (TextUtils.isEmpty(model.uri)) {
            LstTracker.newCustomEvent("Nav")
                    .control("end_empty")
                    .send();
            return false;
        }
        if (model.getContext() == null) {
            model.sourceContext(AppUtil.getApplication());
        }

        initConfigFromLocalFileIfNeed();

        try {
            Router.getInstance().route(model.getContext(), model);
            return true;
        }catch (Exception e){
            LstTracker.newCustomEvent("Nav")
                    .control("fail_nav")
                    .property("originUri", model.uri)
                    .property("uri", model.uri)
                    .send();
        }
        return false;
    }

    /**
     * Copies query, then path, then extra parameters into extras, so a key present in several maps
     * keeps the last value written; e.g. query id=1 and extra id=2 give extra id=2. A null model
     * gives an empty Intent.
     */
    public static Intent getIntentFrom(RoutingModel model){
        Intent intent = new Intent();
        if (model == null){
            return intent;
        }
        if(model.queryParams() != null){
            for(Map.Entry<String, String> entry : model.queryParams().entrySet()){
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if(model.pathParams() != null){
            for(Map.Entry<String, String> entry : model.pathParams().entrySet()){
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if(model.extraParams() != null){
            for(Map.Entry<String, String> entry : model.extraParams().entrySet()){
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        return intent;
    }
}
