/*
 * Connects the appx package load to the preload scheduler: preLoad ignores its map and point type
 * and returns AppxLoadUtils.loadAppxToGlobal(), which may be null, under the job name
 * "appx-preload".
 */
package com.alibaba.triver.miniapp.preload.appx;

import com.alibaba.triver.kit.api.preload.annotation.AppxJob;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.miniapp.resource.TriverAppxResourcePackage;

import java.util.Map;

public class AppxPackagePreloadJob implements IPreloadJob<TriverAppxResourcePackage> {

    @AppxJob(true)
    @Override
    public TriverAppxResourcePackage preLoad(Map<String, Object> map, PreloadScheduler.PointType pointType) {
        return AppxLoadUtils.loadAppxToGlobal();
    }

    @Override
    public Class<TriverAppxResourcePackage> getResultClazz() {
        return TriverAppxResourcePackage.class;
    }

    @Override
    public String getJobName() {
        return "appx-preload";
    }
}
