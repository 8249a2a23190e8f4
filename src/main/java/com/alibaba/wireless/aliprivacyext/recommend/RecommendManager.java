/*
 * Keeps the recommendation switch, the API list and the server-sync flag in one private
 * SharedPreferences file. The switch is stored under a key built from the current user id. init
 * must run first: before it, reads report the switch as on and writes fail or do nothing.
 * Listeners for two remote config keys and for login and logout broadcasts are registered in init.
 * applyApiConfig swaps the network interceptor for one built from the stored API list.
 * setRecommendStatus writes the switch locally or through an UpdateRequest, and
 * fetchStatusFromServer sends a QueryRequest.
 */
package com.alibaba.wireless.aliprivacyext.recommend;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacyext.http.MTopHelper;
import com.alibaba.wireless.aliprivacyext.model.ApiModel;
import com.alibaba.wireless.aliprivacyext.plugins.ApWindVanePlugin;
import com.alibaba.wireless.aliprivacyext.plugins.PluginResultCallback;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.orange.OrangeConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import anetwork.channel.interceptor.InterceptorManager;

/**
 * The user's "personalised recommendation" switch: kept per user on the device (on until the
 * user turns it off), synced with the server when the remote config allows it, and sent along
 * (header x-recommend-content-close) on the APIs the remote config names while it is off.
 */
public class RecommendManager {

    private static final String TAG = "RecommendModuleCore";
    private static final String SP_NAME = "aliprivacy_recommend";
    /**
     * Holds the JSON API list that saveApiConfig writes and applyApiConfig reads.
     */
    private static final String KEY_API_CONFIG = "api_config";
    /**
     * Holds the server-sync flag. It is false until applySwitchConfig stores true.
     */
    private static final String KEY_SYNC = "sync_switch";

    private static Context sContext;
    private static SharedPreferences sPreferences;
    /**
     * Null when nobody is logged in. The status key then becomes "recommend_on_null", which is
     * shared by every logged-out session.
     */
    private static String sUserId;
    /**
     * Kept so applyApiConfig can remove it before adding the next one.
     */
    private static BlockedApiInterceptor sInterceptor;

    /**
     * Requests of the server side of the switch (the data of a query answer: {"result": close}).
     */
    static class QueryRequest {
        public String API_NAME = "mtop.alibaba.aliprivacy.recommend.switch.query";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
    }

    static class UpdateRequest {
        public String API_NAME = "mtop.alibaba.aliprivacy.recommend.switch.update";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        /**
         * The server stores "close", so callers pass the inverse of the switch. Turning
         * recommendations on sends close=false.
         */
        public boolean close;

        UpdateRequest(boolean close) {
            this.close = close;
        }
    }

    public static synchronized void init(Context context) {
        // Later calls return here, so the listeners and receiver are registered only once.
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        sPreferences = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        OrangeConfig.getInstance().registerListener(
                new String[]{"aliprivacy_config_mtop_api", "aliprivacy_config_switch"},
                new OrangeConfigListener(sContext));
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
        filter.addAction(LoginAction.NOTIFY_LOGOUT.name());
        // From API 33, registerReceiver takes an export flag. NOT_EXPORTED limits delivery to
        // broadcasts from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sContext.registerReceiver(new LoginReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sContext.registerReceiver(new LoginReceiver(), filter);
        }
        // Installs an interceptor from any config saved on an earlier run, without waiting for the
        // remote config.
        applyApiConfig(sContext);
    }

    /**
     * For user 123 the key is "recommend_on_123".
     */
    private static String statusKey() {
        return "recommend_on_" + sUserId;
    }

    public static boolean isRecommendOn(String fromSource) {
        // The default is true, so the switch stays on until a false is stored for this user.
        return sPreferences == null || sPreferences.getBoolean(statusKey(), true);
    }

    public static boolean queryRecommendSwitch(String fromSource) {
        // Reads only the local value; the server is not asked.
        return isRecommendOn(fromSource);
    }

    public static void updateRecommendSwitch(boolean status, boolean syncToServer, PluginResultCallback callback) {
        setRecommendStatus(status, syncToServer, callback);
    }

    /**
     * With syncToServer the status is stored once the server took it; otherwise at once.
     */
    public static void setRecommendStatus(boolean status, boolean syncToServer, PluginResultCallback callback) {
        if (sPreferences == null) {
            // Before init there is nowhere to store the value, so the callback gets onError with a
            // message saying so.
            notifyUpdateFailed(callback, "未初始化");
            return;
        }
        // Syncing needs both the caller's flag and the stored sync flag. statusKey() is evaluated
        // now, so the key passed on belongs to the user at the time of the request.
        if (syncToServer && isSyncOn()) {
            MTopHelper.callMTopAsync(sContext, new UpdateRequest(!status),
                    new UpdateStatusCallback(sPreferences, statusKey(), status, callback));
            return;
        }
        // Stores the value and reports success at once. apply writes to disk in the background.
        sPreferences.edit().putBoolean(statusKey(), status).apply();
        notifyUpdateSuccess(callback);
    }

    /**
     * The server keeps "closed"; the switch is "on".
     */
    public static boolean revertStatus(boolean close) {
        // For example, close=true gives false, which means recommendations are off.
        return !close;
    }

    public static void clearLocalStatus() {
        if (sPreferences != null) {
            // Removes only the current user's key, so isRecommendOn falls back to on.
            sPreferences.edit().remove(statusKey()).apply();
        }
    }

    public static void fetchStatusFromServer() {
        // Skipped before init, without a logged-in user, or while sync is off. FetchStatusCallback
        // receives the answer.
        if (sContext != null && sUserId != null && isSyncOn()) {
            MTopHelper.callMTopAsync(sContext, new QueryRequest(), new FetchStatusCallback());
        }
    }

    private static boolean isSyncOn() {
        return sPreferences != null && sPreferences.getBoolean(KEY_SYNC, false);
    }

    public static void saveApiConfig(Context context, String jsonData) {
        if (sPreferences != null) {
            // Only stores the text. Requests are affected only after applyApiConfig runs.
            sPreferences.edit().putString(KEY_API_CONFIG, jsonData).apply();
        }
    }

    /**
     * The saved config is a JSON array of {api, fromSource}: those APIs carry the switch.
     */
    public static synchronized void applyApiConfig(Context context) {
        if (sPreferences == null) {
            return;
        }
        List<ApiModel> apis = new ArrayList<ApiModel>();
        try {
            // A missing config reads as "[]", so the loop runs zero times.
            JSONArray array = new JSONArray(sPreferences.getString(KEY_API_CONFIG, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries and entries with an empty api are skipped.
                // [{"api":"a.b","fromSource":"x"},{"fromSource":"y"}] yields one model.
                if (item != null && item.optString("api").length() > 0) {
                    ApiModel model = new ApiModel();
                    model.api = item.optString("api");
                    model.fromSource = item.optString("fromSource");
                    apis.add(model);
                }
            }
        } catch (Exception e) {
            // On malformed JSON, the entries parsed before the error are kept and still installed.
            ApLog.e(TAG, "bad api config: " + e.getMessage());
        }
        // Removing the old interceptor first keeps a single one active. The method is synchronized
        // so two callers cannot both add one.
        if (sInterceptor != null) {
            InterceptorManager.removeInterceptor(sInterceptor);
        }
        // An interceptor is installed even when the list is empty.
        sInterceptor = new BlockedApiInterceptor(apis);
        InterceptorManager.addInterceptor(sInterceptor);
    }

    /**
     * sync_switch "true" turns syncing with the server on (and fetches the server's status).
     */
    public static void applySwitchConfig(Context context, String jsonData) {
        if (sPreferences == null) {
            return;
        }
        // Case and surrounding spaces are ignored, and any text other than "true" turns sync off.
        // " TRUE " turns it on; "1" turns it off.
        sPreferences.edit().putBoolean(KEY_SYNC, "true".equalsIgnoreCase(jsonData.trim())).apply();
        fetchStatusFromServer();
    }

    public static void updateUserId(String userId) {
        // Moves later reads and writes to this user's key and, if sync is on, asks the server for
        // this user's value.
        sUserId = userId;
        fetchStatusFromServer();
    }

    public static void clearUserId() {
        // Later reads and writes use the "recommend_on_null" key. Nothing is fetched.
        sUserId = null;
    }

    static void notifyUpdateSuccess(PluginResultCallback callback) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            // The result carries the plugin's success code and a message saying the call
            // succeeded.
            result.put(ApWindVanePlugin.KEY_RET, ApWindVanePlugin.RET_SUCCESS);
            result.put("message", "调用成功");
            callback.onSuccess(result);
        }
    }

    static void notifyUpdateFailed(PluginResultCallback callback, String message) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            // The result carries the plugin's failure code and the caller's message.
            result.put(ApWindVanePlugin.KEY_RET, ApWindVanePlugin.RET_FAILED);
            result.put("message", message);
            callback.onError(result);
        }
    }
}
