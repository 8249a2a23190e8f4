/*
 * Persists and reads app models for the resource layer on top of AppInfoStorage and AppInfoCenter.
 * Saving writes one storage record per model and, unless assembly is switched off, one extra
 * record for a derived template model per distinct template id in the batch. It also marks
 * matching accelerator config items as not expired and saves that config once at the end. Reads
 * come from AppInfoCenter for ONLINE, TRIAL or preload queries, with preset apps as a fallback.
 * URL mapping and update-time methods are stubs.
 */
package com.alibaba.triver.appinfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.models.TemplateExtModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AcceleratorConfig;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TriverAppInfoManager implements RVAppInfoManager {
    @Override
    public void saveAppModelList(List<AppModel> appInfos) {
        AcceleratorConfig acceleratorConfig = AppInfoStorage.getInstance().getConfig();
        boolean isNeedSaveConfig = false;
        AppInfoDao appInfoDao = new AppInfoDao();
        // Template ids already assembled in this call; it stops a template shared by several
        // models in the batch from being built and stored twice.
        Set<String> templateIds = new HashSet<String>();
        for (AppModel model : appInfos) {
            saveAppInfoDao(appInfoDao, model);
            // 是否组装模板
            if (!AppInfoConfigUtils.closeAssembleAppInfo()) {
                AppModel templateInfo = assembleTemplate(model, templateIds);
                if (templateInfo != null) {
                    saveAppInfoDao(appInfoDao, templateInfo);
                }
            }
            //更新加速配置
            if (acceleratorConfig != null) {
                // Only the real app id is checked here; template records written above never touch
                // the accelerator config.
                AcceleratorConfig.ConfigItem configItem = acceleratorConfig.getImportantConfig(model.getAppId());
                if (configItem != null) {
                    configItem.expired = false;
                    isNeedSaveConfig = true;
                }
            }
        }
        // The config is written once after the loop, and only if at least one item was changed.
        if (isNeedSaveConfig) {
            AppInfoStorage.getInstance().saveConfig(acceleratorConfig);
        }

    }

    /**
     * Each call builds and stores a fresh record, so the DAO passed in is not reused. Both
     * timestamps get the same current time, which marks the app as just requested and just used.
     */
    private void saveAppInfoDao(AppInfoDao appInfoDao, AppModel appModel) {
        appInfoDao = new AppInfoDao();
        appInfoDao.appId = appModel.getAppId();
        appInfoDao.appInfo = appModel;
        appInfoDao.lastRequestTimeStamp = System.currentTimeMillis();
        appInfoDao.lastUsedTimeStamp = appInfoDao.lastRequestTimeStamp;
        appInfoDao.version = appModel.getAppVersion();
        // When the switch is on, the record's version is the developer version instead of the app
        // version. For a template model this is the template version set during assembly.
        if (AppInfoConfigUtils.useDeveloperVersionForDB() && appModel.getAppInfoModel() != null) {
            appInfoDao.version = appModel.getAppInfoModel().getDeveloperVersion();
        }
        AppInfoStorage.getInstance().insertOrUpdateInfo(appInfoDao);
    }

    /**
     * 将appInfo转为template形式的appInfo
     * 1,logo,name,desc设置为空
     * 2,footPrintEnable，favorEnable置为false
     * 3,appId替换为模板id，appKey替换为模板appKey
     * 4,sellerInfo移除
     */
    private AppModel assembleTemplate(AppModel appModel, Set<String> templateIds) {
        // Returns null when the model has no info, no valid template config, or its template id
        // was already handled in this batch.
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel != null) {
            TemplateConfigModel templateConfig = appInfoModel.getTemplateConfig();
            if (templateConfig != null && templateConfig.isTemplateValid()) {
                String templateId = templateConfig.getTemplateId();
                if (!templateIds.contains(templateId)) {
                    //模板新的appModel
                    AppModel templateAppModel = JSON.parseObject(JSONObject.toJSONString(appModel), AppModel.class);
                    AppInfoModel templateAppInfoModel = templateAppModel.getAppInfoModel();

                    templateAppInfoModel.setLogo("");
                    templateAppInfoModel.setName("");
                    templateAppInfoModel.setDesc("");

                    templateAppInfoModel.setAppId(templateId);
                    templateAppInfoModel.setAppKey(templateConfig.getAppKey());
                    if (templateAppInfoModel.getVhost().contains(appModel.getAppId())) {
                        String newVhost = templateAppInfoModel.getVhost().replace(appModel.getAppId(), templateId);
                        templateAppInfoModel.setVhost(newVhost);
                    }
                    templateAppInfoModel.setDeveloperVersion(templateConfig.getTemplateVersion());
                    // The copied template config gets an empty ext model, so app-specific ext data
                    // is not carried into the template record.
                    templateAppInfoModel.getTemplateConfig().setExtModel(new TemplateExtModel());
                    templateAppModel.setAppInfoModel(templateAppInfoModel);

                    JSONObject extInfo = templateAppModel.getExtendInfos();
                    if (extInfo != null) {
                        // The two flags are set to false only if already present; absent keys stay
                        // absent, while sellerInfo is removed unconditionally.
                        if (extInfo.containsKey("footPrintEnable")) {
                            extInfo.put("footPrintEnable", false);
                        }
                        if (extInfo.containsKey("favorEnable")) {
                            extInfo.put("favorEnable", false);
                        }
                        extInfo.remove("sellerInfo");
                        templateAppModel.setExtendInfos(extInfo);
                    }

                    // The id is recorded only after a model is actually built, so later models
                    // with the same template return null.
                    templateIds.add(templateId);
                    return templateAppModel;
                }
            }
        }
        return null;
    }

    @Override
    public AppModel getAppModel(AppInfoQuery query) {
        // A query with no scene is treated as ONLINE.
        AppInfoScene queryVersion;
        if (query.getScene() != null) {
            queryVersion = query.getScene();
        } else {
            queryVersion = AppInfoScene.ONLINE;
        }
        try {
            // When disableCache is set, the local cache storage is not searched.
            if (query.isDisableCache()) {
                return null;
            }
            // Any other scene returns null unless the query is in preload mode.
            if (queryVersion == AppInfoScene.ONLINE || queryVersion == AppInfoScene.TRIAL || query.isPreloadMode()) {
                AppModel appModel = AppInfoCenter.getAppInfo(queryVersion.name(), query.getAppId(), query.getVersion());
                if (appModel != null) {
                    // The vhost is adjusted before a cached model is returned, but not for the
                    // preset fallback below.
                    AppInfoConfigUtils.changeAppInfoVHost(appModel.getAppInfoModel());
                    return appModel;
                } else {
                    Map<String, AppModel> presetApps = RVProxy.get(RVResourcePresetProxy.class).getPresetAppInfos();
                    if (presetApps != null) {
                        AppModel appInfoModel = presetApps.get(query.getAppId());
                        if (appInfoModel != null
                                && ("*".equals(query.getVersion()) || query.getVersion().equals(appInfoModel.getAppVersion()))) {
                            return appInfoModel;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup, including a null preset proxy map value path, is logged
            // and the method returns null.
            RVLogger.e("Triver:AppInfoCenter", "getAppModel error", e);
        }
        return null;
    }

    @Override
    public String findUrlMappedAppId(String url) {
        return null;
    }

    @Override
    public long getLastUpdateTime(String appId) {
        return 0;
    }

    @Override
    public void refreshUpdateTime(String appId, long time) {

    }
    
    @Override
    public AppInfoModel getAppInfoModel(AppInfoQuery appInfoQuery) {
        // Same lookup as getAppModel, unwrapped to its info model, or null when nothing is found.
        AppModel appModel = getAppModel(appInfoQuery);
        if (appModel != null) {
            return appModel.getAppInfoModel();
        }
        return null;
    }

}
