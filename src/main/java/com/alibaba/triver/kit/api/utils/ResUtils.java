/*
 * Resolves where a mini-app or plugin package is downloaded from and where it is stored on disk,
 * and reads its cache metadata from the model's extend info. getPackUrl picks the package URL by
 * app kind. The path helpers turn that URL into a file name through packageUrl2FileName and place
 * it under the app's files directory, in "triver" or "triver/plugin", creating the directory on
 * demand. deleteApp uses the same mapping to remove a stored package recursively. parsePackData
 * and parsePackPluginData each read one cache-info object and keep only its first key with that
 * key's JSON value.
 */
package com.alibaba.triver.kit.api.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ResUtils {

    public static final String TAG = "TriverRes";

    private static final String DIR = "triver";

    /**
     * The branches are checked in order: appx2 models take the new package URL, non-widget models
     * take the regular package URL, and widgets prefer "widgetPackageUrl" from extend info,
     * falling back to the regular URL when that is empty. A null model, a non-widget without app
     * info, or a widget without extend info yields null.
     */
    public static String getPackUrl(AppModel appModel) {
        if (appModel == null) {
            return null;
        }
        if (TRiverUtils.isAppx2(appModel)) {
            return appModel.getAppInfoModel().getNewPackageUrl();
        } else if (!TRiverUtils.isWidget(appModel) && appModel.getAppInfoModel() != null) {
            return appModel.getAppInfoModel().getPackageUrl();
        } else if (TRiverUtils.isWidget(appModel) && appModel.getExtendInfos() != null) {
            String widgetPackUrl = appModel.getExtendInfos().getString("widgetPackageUrl");
            if (TextUtils.isEmpty(widgetPackUrl)) {
                return appModel.getAppInfoModel().getPackageUrl();
            } else {
                return widgetPackUrl;
            }
        }
        return null;
    }

    /**
     * Fetches the application context through RVProxy on every call, so RVEnvironmentService must
     * be registered. It uses the same directory and name mapping as deleteApp, so the path
     * returned here is the one deleteApp removes.
     */
    public static String getPathByPackageUrl(String pkgUrl) {
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File file = new File(getDir(application), packageUrl2FileName(pkgUrl));
        return file.getAbsolutePath();
    }

    public static String getPluginPathByPackUrl(String pkgUrl) {
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File file = new File(getPluginDir(application), packageUrl2FileName(pkgUrl));
        return file.getAbsolutePath();
    }

    /**
     * Creates the directory as a side effect when it is missing; the mkdirs result is not checked,
     * so the returned path may still not exist.
     */
    public static String getDir(Context context) {
        File file = new File(context.getFilesDir() + File.separator + DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getPluginDir(Context context) {
        File file = new File(context.getFilesDir() + File.separator + DIR + File.separator + "plugin");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * The name depends only on the URL, so identical URLs share one file and a changed URL gets a
     * new location.
     */
    public static String packageUrl2FileName(String pkgUrl) {
        return CommonUtils.md5(pkgUrl);
    }

    public static void deleteApp(Context context, String pkgUrl) {
        String fileName = packageUrl2FileName(pkgUrl);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(getDir(context), fileName);
        if (file.exists()) {
            deleteFile(file);
        }
    }

    /**
     * Works depth-first: children are deleted before their directory, because deleting a non-empty
     * directory fails.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteFile(f);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * Chooses the cache key by app kind: "newCacheInfo" for appx2, otherwise "widgetCacheInfo" for
     * widgets, otherwise "cacheInfo". At most one entry is returned, namely the first key of that
     * object mapped to its JSON value. Missing extend info, or a missing or empty cache object,
     * gives an empty map.
     */
    public static HashMap<String, JSONObject> parsePackData(AppModel appModel) {
        JSONObject extendInfo = appModel.getExtendInfos();
        HashMap<String, JSONObject> result = new HashMap<>();
        if (extendInfo != null) {
            JSONObject cacheInfo = null;
            if (TRiverUtils.isAppx2(appModel)) {
                cacheInfo = extendInfo.getJSONObject("newCacheInfo");
            } else {
                cacheInfo = extendInfo.getJSONObject(TRiverUtils.isWidget(appModel) ? "widgetCacheInfo" : "cacheInfo");
            }
            if (cacheInfo != null && cacheInfo.keySet().size() != 0) {
                String packHash = cacheInfo.keySet().iterator().next();
                JSONObject packDataJo = cacheInfo.getJSONObject(packHash);
                result.put(packHash, packDataJo);
            }
        }
        return result;
    }

    /**
     * Plugins without usable cache info are skipped. When two plugins share the same first key,
     * they collapse into one entry and the later plugin in the list wins.
     */
    public static HashMap<String, JSONObject> parsePackPluginData(AppModel appModel, List<PluginModel> pluginModels) {
        HashMap<String, JSONObject> result = new HashMap<>();
        for (int i = 0; i < pluginModels.size(); i++) {
            PackPluginData data = parseSinglePackPluginData(appModel, pluginModels.get(i));
            if (data != null) {
                result.put(data.name, data.config);
            }
        }
        return result;
    }

    public static class PackPluginData {
        public String name;
        public JSONObject config;
    }

    /**
     * Returns null when the plugin's extend info or its cache object is missing or empty.
     */
    public static PackPluginData parseSinglePackPluginData(AppModel appModel, PluginModel pluginModel) {
        JSONObject extendInfo = pluginModel.getExtendInfo();
        if (extendInfo != null) {
            JSONObject pluginConfigs = extendInfo.getJSONObject(TRiverUtils.isAppx2(appModel) ? "newCacheInfo" : "cacheInfo");
            if (pluginConfigs != null && pluginConfigs.keySet().size() != 0) {
                PackPluginData data = new PackPluginData();
                data.name = pluginConfigs.keySet().iterator().next();
                data.config = pluginConfigs.getJSONObject(data.name);
                return data;
            }
        }
        return null;
    }
}
