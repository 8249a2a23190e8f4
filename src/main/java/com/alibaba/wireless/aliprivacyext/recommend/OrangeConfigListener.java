/*
 * Listens for remote configuration updates. For the API namespace it reads the whole custom
 * config, saves it and then applies it, in that order. For the switch namespace it reads the
 * "sync_switch" key and applies it only when present. Other namespaces are only logged.
 */
package com.alibaba.wireless.aliprivacyext.recommend;

import android.content.Context;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

final class OrangeConfigListener implements OConfigListener  {

    private static final String TAG = "RecommendModuleCore";

    final Context context;

    OrangeConfigListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> map) {
        ApLog.d(TAG, "orange namespace:" + namespace);
        if (map != null) {
            ApLog.d(TAG, "orange map:" + map.toString());
        }
        if ("aliprivacy_config_mtop_api".equals(namespace)) {
            // 拦截接口配置更新
            String jsonData = OrangeConfig.getInstance().getCustomConfig(namespace, null);
            ApLog.d(TAG, namespace + "==>" + jsonData);
            RecommendManager.saveApiConfig(context, jsonData);
            RecommendManager.applyApiConfig(context);
        }
        // This is a separate if rather than an else-if, but the two namespace strings differ, so
        // at most one branch runs per update.
        if ("aliprivacy_config_switch".equals(namespace)) {
            // 开关配置更新
            String jsonData = OrangeConfig.getInstance().getConfig(namespace, "sync_switch", null);
            ApLog.d(TAG, namespace + "==>" + jsonData);
            // A missing "sync_switch" key leaves the current switch config untouched.
            if (jsonData != null) {
                RecommendManager.applySwitchConfig(context, jsonData);
            }
        }
    }
}
