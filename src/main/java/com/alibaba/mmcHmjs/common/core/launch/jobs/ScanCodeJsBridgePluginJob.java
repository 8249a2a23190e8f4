/*
 * Registers ScanCodePlugin with WindVane under the bridge name Scancode, so page JavaScript can
 * call it by that name after this job runs.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanCodePlugin;

/**
 * 扫码jsbridge注册
 */
public class ScanCodeJsBridgePluginJob implements IJob {
    @Override
    public void start(Application app) {
        WVPluginManager.registerPlugin("Scancode", ScanCodePlugin.class);
    }
}
