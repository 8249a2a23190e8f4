/*
 * Preload job that initialises the UnicornEngineManager singleton if it has not been set up yet,
 * at whatever trigger point it is scheduled for, and returns null.
 */
package com.alibaba.triver.cannal_engine.preload;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.cannal_engine.manager.UnicornEngineManager;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;

import java.io.Serializable;
import java.util.Map;

public class WidgetV2EnginePreloadJob implements IPreloadJob<Object>, Serializable {

    private static final String TAG = "WidgetV2EnginePreloadJob";

    @Override
    public Object preLoad(Map<String, Object> map, PreloadScheduler.PointType pointType) {
        // init is called only while hasInited reports false.
        if(!UnicornEngineManager.getInstance().hasInited()){
            RVLogger.e( TAG, "do WidgetV2EnginePreloadJob");
            UnicornEngineManager.getInstance().init();
        }
        // No result is produced; getResultClazz reports Object to match.
        return null;
    }

    @Override
    public Class<Object> getResultClazz() {
        return Object.class;
    }

    @Override
    public String getJobName() {
        return "WidgetV2EnginePreloadJob";
    }
}
