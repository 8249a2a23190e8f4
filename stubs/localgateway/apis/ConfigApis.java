// Stand-in for the app's MTOP gateway server (cannot be had): config, server time, cookies, app release and app crowd APIs.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class ConfigApis implements Gateway.Apis {
    private final java.util.Map<String, JSONObject> crowd = new java.util.HashMap<String, JSONObject>();

    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        // Resource content by name; a name with no data gets an empty object.
        gateway.register("mtop.alibaba.lstviot.resource.content.get", request -> {
            JSONObject content = Store.copy(store.object("resources").getJSONObject(request.params.getString("resourceName")));
            return content == null ? new JSONObject() : content;
        });
        gateway.register("mtop.common.getTimestamp", request ->
                new JSONObject().fluentPut("t", String.valueOf(System.currentTimeMillis())));
        // The session cookies for the web pages, made from the sid the app sends.
        gateway.register("mtop.1688.wireless.sync.cookie", request -> {
            JSONArray cookies = new JSONArray();
            String sid = request.params.getString("sid");
            if (sid != null && !sid.isEmpty()) {
                for (String domain : new String[]{".1688.com", ".taobao.com"}) {
                    cookies.add("sid=" + sid + "; Domain=" + domain + "; Path=/; HttpOnly");
                    cookies.add("lst_auth=" + store.object("user").getString("userId") + "; Domain=" + domain + "; Path=/");
                }
            }
            return new JSONObject().fluentPut("cookieList", cookies);
        });
        // The latest release of an app; an app with no release gets an empty answer (nothing to update).
        gateway.register("mtop.alibaba.mmc.aiot.manage.getDeviceAppReleaseDetailByAppStore", request -> {
            JSONObject release = Store.copy(store.object("appReleases").getJSONObject(request.params.getString("appId")));
            return release == null ? new JSONObject() : release;
        });
        // The app's crowd record (who runs which version), kept per app and user; both are needed.
        gateway.register("mtop.alibaba.mmc.aiot.manage.upsertAppCrowdData", request -> {
            String appId = request.params.getString("appId");
            String userId = request.params.getString("userId");
            if (appId == null || appId.isEmpty() || userId == null || userId.isEmpty()) {
                throw new Gateway.ApiException("FAIL_BIZ_PARAM_ERROR", "appId and userId are required");
            }
            crowd.put(appId + "/" + userId, Store.copy(request.params));
            return new JSONObject().fluentPut("result", "true");
        });
    }
}
