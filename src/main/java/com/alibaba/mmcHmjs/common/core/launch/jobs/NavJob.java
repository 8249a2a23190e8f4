/*
 * Sets up navigation at launch and keeps its rules current. start initialises the router, builds
 * the URL interceptors and loads forwarding config from a local file if needed. It then registers
 * listeners on three remote config keys: page permissions, the whitelisted domains and the nav URI
 * table. Each listener hands the raw data string to the matching Forward handler.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmcHmjs.hmjs.forward.DefaultUrlIntercepterFactory;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.service.ConfigService;
import com.alibaba.wireless.service.config.ConfigChangeListener;
import com.alibaba.wireless.service.config.ConfigData;
import com.alibaba.wireless.util.AppUtil;

/**
 * 初始化路由及导航配置监听
 */
public class NavJob implements IJob {

    @Override
    public void start(Application app) {
        Router.getInstance().init(AppUtil.getApplication(), null);
        DefaultUrlIntercepterFactory.buildUrlIntercepters();
        Forward.initConfigFromLocalFileIfNeed();

        // Used without a null check, so ConfigService has to be registered before this job runs.
        ConfigService service = ServiceManager.get(ConfigService.class);
        service.registConfigChangeListener("nav_uri_page_permission_config", new ConfigChangeListener() {
            @Override
            public void onConfigChange(ConfigData config) {
                // A null payload is skipped so the Forward handler never receives null; the other
                // two listeners use the same guard.
                String data = config.getData();
                if (data != null) {
                    Forward.onPagePermissionChanged(data);
                }
            }
        });

        service.registConfigChangeListener("nav_uri_whitelist_domain_config", new ConfigChangeListener() {
            @Override
            public void onConfigChange(ConfigData config) {
                String data = config.getData();
                if (data != null) {
                    Forward.onWhiteDomainListChanged(data);
                }
            }
        });

        service.registConfigChangeListener("nav_uri_config_v2", new ConfigChangeListener() {
            @Override
            public void onConfigChange(ConfigData config) {
                String data = config.getData();
                if (data != null) {
                    Forward.onNavUriChanged(data);
                }
            }
        });
    }
}
