/*
 * Preloads widget front-end resources when the main process is created. preLoad returns null in
 * every case, so the scheduler gets no result object.
 */
package com.alibaba.triver.cannal_engine.preload;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.orange.TRWidgetOrangeController;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.AppxLoadUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.io.Serializable;
import java.util.Map;

public class WidgetResourcePreloadJob implements IPreloadJob<Object>, Serializable {

    public static String TAG = "WidgetResourcePreloadJob";

    @Override
    public Object preLoad(Map<String, Object> map, PreloadScheduler.PointType pointType) {
        // Any other trigger point, or a non-main process, skips the whole job.
        if(pointType != PreloadScheduler.PointType.PROCESS_CREATE){
            return null;
        }
        if(!TRiverUtils.isMainProcess()){
            return null;
        }
        // Refreshing widget resources runs unless the remote switch disables it; the framework
        // loads below run either way.
        if(!TRWidgetOrangeController.disableWidgetOldAppxPreload()) {
            ResourceFallbackCenter.updateWidgetResource();
        }

        try{
            // Both loads share one try block, so a Throwable from V2 loading also skips V3
            // loading; it is logged, not rethrown.
            AppxLoadUtils.loadWidgetFrameworkV2ToGlobal();
            AppxLoadUtils.loadWidgetFrameworkV3ToGlobal();
        }catch (Throwable throwable){
            RVLogger.e(TAG, throwable);
        }
        return null;
    }

    @Override
    public Class<Object> getResultClazz() {
        return Object.class;
    }

    @Override
    public String getJobName() {
        return "WidgetResourcePreloadJob";
    }
}
