// Stand-in for the app's MTOP gateway server (cannot be had): config, server time, cookies and app release APIs.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class ConfigApis implements Gateway.Apis {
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
    }
}
