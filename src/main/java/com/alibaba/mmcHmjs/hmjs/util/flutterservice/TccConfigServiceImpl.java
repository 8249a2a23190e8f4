/*
 * Exposes Orange configuration through the ConfigService interface. Caller listeners are wrapped
 * in Orange listeners that forward each update, and two maps keep one wrapper per caller listener
 * together with the set of groups it is registered for, so registering and unregistering by group
 * reuse the same wrapper. Reads go straight to OrangeConfig; switch and JSON reads fetch the
 * string value and convert it.
 */
package com.alibaba.mmcHmjs.hmjs.util.flutterservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.StringUtil;
import com.velviria.android.basic.config.ConfigService;
import com.velviria.android.basic.config.MmcConfigChangeListener;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TccConfigServiceImpl implements ConfigService {

    /**
     * One Orange wrapper per caller listener; an entry is added on register and removed once the
     * listener's last group is unregistered.
     */
    private Map<MmcConfigChangeListener, OConfigListener> listenerMap = new HashMap<>();

    /**
     * Groups each caller listener is currently registered for, so its wrapper is dropped only
     * after the last group is unregistered.
     */
    private Map<MmcConfigChangeListener, Set<String>> listenerGroups = new HashMap<>();

    @Override
    public void registConfigChangeListener(final String group, final MmcConfigChangeListener listener) {
        if(listener == null) return;

        // Reusing the existing wrapper means the same OConfigListener object is later passed to
        // unregisterListener, whichever group it was registered under.
        OConfigListener orangeListener = listenerMap.containsKey(listener) ? listenerMap.get(listener) : new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                listener.onConfigUpdate(namespace, configs);
            }
        };
        listenerMap.put(listener, orangeListener);
        Set<String> groups = listenerGroups.get(listener);
        if (groups == null) {
            groups = new HashSet<>();
            listenerGroups.put(listener, groups);
        }
        groups.add(group);
        OrangeConfig.getInstance().registerListener(new String[]{group}, orangeListener, true);
    }

    @Override
    public void unregistConfigChangeListener(String group, MmcConfigChangeListener listener) {
        // Listeners never registered here are ignored, since there is no wrapper to remove from
        // Orange.
        if(listener == null || !listenerMap.containsKey(listener)) return;
        OConfigListener orangeListener = listenerMap.get(listener);
        OrangeConfig.getInstance().unregisterListener(new String[]{group}, orangeListener);
        Set<String> groups = listenerGroups.get(listener);
        if (groups != null) groups.remove(group);
        // Example: a listener on groups a and b keeps its wrapper after unregistering a and loses
        // it after unregistering b.
        if (groups == null || groups.isEmpty()) {
            listenerMap.remove(listener);
            listenerGroups.remove(listener);
        }
    }

    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }

    @Override
    public Map<String, String> getConfigs(String group) {
        return OrangeConfig.getInstance().getConfigs(group);
    }

    @Override
    public String getCustomConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getCustomConfig(key, defaultValue);
    }

    @Override
    public void forceCheckUpdate() {
        OrangeConfig.getInstance().forceCheckUpdate();
    }

    @Override
    public boolean getSwitchConfig(String group, String key, boolean defaultValue) {
        // The boolean default is turned into "true" or "false" so Orange can hand it back as the
        // fallback; only the exact value "true" reads as true, so "TRUE" or "1" read as false.
        return "true".equals(getConfig(group, key, defaultValue ? "true" : "false"));
    }

    @Override
    public JSONObject getJSONObjectConfig(String group, String key, JSONObject defaultValue) {
        // The default object is serialized so it can pass through the string-based getConfig; a
        // blank result gives null, and a value that is not valid JSON is logged and also gives
        // null.
        String configStr = getConfig(group, key, JSONObject.toJSONString(defaultValue));

        if(StringUtil.isBlank(configStr)){
            return null;
        }

        try {
            return JSONObject.parseObject(configStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONArray getJSONArrayConfig(String group, String key, JSONArray defaultValue) {
        // Same path as getJSONObjectConfig, parsing into an array instead.
        String configStr =  getConfig(group, key, JSONArray.toJSONString(defaultValue));

        if(StringUtil .isBlank(configStr)){
            return null;
        }

        try {
            return JSONArray.parseArray(configStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
