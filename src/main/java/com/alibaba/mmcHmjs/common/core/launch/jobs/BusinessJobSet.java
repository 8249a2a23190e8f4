/*
 * Groups six business startup jobs into one JobSet. They cover a timer loop and timed-event tasks,
 * online switches, DmInsight, Orange config-change tasks, buyer entry config, and a listener that
 * maps the "settings" config onto MTOP SPDY switches. Each nested job only triggers a singleton or
 * an init call, and the constructor posts them by class in the order listed.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.LstTimer;
import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.lst.business.onlineswitch.OnlineSwitch;
import com.alibaba.lst.business.task.OrangeConfigChangeTask;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.TimeLooper;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.job.JobSet;
import com.alibaba.wireless.lstretailer.task.ProcessFireEventTask;
import com.alibaba.wireless.service.ConfigService;
import com.alibaba.wireless.service.config.ConfigChangeListener;
import com.alibaba.wireless.service.config.ConfigData;
import com.taobao.android.dm.insight.DmInsight;

import mtopsdk.mtop.global.SwitchConfig;

public class BusinessJobSet extends JobSet {

    public BusinessJobSet() {
        postJob(TimerJob.class);
        postJob(OnlineSwitchJob.class);
        postJob(DmInsightJob.class);
        postJob(OrangeTaskJob.class);
        postJob(BuyerJob.class);
        postJob(ConfigServiceJob.class);
    }

    public static class TimerJob implements IJob {

        @Override
        public void start(Application application) {
            // The TimeLooper is started before LstTimer and the alarm tasks are initialized.
            TimeLooper.instance().startNow();
            // the Orange-timed TimerEvents the web pages listen for
            LstTimer.init();
            LstTimer.start();
            // the Orange "AlarmTask" timed tasks, as alarms that reach the pages when due
            ProcessFireEventTask.init();
        }
    }

    public static class OrangeTaskJob implements IJob {

        @Override
        public void start(Application application) {
            OrangeConfigChangeTask.init();
        }
    }

    public static class BuyerJob implements IJob {

        @Override
        public void start(Application application) {
            // Calling get() only makes sure the BuyerEnterConfig singleton exists at startup; the
            // returned value is not used.
            BuyerEnterConfig.get();
        }
    }

    public static class OnlineSwitchJob implements IJob {

        @Override
        public void start(Application application) {
            // This is the business OnlineSwitch, a different class from the one ApmInitJob
            // queries; get() is called only to create it.
            OnlineSwitch.get();
        }
    }

    public static class ConfigServiceJob implements IJob {

        @Override
        public void start(Application application) {
            // The ConfigService is looked up through ServiceManager and receives a listener for
            // the "settings" key; the job does nothing else.
            ConfigService configService = ServiceManager.get(ConfigService.class);
            configService.registConfigChangeListener("settings", new ConfigChangeListener() {
                @Override
                public void onConfigChange(ConfigData configData) {
                    // Both SPDY switches are reset to on at the start of every callback, so a null
                    // payload, or one that parses to null, leaves them on.
                    SwitchConfig.getInstance().setGlobalSpdySwitchOpen(true);
                    SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(true);
                    if(configData != null && configData.getData() != null){
                        JSONObject settings = JSON.parseObject(configData.getData());
                        if(settings == null) {
                            return;
                        }
                        // A flag counts as off only when getBoolean yields false, and a missing
                        // key keeps it on; for example, {"mtop_spdy_enabled":false} turns SPDY off
                        // while SSL stays on.
                        boolean mtop_spdy_enabled = !Boolean.FALSE.equals(settings.getBoolean("mtop_spdy_enabled"));
                        boolean mtop_spdy_ssl_enabled = !Boolean.FALSE.equals(settings.getBoolean("mtop_spdy_ssl_enabled"));
                        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(mtop_spdy_enabled);
                        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(mtop_spdy_ssl_enabled);
                    }

                }
            });
        }
    }

    public static class DmInsightJob implements IJob {

        @Override
        public void start(Application application) {
            DmInsight.getInstance().start();
        }
    }
}
