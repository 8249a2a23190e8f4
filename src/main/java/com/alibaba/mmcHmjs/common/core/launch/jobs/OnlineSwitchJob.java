/*
 * Initialises the online-switch store named mmc_online_switch, supplying the device's UTDID
 * through a callback. MtopFilterJob reads its dialog config from this store via
 * OnlineSwitch.check.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.onlineswitch.Storage;
import com.ut.device.UTDevice;

public class OnlineSwitchJob implements IJob {
    @Override
    public void start(Application application) {
        OnlineSwitch.init(application, "mmc_online_switch", new Storage.DeviceIDGetter() {
            @Override
            public String getDeviceID() {
                return UTDevice.getUtdid(application);
            }
        });
    }
}
