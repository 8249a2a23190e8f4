/*
 * At start, the handler passed to ifEmpty for the online switch "CLOSE_LST_WVJSMONITOR" is
 * committed. That handler registers LstWVJsMonitor as the WindVane JS bridge monitor and enables
 * WvMonitorSwitch.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.taobao.windvane.monitor.WVMonitorService;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.wc.LstWVJsMonitor;
import com.alibaba.wireless.lst.wc.WvMonitorSwitch;

public class WVJSMonitorJob implements IJob {
    @Override
    public void start(Application application) {
        OnlineSwitch.check("CLOSE_LST_WVJSMONITOR").ifEmpty(new Handler() {
            @Override
            public Object handle() {
                // The monitor is registered before the switch flag is turned on.
                WVMonitorService.registerJsBridgeMonitor(new LstWVJsMonitor());
                WvMonitorSwitch.provide().setEnable(true);
                return null;
            }
        }).commit();
    }
}
