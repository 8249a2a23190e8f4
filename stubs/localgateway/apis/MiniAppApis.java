// Stand-in for the app's MTOP gateway server (cannot be had): mini-app infos (seed "miniApps": {appId, appKey, name, logo,
// desc, versions, plugins}). Each asked app is answered on its own: the version asked, or the latest, with its host
// (vhost), package URL and the plugins it uses (each with its package URL, on the plugin package host that
// pluginPackageHost names); an unknown app or version is a failed entry.
// An app's authorization scopes (seed "scopes": key -> name) are its scope config, and their status for the user is the
// status the client holds for each (topScopes), else not granted.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;
import tinyuihost.TinyUIHost;

public class MiniAppApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.taobao.miniapp.fusion.appinfo.get", request -> {
            JSONArray apps = new JSONArray();
            for (Object item : request.array("requests")) {
                String appId = ((JSONObject) item).getString("appId");
                String version = ((JSONObject) item).getString("version");
                JSONObject app = store.find("miniApps", "appId", appId);
                JSONArray versions = app == null ? new JSONArray() : app.getJSONArray("versions");
                JSONObject info = new JSONObject().fluentPut("appId", appId);
                JSONObject answer = new JSONObject().fluentPut("appInfoModel", info);
                if (versions.isEmpty() || (version != null && !versions.contains(version))) {
                    answer.put("success", false);
                    answer.put("errorCode", versions.isEmpty() ? "APP_NOT_EXIST" : "APP_VERSION_NOT_EXIST");
                    answer.put("errorMsg", "应用不存在: " + appId + (version == null ? "" : "@" + version));
                } else {
                    String found = version != null ? version : versions.getString(versions.size() - 1);
                    info.put("appKey", app.getString("appKey"));
                    info.put("name", app.getString("name"));
                    info.put("logo", app.getString("logo"));
                    info.put("desc", app.getString("desc"));
                    info.put("version", found);
                    info.put("developerVersion", found);
                    info.put("packageUrl", "https://miniapp.example.com/" + appId + "/" + found + ".tar");
                    info.put("vhost", "https://miniapp.example.com/" + appId);
                    JSONArray plugins = new JSONArray();
                    for (Object plugin : app.getJSONArray("plugins") == null ? new JSONArray() : app.getJSONArray("plugins")) {
                        JSONObject p = Store.copy((JSONObject) plugin);
                        plugins.add(p.fluentPut("packageUrl", pluginPackageHost() + p.getString("appId") + "/" + p.getString("version") + ".zip"));
                    }
                    info.put("plugins", plugins);
                    answer.put("success", true);
                    answer.put("extendInfos", new JSONObject().fluentPut("launchParams", new JSONObject()));
                }
                apps.add(answer);
            }
            return new JSONObject().fluentPut("apps", apps);
        });
        gateway.register("mtop.com.taobao.miniapp.scope.config.get", request -> scopesOf(store, request));
        gateway.register("mtop.taobao.openlink.miniapp.auth.scope.check.status", request -> {
            JSONObject held = request.object("topScopes");
            JSONObject scopes = scopesOf(store, request);
            JSONArray listed = new JSONArray();
            for (String scope : scopes.keySet()) {
                listed.add(new JSONObject().fluentPut("scope", scope).fluentPut("name", scopes.getString(scope))
                        .fluentPut("status", held.getBooleanValue(scope)));
            }
            JSONArray result = new JSONArray();
            result.add(new JSONObject().fluentPut("type", "top").fluentPut("scopes", listed));
            return new JSONObject().fluentPut("result", result);
        });
    }

    /** Setting: where plugin packages are served, the package host on this machine (tinyuihost). */
    private static String pluginPackageHost() {
        return TinyUIHost.address() + "/miniapp/";
    }

    private static JSONObject scopesOf(Store store, Gateway.Request request) {
        JSONObject app = store.find("miniApps", "appId", request.params.getString("mainAppId"));
        return app == null || app.getJSONObject("scopes") == null ? new JSONObject() : Store.copy(app.getJSONObject("scopes"));
    }
}
