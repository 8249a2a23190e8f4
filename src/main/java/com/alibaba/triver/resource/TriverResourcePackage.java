/*
 * Main package for ordinary launches. Before parsing, it turns verification on only with a
 * BasicResourceManager, turns caching off for dev-source start params, and marks
 * "packageLoadStart" in the app's launch sub-monitor. After a successful parse it marks
 * "packageLoadFinish". On a verify error it removes the app's ZCache entry, named by the main file
 * and the "cacheInfo" JSON.
 */
package com.alibaba.triver.resource;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.MainResourcePackage;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.taobao.zcache.ZCache;

public class TriverResourcePackage extends MainResourcePackage {

    private static final String TAG = "TriverResourcePackage";
    private ResourceContext mResourceContext;
    /**
     * Stays null when the context is null; each hook then skips the dev-source check and the
     * monitor points.
     */
    private App              mApp;

    public TriverResourcePackage(ResourceContext resourceContext) {
        super(resourceContext);
        mResourceContext = resourceContext;
        if (resourceContext != null) {
            mApp = resourceContext.getApp();
        }
    }

    @Override
    public void setup(boolean retry) {
        super.setup(retry);
    }

    @Override
    protected void beforeParsePackage(ParseContext parseContext) {
        super.beforeParsePackage(parseContext);
        // Set before the try block, so a failure in the start-param check or in monitoring cannot
        // change the verification choice.
        parseContext.needVerify = RVProxy.get(RVResourceManager.class) instanceof BasicResourceManager;
        try {
            if(mApp != null){
                // For a dev source the package is parsed without being cached.
                if (AppInfoScene.isDevSource(mApp.getStartParams())) {
                    parseContext.needCache = false;
                }
                LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
                if (monitorData != null) {
                    monitorData.addPoint("packageLoadStart");
                }
            }
        } catch (Exception e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    @Override
    protected void onParsePackageSuccess(ParseContext parseContext) {
        super.onParsePackageSuccess(parseContext);
        try {
            if(mApp != null){
                LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(mApp);
                if (monitorData != null) {
                    monitorData.addPoint("packageLoadFinish");
                }
            }
        } catch (Exception e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    @Override
    protected void onVerifyError(ParseFailedException e) {
        // Unlike the AppX-NG package, removal here is not gated by a remote switch. It runs
        // whenever the app model, its extend info and "cacheInfo" are all present.
        super.onVerifyError(e);
        try {
            AppModel appModel = getAppModel();
            if (appModel != null) {
                RVLogger.e(TAG, "Remove onVerify Error mainPackage = " + appModel);
                JSONObject extInfo = appModel.getExtendInfos();
                if (extInfo != null) {
                    JSONObject cacheInfo = extInfo.getJSONObject("cacheInfo");
                    if (cacheInfo != null) {
                        ZCache.removeACache(e.getParseContext().mainFileName, cacheInfo.toJSONString());
                    }
                }
            }
        } catch (Exception ee) {
            RVLogger.w(TAG, ee.getMessage());
        }
    }
}
