/*
 * Keeps a JSON array of authorized app entries in key-value storage for each signed-in user, and
 * supplies the map of scopes treated as device-local. addAuthApp, clearAuthApp and getAllAuthApp
 * all use the same stored entry: the empty storage group plus the key from buildUserIdKey, so that
 * stored text is state they share. The two writers parse the array, change it and write the whole
 * array back. When no KV storage proxy is registered, each of them leaves storage alone.
 */
package com.alibaba.ariver.permission.util;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.model.AuthAppInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppAuthUtils {

    private static final String TAG = AppAuthUtils.class.getSimpleName();

    public static final  String AUTH_APP                      = "auth_app";
    public static final  String ORANGE_DEVICE_LOCAL_MAP      = "auth_device_local_map";
    /**
     * Built-in fallback for getScopeTypeMap, filled by the static block below with eight scopes,
     * each mapped to "device"; it is public and mutable, so a change made by one caller is seen by
     * every caller.
     */
    public static final  ConcurrentHashMap<String, String> LOCAL_API_MAP               = new ConcurrentHashMap<>();
    private static final String scope_getStepsStatus          = "scope.getStepsStatus";
    private static final String scope_camera                  = "scope.camera";
    private static final String scope_skinCamera              = "scope.skinCamera";
    private static final String scope_clipboard               = "scope.clipboard";
    private static final String scope_audioRecord             = "scope.audioRecord";
    private static final String scope_album                   = "scope.album";
    private static final String scope_addCalenderPlan         = "scope.addCalenderPlan";
    private static final String scope_location                = "scope.location";

    static {
        LOCAL_API_MAP.put(scope_getStepsStatus, "device");
        LOCAL_API_MAP.put(scope_camera, "device");
        LOCAL_API_MAP.put(scope_skinCamera, "device");
        LOCAL_API_MAP.put(scope_clipboard, "device");
        LOCAL_API_MAP.put(scope_audioRecord, "device");
        LOCAL_API_MAP.put(scope_album, "device");
        LOCAL_API_MAP.put(scope_addCalenderPlan, "device");
        LOCAL_API_MAP.put(scope_location, "device");
    }

    /**
     * Adds the app's ID to the current user's list unless an entry with that ID is already there,
     * so repeated calls write at most once. The user ID is resolved from the app itself.
     */
    public static void addAuthApp(App app ) {
        String appId = app.getAppId();
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        if (kvStorageProxy!=null){
            String currentUserId = RVProxy.get(RVAccountService.class).getUserId(app);
            String authApp = kvStorageProxy.getString("", buildUserIdKey(currentUserId));

            try {
                // Empty or missing stored text starts a fresh one-entry list; otherwise the
                // existing list is parsed and keeps its order.
                if (!TextUtils.isEmpty(authApp)){
                    List<AuthAppInfo> auth_app_list = JSON.parseArray(authApp, AuthAppInfo.class);
                    // A null parse result is treated as an empty list, so the new entry is still
                    // added.
                    if (auth_app_list == null) {
                        auth_app_list = new ArrayList<>();
                    }
                    boolean isHas = false;
                    for (AuthAppInfo auth_app_info : auth_app_list) {
                        if (appId.equals(auth_app_info.getAppId())) {
                            isHas = true;
                            break;
                        }
                    }
                    if (!isHas) {
                        auth_app_list.add(new AuthAppInfo(appId));
                        kvStorageProxy.putString("", buildUserIdKey(currentUserId), JSON.toJSONString(auth_app_list));
                    }

                }else {
                    List<AuthAppInfo> auth_app_list = new ArrayList<>();
                    auth_app_list.add(new AuthAppInfo(appId));
                    kvStorageProxy.putString("", buildUserIdKey(currentUserId), JSON.toJSONString(auth_app_list));
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "updateAuthApp -" + e.toString());
            }
        }
    }

    /**
     * Removes the first entry whose app ID matches, for the user from getUserId(null) rather than
     * one tied to an app. Storage is rewritten whenever some text was stored, even if nothing
     * matched; parse errors are not caught here.
     */
    public static void clearAuthApp(String appId) {
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        String currentUserId = RVProxy.get(RVAccountService.class).getUserId(null);
        if (kvStorageProxy != null) {
            String authApp = kvStorageProxy.getString("", buildUserIdKey(currentUserId));
            if (!TextUtils.isEmpty(authApp)) {
                List<AuthAppInfo> auth_app_list = JSON.parseArray(authApp, AuthAppInfo.class);
                if (auth_app_list != null && auth_app_list.size() > 0) {
                    for (int i = 0; i < auth_app_list.size(); i++) {
                        if (appId.equals(auth_app_list.get(i).getAppId())) {
                            // Breaking right after the removal stops the loop from reading shifted
                            // indexes and limits removal to one entry.
                            auth_app_list.remove(auth_app_list.get(i));
                            break;
                        }
                    }
                }
                kvStorageProxy.putString("", buildUserIdKey(currentUserId), JSON.toJSONString(auth_app_list));
            }
        }
    }

    /**
     * Returns the stored array as generic JSON objects rather than AuthAppInfo, or a new empty
     * array when storage is absent or empty.
     */
    public static JSONArray getAllAuthApp(){
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        String currentUserId = RVProxy.get(RVAccountService.class).getUserId(null);
        if (kvStorageProxy != null) {
            String authApp = kvStorageProxy.getString("", buildUserIdKey(currentUserId));
            if (!TextUtils.isEmpty(authApp)) {
                return JSONArray.parseArray(authApp);
            }
        }
        return new JSONArray();

    }

    /**
     * The key is the user ID followed by the suffix, so "u1" gives "u1auth_app"; string
     * concatenation turns a null ID into the text "null".
     */
    public static String buildUserIdKey(String userId) {
        return userId + AUTH_APP;
    }

    /**
     * Scopes configured as device-local, falling back to the built-in map.
     */
    public static Map<String, String> getScopeTypeMap() {
        // A non-empty config value replaces the built-in map entirely: "scope.camera,scope.album"
        // splits into two keys, each mapped to "device", and built-in scopes it leaves out are
        // dropped.
        if (!TextUtils.equals(RVProxy.get(RVConfigService.class).getConfig(ORANGE_DEVICE_LOCAL_MAP, ""),
                "")) {
            Map<String, String> scopeTypeMap = new HashMap<>();
            String  localMapConfig  = RVProxy.get(RVConfigService.class).getConfig(ORANGE_DEVICE_LOCAL_MAP, "");
            if (!TextUtils.isEmpty(localMapConfig)) {
                String[] localMapArr = localMapConfig.split(",");
                if(localMapArr.length>0){
                    for (String scope : localMapArr) {
                        scopeTypeMap.put(scope, "device");
                    }
                }
                return scopeTypeMap;
            }
        }
        // Unset or empty config returns the shared static map itself, not a copy.
        return LOCAL_API_MAP;
    }

}
