/*
 * Calls ServiceManager.get for the image, network and cache service types at startup and discards
 * the results, so the calls run only for their side effects.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.service.CacheService;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.service.NetService;

/**
 * Init some default services.
 */

public class ServiceJob implements IJob {
    @Override
    public void start(Application application) {
        // init ImageService
        ServiceManager.get(ImageService.class);
        // Like the image call above, the returned service is not kept; only the lookup matters.
        ServiceManager.get(NetService.class);
        ServiceManager.get(CacheService.class);
    }
}
