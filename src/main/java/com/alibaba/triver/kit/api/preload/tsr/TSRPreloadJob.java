/*
 * Builds a TSRResource from template snapshot data for a launch by handing the registered
 * ITSRProxy the job params and the launch URL read from the start bundle.
 */
package com.alibaba.triver.kit.api.preload.tsr;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;

import java.io.Serializable;
import java.util.Map;

public class TSRPreloadJob implements IPreloadJob<TSRResource>, Serializable {

    private static final String ORI_URL_KEY = "ori_url";

    @Override
    public final TSRResource preLoad(Map<String, Object> preloadJobParams, PreloadScheduler.PointType pointType) {
        //清除老的数据
        PreloadScheduler.getInstance().getAndRemoveReadyResult(-1L, TSRResource.class);
        ITSRProxy proxy = RVProxy.get(ITSRProxy.class);
        // Without a registered proxy, the resource carries an empty string and the launch URL is
        // never read.
        String tsr = proxy != null? proxy.getTemplateSnapshotData(preloadJobParams, getLaunchUrl(preloadJobParams)) : "";
        return new TSRResource(tsr);
    }

    private String getLaunchUrl(Map<String, Object> preloadJobParams) {
        // Params must hold a StartClientBundle under this key, or the cast or field access throws.
        StartClientBundle bundle = (StartClientBundle) preloadJobParams.get("startParamsBundle");
        return bundle.startParams.getString(ORI_URL_KEY);
    }

    @Override
    public Class<TSRResource> getResultClazz() {
        return TSRResource.class;
    }


    @Override
    public String getJobName(){
        return "TSRPreloadJob";
    }

}
