/*
 * Startup job that asks the DXTemplatesConfigCenter singleton to update its template config from
 * the network; the return value is not used.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.lst.business.dxconfig.DXTemplatesConfigCenter;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class DXTemplatesConfigJob implements IJob {
    @Override
    public void start(Application application) {
        DXTemplatesConfigCenter.get().updateConfigFromNetwork();
    }
}
