/*
 * Stand-in for Orange remote config (outside SDK, not fetched; no config server here).
 * Keeps config in memory: group -> key -> value, plus custom (whole-group text) configs.
 * setConfigs/setCustomConfig change it (as a pushed update would) and notify the group's listeners.
 * What the config server gives this machine: the app's switches (mmc_online_switch) name the TinyUI page host that
 * runs here (tinyuihost) as tinyui_web_host.
 */
package com.taobao.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private final Map<String, String> customConfigs = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> listeners = new ConcurrentHashMap<>();
    private OConfig config;
    private String userId;

    private OrangeConfig() {
        configs.put("mmc_online_switch", new ConcurrentHashMap<>(
                java.util.Collections.singletonMap("tinyui_web_host", tinyuihost.TinyUIHost.address())));
    }

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        GlobalOrange.context = context == null ? null : context.getApplicationContext();
        this.config = config;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Nothing to fetch: listeners already hear every change made through setConfigs. */
    public void forceCheckUpdate() {
    }

    public String getConfig(String group, String key, String defaultValue) {
        Map<String, String> map = configs.get(group);
        String value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value;
    }

    public Map<String, String> getConfigs(String group) {
        Map<String, String> map = configs.get(group);
        return map == null ? null : new HashMap<>(map);
    }

    public String getCustomConfig(String group, String defaultValue) {
        String value = customConfigs.get(group);
        return value == null ? defaultValue : value;
    }

    /** Replaces a group's configs and notifies its listeners. */
    public void setConfigs(String group, Map<String, String> values) {
        configs.put(group, new ConcurrentHashMap<>(values));
        notifyListeners(group);
    }

    /** Replaces a group's custom config text and notifies its listeners. */
    public void setCustomConfig(String group, String value) {
        customConfigs.put(group, value);
        notifyListeners(group);
    }

    public void registerListener(String[] groups, OConfigListener listener, boolean append) {
        add(groups, listener);
    }

    public void registerListener(String[] groups, OConfigListener listener) {
        add(groups, listener);
    }

    public void registerListener(String[] groups, OrangeConfigListenerV1 listener) {
        add(groups, listener);
    }

    public void unregisterListener(String[] groups, OConfigListener listener) {
        remove(groups, listener);
    }

    public void unregisterListener(String[] groups, OrangeConfigListenerV1 listener) {
        remove(groups, listener);
    }

    private void add(String[] groups, Object listener) {
        if (groups == null || listener == null) {
            return;
        }
        for (String group : groups) {
            List<Object> list = listeners.get(group);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(group, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    private void remove(String[] groups, Object listener) {
        if (groups == null) {
            return;
        }
        for (String group : groups) {
            List<Object> list = listeners.get(group);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    private void notifyListeners(String group) {
        List<Object> list = listeners.get(group);
        if (list == null) {
            return;
        }
        Map<String, String> values = configs.get(group);
        for (Object listener : new ArrayList<>(list)) {
            if (listener instanceof OConfigListener) {
                ((OConfigListener) listener).onConfigUpdate(group,
                        values == null ? new HashMap<String, String>() : new HashMap<>(values));
            } else if (listener instanceof OrangeConfigListenerV1) {
                ((OrangeConfigListenerV1) listener).onConfigUpdate(group, false);
            }
        }
    }
}
