/*
 * Holds a static registry from engine kind to engine implementation class, and turns relative
 * resource paths into absolute URLs under the app's virtual host.
 */
package com.alibaba.triver.kernel;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TriverKernel {

    public static final String TAG = "TriverKernel";

    /**
     * Because this is a concurrent map, registerEngine with a null type or class throws
     * NullPointerException, and registering a type again replaces its class.
     */
    private static Map<EngineType, Class<? extends BaseEngineImpl>> mClazzMap =
            new ConcurrentHashMap<EngineType, Class<? extends BaseEngineImpl>>();

    public static void registerEngine(EngineType engineType, Class<? extends BaseEngineImpl> clazz) {
        mClazzMap.put(engineType, clazz);
    }

    public static Class<? extends BaseEngineImpl> getEngine(EngineType engineType) {
        // Guards the lookup because the map rejects null keys; an unregistered type also gives
        // null.
        if (engineType == null) {
            return null;
        }
        return mClazzMap.get(engineType);
    }

    /**
     * Paths with a scheme come back unchanged; otherwise the vhost is prefixed with exactly one
     * slash, so "pages/index" and "/pages/index" both become vhost + "/pages/index".
     */
    public static String pathToResourceUrl(App app, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        Uri parsedUri = null;
        boolean hasSchemeInPath = true;
        try {
            parsedUri = Uri.parse(path);
            hasSchemeInPath = !TextUtils.isEmpty(parsedUri.getScheme());
        } catch (Exception e) {
            RVLogger.e(TAG, "pathToResourceUrl parse path error. path:" + path, e);
            // Parsing failed, so the text decides: any occurrence of "://" in the path counts as
            // having a scheme.
            if (path.startsWith("http://") || path.startsWith("https://") || path.contains("://")) {
                hasSchemeInPath = true;
            } else {
                hasSchemeInPath = false;
            }
        }
        if (hasSchemeInPath) {
            return path;
        } else {
            AppModel appModel = app == null ? null : app.getData(AppModel.class);
            AppInfoModel appInfoModel = appModel == null ? null : appModel.getAppInfoModel();
            String vhost = appInfoModel == null ? null : appInfoModel.getVhost();
            // A missing app, model, info model or vhost all lead to the fixed default host.
            if (TextUtils.isEmpty(vhost)) {
                vhost = "https://hybrid.miniapp.taobao.com";
            }
            if (path.startsWith("/")) {
                return vhost + path;
            } else {
                return vhost + "/" + path;
            }
        }
    }
}
