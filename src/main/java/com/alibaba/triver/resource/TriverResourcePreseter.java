/*
 * Supplies the preset app info and package for one bundled app read from the application's assets.
 * The two static maps are filled lazily by initPreset on the first call to either getter, then
 * shared by every instance. The package bytes are not read during setup but only when the
 * InputStreamGetter is asked for a stream. Template app info is read from assets again on every
 * call.
 */
package com.alibaba.triver.resource;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.triver.appinfo.channel.TriverSimpleAppInfoPreseter;
import com.alibaba.triver.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TriverResourcePreseter implements RVResourcePresetProxy, TriverSimpleAppInfoPreseter {

    /**
     * Null until initPreset runs; keyed by app id and shared across all instances.
     */
    private static Map<String, AppModel> mPresetAppModels;

    private static Map<String, RVResourcePresetProxy.PresetPackage> mPresetPackages;

    @Override
    public Map<String, AppModel> getPresetAppInfos() {
        initPreset();
        return mPresetAppModels;
    }

    @Override
    public Map<String, RVResourcePresetProxy.PresetPackage> getPresetPackage() {
        initPreset();
        return mPresetPackages;
    }
    
    @Override
    public AppModel getPresetTemplateAppInfo(String templateName) {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // Example: templateName "shop" reads the asset "shop.appinfo.json".
        return ResourceUtils.getAppModelFromAssets(context, templateName + ".appinfo.json");
    }
    
    private static synchronized void initPreset() {
        // Together with synchronized, this check makes setup run once. Later calls return the
        // existing maps even when they are empty because the asset could not be read.
        if (mPresetAppModels != null && mPresetPackages != null) {
            return;
        }
        final Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        mPresetAppModels = new HashMap<>();
        mPresetPackages = new HashMap<>();
        // When this returns null, both maps stay empty.
        AppModel plusAppInfo = ResourceUtils.getAppModelFromAssets(context, "66666692.appinfo.json");
		if (null != plusAppInfo) {
			mPresetAppModels.put(plusAppInfo.getAppId(), plusAppInfo);
			if (mPresetPackages.get(plusAppInfo.getAppId()) == null) {
				RVResourcePresetProxy.PresetPackage presetPackage = new RVResourcePresetProxy.PresetPackage(plusAppInfo.getAppId(), plusAppInfo.getAppVersion(),
						new RVResourcePresetProxy.InputStreamGetter() {
							@Override
							public InputStream onGetInputStream() {
								try {
									return ResourceUtils.getAppPackageFromAssets(context, "66666692.amr");
								} catch (IOException e) {
									RVLogger.e("AriverTriver:TriverResourcePreseter", "66666692 getAppPackageFromAssets error", e);
								}
								return null;
							}
						});
				mPresetPackages.put(plusAppInfo.getAppId(), presetPackage);
			}
		}
    }
}
