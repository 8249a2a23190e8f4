/*
 * Turns a JSON app description into a TriverAppModel and, if it passes isValid, stores it in the
 * shared app info cache through RVAppInfoManager so later launches find it already loaded.
 * preloadAppInfo parses, validates, fills a default vhost, wraps the model in a one-element list
 * and saves it, while isValid holds the acceptance rules.
 */
package com.alibaba.triver.cannal_engine.preload;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.channel.TriverAppModel;
import com.alibaba.triver.kit.api.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetAppInfoPreloader {

    private static final String TAG = "WidgetAppInfoPreloader";

    public static Boolean preloadAppInfo(String processId, String processName, String appInfoInJsonFormat) {
        TriverAppModel appInfoModel = null;
        try{
            // A parse error is only logged; the model stays null and isValid then rejects it.
            appInfoModel = JSONObject.parseObject(appInfoInJsonFormat, TriverAppModel.class);
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }
        if (!isValid(processId, processName, appInfoModel)) {
            RVLogger.e(TAG, "appInfo invalid!");
            return false;
        }

        AppInfoModel  appInfo = appInfoModel.getAppInfoModel();
        if (appInfo != null) {
            // Only a null vhost gets the default; an empty string is kept as is.
            if (appInfo.getVhost() == null) {
                appInfo.setVhost("https://hybrid.miniapp.example");
            }
        }
        List<AppModel> appModelList = new ArrayList<AppModel>();
        appModelList.add(appInfoModel);

        // 将 appModel 保存到 triver 的缓存中，表示离线预加载完毕
        RVProxy.get(RVAppInfoManager.class).saveAppModelList(appModelList);
        RVLogger.e(TAG, "preload appInfo success!");
        return true;
    }

    public static Boolean isValid(String processId, String processName, TriverAppModel appInfo) {
        if(appInfo == null) {
            return false;
        }

       //check appInfo
        if (!TextUtils.equals(processId, appInfo.getAppId())) {
            return false;
        }
        // Rejects a model with no app info or an empty pack URL.
        if (appInfo.getAppInfoModel() == null || TextUtils.isEmpty(ResUtils.getPackUrl(appInfo))) {
            return false;
        }
        return true;
    }

}
