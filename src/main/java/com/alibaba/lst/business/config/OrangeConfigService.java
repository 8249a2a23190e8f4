/*
 * Declares lookup of an Orange config value by group and key, with a default.
 */
package com.alibaba.lst.business.config;

import com.alibaba.wireless.core.Service;

/**
 * Orange配置下发服务
 */
public interface OrangeConfigService extends Service {

    String getConfig(String orangeGroupName, String orangeConfigKey, String defaultValue);

}
