/*
 * Static routing entry point that turns a URL into a RoutingModel and hands it to the shared
 * Router, using three shared configuration sets. The nav URI map, whitelisted domains and per-page
 * permissions are replaced whenever remote config changes, and each change is also saved locally.
 * Before every navigation, any missing or empty set is reloaded from the saved copy and then from
 * a bundled asset file. to() never throws from routing; it reports empty URLs and routing
 * exceptions to the tracker and returns false. getIntentFrom() lets nav targets copy a model's
 * parameters into the Intent they launch.
 */
package com.alibaba.wireless.lst.common.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Forward {

    private static final String URL_CONFIG_LOCAL_NAME = "mmc_router_";
    /**
     * Static and unsynchronized apart from initConfigFromLocalFileIfNeed; config callbacks replace
     * these references whole rather than changing them in place.
     */
    public static Map<String, NavUri> navUris = new HashMap<>();
    public static List<String> whiteDomainList = new ArrayList<>();
    public static Map<String, PagePermission> pagePermissions = new HashMap<>();
    /**
     * Last URL passed to to(Context, String, int), recorded before parsing, even for navigations
     * that later fail.
     */
    public static String sCurrentUrl;

    /**
     * whiteDomainList is set to null while the two maps are emptied; either way the next
     * navigation reloads all three from local storage.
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
     * Parses the new config before saving it, so the in-memory map and the saved copy always come
     * from the same text.
     */
    public static void onNavUriChanged(String config) {
        Log.d(Forward.class, "nav uri changed: \n " + config);
        navUris = UrlConfigReadHelper.parseNavUris(config);
        UrlConfigReadHelper.saveToXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "nav_uri", config);
    }

    public static void onWhiteDomainListChanged(String config) {
        Log.d(Forward.class, "whiteDomainList changed: \n " + config);
        whiteDomainList = JSON.parseArray(config, String.class);
        UrlConfigReadHelper.saveToXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "whiteDomainList", config);
    }

    public static void onPagePermissionChanged(String config) {
        Log.d(Forward.class, "domain changed: \n " + config);
        List<PagePermission> pagePermissionsList = JSON.parseArray(config, PagePermission.class);
        Map<String, PagePermission> permissions = new HashMap<>();
        if (pagePermissionsList != null && !pagePermissionsList.isEmpty()) {
            for (PagePermission permission : pagePermissionsList) {
                // Keyed by page URI; if two entries share a URI, the later one in the list wins.
                permissions.put(permission.getUri(), permission);
            }
        }
        pagePermissions = permissions;
        UrlConfigReadHelper.saveToXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "permission", config);
    }

    public static boolean to(Context ctx, String url) {
        // -1 means no request code is expected back.
        return to(ctx, url, -1);
    }

    public static boolean to(Context ctx, String url, int requestCode) {
        sCurrentUrl = url;
        long tsStart = System.currentTimeMillis();
        NavContext routingModel = new NavContext();
        routingModel.uri = url;
        routingModel.sourceContext(ctx);
        routingModel.requestCode = requestCode;

        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:x" are skipped, since Android's getQueryParameterNames
        // throws for them.
        if (uri.isHierarchical()) {

            Set<String> queryNamesSet = uri.getQueryParameterNames();
            for (String name : queryNamesSet) {
                // getQueryParameter gives the first value, so "?a=1&a=2" stores a=1.
                routingModel.queryParams().put(name, uri.getQueryParameter(name));
            }
        }

        boolean success = to(routingModel);

        Log.e("forward", "uri:" + url + ",elapsed:" + (System.currentTimeMillis() - tsStart));

        return success;
    }

    /**
     * Returns true once the Router accepts the model without throwing; whether a target matched is
     * up to the Router.
     */
    public static boolean to(RoutingModel routingModel) {
        if (TextUtils.isEmpty(routingModel.uri)) {
            LstTracker.newCustomEvent("Nav").control("end_empty").send();
            return false;
        }

        // Falls back to the application context; targets that start activities therefore add
        // FLAG_ACTIVITY_NEW_TASK.
        if (routingModel.getContext() == null) {
            routingModel.sourceContext(AppInfo.INSTANCE.application());
        }

        // Runs on every navigation so routing works even before remote config has arrived.
        initConfigFromLocalFileIfNeed();

        try {
            Router.getInstance().route(routingModel.getContext(), routingModel);
            return true;
        } catch (Exception e) {
            LstTracker.newCustomEvent("Nav").control("fail_nav")
                    .property("originUri", routingModel.uri)
                    .property("uri", routingModel.uri)
                    .send();
            return false;
        }
    }

    /**
     * For each of the three sets, the saved config is tried first and the bundled asset only if
     * that gives nothing. Each set has its own try block, so a parse failure in one leaves the
     * others loading. Synchronized so concurrent navigations do not load the same set at once.
     */
    public static synchronized void initConfigFromLocalFileIfNeed() {
        try {
            if (navUris == null || navUris.size() == 0) {
                navUris = UrlConfigReadHelper.parseNavUris(UrlConfigReadHelper.readXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "nav_uri"));
            }

            if (navUris == null || navUris.size() == 0) {
                navUris = UrlConfigReadHelper.parseNavUris(UrlConfigReadHelper.readAssetsFileWithName("local_config_nav_uri.json"));
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }


        try {
            if (whiteDomainList == null || whiteDomainList.size() == 0) {
                whiteDomainList = JSON.parseArray(UrlConfigReadHelper.readXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "whiteDomainList"), String.class);
            }

            if (whiteDomainList == null || whiteDomainList.size() == 0) {
                whiteDomainList = JSON.parseArray(UrlConfigReadHelper.readAssetsFileWithName("local_config_whiteDomainList.json"), String.class);
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }

        try {
            if (pagePermissions == null || pagePermissions.size() == 0) {
                List<PagePermission> pagePermissionsList = JSON.parseArray(UrlConfigReadHelper.readXml(AppInfo.INSTANCE.application(), URL_CONFIG_LOCAL_NAME + "permission"), PagePermission.class);
                Map<String, PagePermission> permissions = new HashMap<>();
                if (pagePermissionsList != null && !pagePermissionsList.isEmpty()) {
                    for (PagePermission permission : pagePermissionsList) {
                        permissions.put(permission.getUri(), permission);
                    }
                }
                pagePermissions = permissions;
            }

            if (pagePermissions == null || pagePermissions.size() == 0) {
                List<PagePermission> pagePermissionsList = JSON.parseArray(UrlConfigReadHelper.readAssetsFileWithName("local_config_permission.json"), PagePermission.class);
                Map<String, PagePermission> permissions = new HashMap<>();
                if (pagePermissionsList != null && !pagePermissionsList.isEmpty()) {
                    for (PagePermission permission : pagePermissionsList) {
                        permissions.put(permission.getUri(), permission);
                    }
                }
                pagePermissions = permissions;
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }
    }

    public static String[] getAllUrlWhiteList() {
        // Loads the saved or bundled list first if none is in memory; returns null only if both
        // sources gave nothing.
        initConfigFromLocalFileIfNeed();
        if (whiteDomainList == null) {
            return null;
        }
        return whiteDomainList.toArray(new String[0]);
    }

    /**
     * Copies query, then path, then extra params into extras; a later map overwrites an earlier
     * key, so query id=1 with extra id=2 leaves "id"="2". A null model gives an empty Intent.
     */
    public static Intent getIntentFrom(RoutingModel model) {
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
