/*
 * At process creation, asks ZCache to fetch two preload lists from TROrangeController: first the
 * app ids, then the URLs. Only the string entries of each list are sent. The job runs on the
 * NORMAL executor and yields no result value. Any throwable is logged and swallowed, so a failing
 * list or cache call never reaches the scheduler.
 */
package com.alibaba.triver.preload.impl.resource;

import android.util.Log;

import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;

import java.util.Map;

/**
 * 进程创建时通过 ZCache 预加载配置中的包
 */
public class AppPackagePreloadJob implements IPreloadJob<Object> {

    @Override
    public Class<Object> getResultClazz() {
        // No result type is declared, which matches preLoad always returning null.
        return null;
    }

    @Override
    public String getJobName() {
        return "AppPackagePreloadJob";
    }

    @Override
    @ThreadType(value = ExecutorType.NORMAL)
    public Object preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {
        try {
            // Every other point type skips all work and falls through to return null.
            if (PreloadScheduler.PointType.PROCESS_CREATE.equals(pointType)) {
                JSONArray pkgAppIds = TROrangeController.getPkgPreloadList();
                if (null != pkgAppIds && pkgAppIds.size() > 0) {
                    for (Object appIdObj: pkgAppIds) {
                        // Entries that are not strings are skipped silently.
                        if (appIdObj instanceof String) {
                            String appId = String.valueOf(appIdObj);
                            // Sends the app id with an empty second argument and the constant 6;
                            // the URL loop below passes the same two arguments.
                            RVProxy.get(IZCacheProxy.class).updatePackRemote(appId, "", 6);
                            Log.e("AppPackagePreloadJob", appId + " ZCache preload");
                        }
                    }
                }
                // This check is independent of the app id list, so URLs are still requested when
                // that list is null or empty.
                JSONArray pkgUrls = TROrangeController.getPkgPreloadUrlList();
                if (null != pkgUrls && pkgUrls.size() > 0) {
                    for (Object urlObj: pkgUrls) {
                        if (urlObj instanceof String) {
                            String url = String.valueOf(urlObj);
                            RVProxy.get(IZCacheProxy.class).updatePackRemote(url, "", 6);
                            Log.e("AppPackagePreloadJob", url + " ZCache preload");
                        }
                    }
                }

            }
        } catch (Throwable e) {
            // One failing call ends both loops, so entries after it are not requested.
            RVLogger.e("AriverTriver", "preload resource: ", e);
        }
        return null;
    }
}
