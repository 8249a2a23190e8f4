/*
 * Downloads component JS in the main process when the process is created, choosing one of two
 * sources by a switch from TBShopOrangeController. In pre-release mode the downloaded text goes
 * straight into ComponentJsCache's in-memory copy. Otherwise the saved file copy is loaded first,
 * then a fresh download overwrites the file only when it is non-empty. The returned Object is a
 * placeholder and carries no data.
 */
package com.alibaba.triver.triver_shop.preload;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.triver_render.render.ComponentJsCache;

import java.io.Serializable;
import java.util.Map;

public class ComponentJsPreLoadJob implements IPreloadJob<Object>, Serializable {

    public static String TAG = "ComponentJsPreLoadJob";

    @Override
    public Object preLoad(Map<String, Object> map, PreloadScheduler.PointType pointType) {
        //预加载的结果
        Object preloadResult = new Object();
        // Any other point type, or a non-main process, skips all work and still returns the
        // placeholder.
        if (pointType == PreloadScheduler.PointType.PROCESS_CREATE
                && Triver.isMainProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext())){
            if(TBShopOrangeController.isComponentJsPreRelease()){
                /** 预发组件js预加载 **/
                String componentJs = HttpDownloader.download(ComponentJsCache.getPreReleaseComponentJsUrl());
                // A null or empty download leaves whatever ComponentJsCache already held
                // untouched.
                if (!TextUtils.isEmpty(componentJs)){
                    ComponentJsCache.setComponentJs(componentJs);
                }
                RVLogger.d(TAG,"preload preRelease component js");
            }else {
                // The file copy is read before downloading, so a failed or empty download still
                // leaves that copy in place; saveJsToFile is reached only with non-empty text.
                ComponentJsCache.loadJsFromFile();
                String componentJs = HttpDownloader.download(ComponentJsCache.getComponentJsUrl());
                if (!TextUtils.isEmpty(componentJs)){
                    ComponentJsCache.saveJsToFile(componentJs);
                }
                RVLogger.d(TAG,"preload component js");
            }
        }
        // The same empty Object comes back from every branch, so the result says nothing about
        // whether a download succeeded.
        return preloadResult;
    }

    @Override
    public String getJobName() {
        return "ComponentJsPreLoadJob2";
    }

    @Override
    public Class<Object> getResultClazz() {
        return Object.class;
    }
}
