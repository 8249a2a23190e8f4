/*
 * Lets scripts run WindVane JS-bridge plugins outside a web page. Plugins are created on first use
 * for each Context and name, then cached in a static map with weak Context keys. A screen's
 * plugins therefore live until onDestroy(context) is called or the Context is collected. execute
 * finds or creates the plugin and turns its success and error output into the TinyUI callback, and
 * onActivityResult hands a result to every cached plugin of that Context. All methods that touch
 * the map are synchronized on the class.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.tinyui.TinyUI;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs WindVane plugins (registered for web pages) from TinyUI scripts, one instance per screen,
 * which also gets the screen's activity results and its destruction.
 */
public class TinyUIWVPluginManager {
    /**
     * The outer map has weak keys, so this map alone does not keep a Context reachable; the inner
     * map holds plugins by name.
     */
    private static final Map<Context, Map<String, WVApiPlugin>> sInstances = new WeakHashMap<>();

    public static void execute(Context context, String name, String action, String params,
                               final TinyUI.Plugin.Callback callback) {
        WVApiPlugin plugin = getPlugin(context, name);
        // A callback context with no web view: success output is parsed as JSON before it reaches
        // the script, while error output is passed on as raw text.
        WVCallBackContext callBackContext = new WVCallBackContext(null) {
            @Override
            public void success(String json) {
                callback.onSuccess(parse(json));
            }

            @Override
            public void error(String json) {
                callback.onError(json);
            }
        };
        // A missing plugin and a plugin that reports it did not handle the action both produce the
        // same error, e.g. "no method name.action".
        if (plugin == null || !WVPluginManager.execute(plugin, action, params, callBackContext)) {
            callback.onError("no method " + name + "." + action);
        }
    }

    /**
     * Falls back to the raw string when the text is not valid JSON, so a plain-text result still
     * reaches the script.
     */
    private static Object parse(String json) {
        try {
            return JSON.parse(json);
        } catch (Exception e) {
            return json;
        }
    }

    private static synchronized WVApiPlugin getPlugin(Context context, String name) {
        Map<String, WVApiPlugin> plugins = sInstances.get(context);
        if (plugins == null) {
            plugins = new HashMap<>();
            sInstances.put(context, plugins);
        }
        WVApiPlugin plugin = plugins.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, context, null);
            // A name with no registered plugin is not cached, so each later call tries to create
            // it again.
            if (plugin != null) {
                plugins.put(name, plugin);
            }
        }
        return plugin;
    }

    public static synchronized void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Map<String, WVApiPlugin> plugins = sInstances.get(context);
        if (plugins != null) {
            for (WVApiPlugin plugin : plugins.values()) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static synchronized void onDestroy(Context context) {
        // The entry is removed before the plugins are destroyed, so later calls for this Context
        // build fresh plugins.
        Map<String, WVApiPlugin> plugins = sInstances.remove(context);
        if (plugins != null) {
            for (WVApiPlugin plugin : plugins.values()) {
                plugin.onDestroy();
            }
        }
    }
}
