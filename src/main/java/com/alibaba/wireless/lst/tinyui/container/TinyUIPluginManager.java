/*
 * Maps plugin names to classes and keeps, per Context, one lazily created instance of each;
 * execute finds or makes the instance and forwards the call, reporting an unknown or
 * unconstructible plugin to the callback. release ends every instance made for one Activity and
 * forgets them.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.lst.tinyui.TinyUI;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's TinyUI plugins by name. Each screen gets its own instance of a plugin, made on the
 * first call and released when the screen is destroyed.
 */
public class TinyUIPluginManager {
    private static final Map<String, Class<? extends TinyUI.Plugin>> sPlugins = new ConcurrentHashMap<>();
    /**
     * Weak keys let a collected Context drop its plugins; the map is not thread-safe, so it is
     * touched only inside the synchronized methods.
     */
    private static final Map<Context, Map<String, TinyUI.Plugin>> sInstances = new WeakHashMap<>();

    public static void register(String name, Class<? extends TinyUI.Plugin> plugin) {
        sPlugins.put(name, plugin);
    }

    public static void execute(Context context, String name, String method, String params, TinyUI.Plugin.Callback callback) {
        TinyUI.Plugin plugin = getPlugin(context, name);
        if (plugin == null) {
            callback.onError("no plugin " + name);
            return;
        }
        plugin.execute(context, method, params, callback);
    }

    private static synchronized TinyUI.Plugin getPlugin(Context context, String name) {
        Map<String, TinyUI.Plugin> plugins = sInstances.get(context);
        if (plugins == null) {
            plugins = new HashMap<>();
            sInstances.put(context, plugins);
        }
        TinyUI.Plugin plugin = plugins.get(name);
        // A null name finds no class and no cached instance, so execute reports an error.
        Class<? extends TinyUI.Plugin> clazz = name == null ? null : sPlugins.get(name);
        if (plugin == null && clazz != null) {
            try {
                // Needs a public no-argument constructor; if it throws, null is returned and
                // nothing is cached, so the next call tries again.
                plugin = clazz.newInstance();
                plugins.put(name, plugin);
            } catch (Exception e) {
                return null;
            }
        }
        return plugin;
    }

    public static synchronized void release(Activity activity) {
        Map<String, TinyUI.Plugin> plugins = sInstances.remove(activity);
        if (plugins != null) {
            for (TinyUI.Plugin plugin : plugins.values()) {
                plugin.release();
            }
        }
    }
}
