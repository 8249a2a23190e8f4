/*
 * Preload job registered under the name WidgetV3EnginePreloadJob whose preLoad ignores its map and
 * trigger point and returns null, doing no work.
 */
package com.alibaba.triver.cannal_engine.preload;

import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;

import java.io.Serializable;
import java.util.Map;

public class WidgetV3EnginePreloadJob implements IPreloadJob<Object>, Serializable {

    private static final String TAG = "WidgetV3EnginePreloadJob";

    @Override
    public Class<Object> getResultClazz() {
        return Object.class;
    }

    @Override
    public String getJobName() {
        return "WidgetV3EnginePreloadJob";
    }

    @Override
    public Object preLoad(Map<String, Object> map, PreloadScheduler.PointType pointType) {
        // Null is returned at every trigger point, so the scheduler receives no result from this
        // job.
        return null;
    }


}
