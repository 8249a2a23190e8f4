/*
 * Service contract for reading config strings addressed by group and key, optionally within a
 * namespace, and for registering a ConfigChangeListener on a key, optionally within a group.
 */
package com.alibaba.wireless.service;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.config.ConfigChangeListener;

public interface ConfigService extends Service {
    void registConfigChangeListener(String key, ConfigChangeListener changeListener);

    void registConfigChangeListener(String groupName, String key, ConfigChangeListener changeListener);

    String readConfig(String groupName, String key);

    String readConfig(String namespace, String groupName, String key);
}
