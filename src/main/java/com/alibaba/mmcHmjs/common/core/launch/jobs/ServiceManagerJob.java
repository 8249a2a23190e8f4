/*
 * Registers an implementation for each service interface in the shared ServiceManager instance and
 * runs three provide hooks. It then calls ServiceManager.init with a config built here. Every add
 * and provide call runs before init. The config maps the environment index to an environment mode
 * and sets the SPDY switch, app key, app version, debug flag, device identifiers and login
 * session. Building the config also turns off the global SPDY switches in SwitchConfig.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import com.alibaba.wireless.pay.BindAlipayService;
import com.alibaba.wireless.pay.support.BindAlipayServiceSupport;
import android.app.Application;

import com.alibaba.lst.business.config.OrangeConfigService;
import com.alibaba.lst.business.config.OrangeConfigServiceImpl;
import com.alibaba.lst.business.config.OrangeConfigServiceSupport;
import com.alibaba.mmcHmjs.common.core.launch.init.PhenixImageService;
import com.alibaba.mmcHmjs.hmjs.tools.NetServiceImpl;
import com.alibaba.mmcHmjs.hmjs.user.AliMemberServiceSupport;
import com.alibaba.mmcHmjs.hmjs.util.AccsImplementation;
import com.alibaba.mmcHmjs.hmjs.util.LogsService;
import com.alibaba.mmcHmjs.hmjs.util.RouterImplemention;
import com.alibaba.wireless.Env;
import com.alibaba.wireless.cache.support.CacheServiceSupport;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.log.sp.LogServiceSupport;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.pay.PayServiceSupport;
import com.alibaba.wireless.lstretailer.jsbridge.executor.ExecutorServiceSupport;
import com.alibaba.wireless.lstretailer.jsbridge.executor.RVExecutorService;
import com.alibaba.wireless.nav.RouterServiceSupport;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.service.CacheService;
import com.alibaba.wireless.service.ConfigService;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.service.LogService;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.RouterService;
import com.alibaba.wireless.speech.asr.ASRService;
import com.alibaba.wireless.speech.asr.ASRServiceSupport;
import com.alibaba.wireless.speech.tts.TTSService;
import com.alibaba.wireless.speech.tts.TTSServiceSupport;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.taobao.login4android.Login;

import mtopsdk.mtop.global.SwitchConfig;

/**
 * init service manager
 */

public class ServiceManagerJob implements IJob {
    @Override
    public void start(Application application) {
        // Each add pairs an interface class with one implementation instance; the order of these
        // calls does not depend on one another in the code shown here.
        ServiceManager.instance().add(OrangeConfigService.class,
                                      new OrangeConfigServiceImpl());
        ServiceManager.instance().add(RouterService.class,
                                      new RouterServiceSupport());
        ServiceManager.instance().add(ConfigService.class,
                                      new OrangeConfigServiceSupport());
        ServiceManager.instance().add(CacheService.class, new CacheServiceSupport());
        ServiceManager.instance().add(AliMemberService.class,
                                      new AliMemberServiceSupport());
        // Images are served by the Phenix-based implementation registered under ImageService.
        ServiceManager.instance().add(ImageService.class, new PhenixImageService());
        ServiceManager.instance().add(PayService.class,
                new PayServiceSupport());
        ServiceManager.instance().add(BindAlipayService.class, new BindAlipayServiceSupport());
        ServiceManager.instance().add(LogService.class, new LogServiceSupport());
        ServiceManager.instance().add(ASRService.class, new ASRServiceSupport());
        ServiceManager.instance().add(TTSService.class, new TTSServiceSupport());
        // The network service comes from a factory call on NetServiceImpl rather than a
        // constructor.
        ServiceManager.instance().add(NetService.class, NetServiceImpl.provide());
        ServiceManager.instance().add(RVExecutorService.class, new ExecutorServiceSupport());
        // These provide hooks run after all add calls and before init.
        RouterImplemention.provide();
        AccsImplementation.provide();
        LogsService.provide();
        // buildServiceConfig runs as the argument expression, so its SwitchConfig side effects and
        // its reads of login state happen just before init.
        ServiceManager.init(application, buildServiceConfig());
    }

    /**
     * Builds the config from the environment and device state as they are at call time; it is
     * called once per start.
     */
    private static ServiceConfig buildServiceConfig() {
        ServiceConfig config = new ServiceConfig();
        config.setTTID(AppUtil.getTTID());
        // Maps the index to a mode: 1 gives PREPARE, 2 gives TEST, and any other value (0, 3,
        // negative) falls to ONLINE.
        int index = Env.Companion.getEnv().getIndex();
        switch (index) {
            case 1:
                config.setEnvMode(EnvEnum.PREPARE);
                break;
            case 2:
                config.setEnvMode(EnvEnum.TEST);
                break;
            default:
                config.setEnvMode(EnvEnum.ONLINE);
                break;
        }
        // The switch is stored as the string "false" only for index 2, TEST; for example, index 1
        // (PREPARE) or 0 stores "true".
        if (index == 2) {
            config.put("mtopSpdySwitcher", Boolean.toString(false));
        } else {
            config.put("mtopSpdySwitcher", Boolean.valueOf(true).toString());
        }
        config.put("app_key", Env.Companion.getEnv().getAppKey());
        // Whatever value "mtopSpdySwitcher" holds in the config, both global SPDY switches on the
        // SwitchConfig singleton are turned off here as a side effect of building the config.
        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
        config.put("PRODUCT_VERSION", AppUtil.getVersionName());
        // Stored as the string "true" or "false", like the SPDY switch.
        config.put("IS_DEBUG", Boolean.toString(Global.isDebug()));
        // Device identifiers are read through AppUtil's application, not through the application
        // passed to start.
        config.put("IMEI", PhoneInfo.getImei(AppUtil.getApplication()));
        config.put("IMSI", PhoneInfo.getImsi(AppUtil.getApplication()));
        // User id and sid are read once here, so the config holds the login state from the moment
        // start ran.
        config.put("user_id", Login.getUserId());
        config.put("sid", Login.getSid());
        return config;
    }
}
