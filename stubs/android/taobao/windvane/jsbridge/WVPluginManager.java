// Stand-in for WindVane's plugin registry (outside SDK, not fetched): keeps the plugin classes by
// the name a page calls; call() runs one action as a page's JS call would, on the plugin instance
// kept for that web view (created on first call), which also gets the web view's activity results.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<>();
    private static final Map<IWVWebView, Map<String, WVApiPlugin>> INSTANCES = new WeakHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz) {
        registerPlugin(name, clazz, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz, boolean checkPermission) {
        if (name != null && clazz != null) {
            PLUGINS.put(name, clazz);
        }
    }

    public static void unregisterPlugin(String name) {
        PLUGINS.remove(name);
    }

    public static Class<? extends WVApiPlugin> getPluginClass(String name) {
        return name == null ? null : PLUGINS.get(name);
    }

    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> clazz = getPluginClass(name);
        if (clazz == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = clazz.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs "name.action(params)" as the page's bridge call does; the answer goes to the callback.
     * An unknown plugin or action is answered with HY_NO_HANDLER.
     */
    public static boolean call(Context context, IWVWebView webView, String name, String action, String params,
                               WVCallBackContext callback) {
        callback.plugin = name;
        callback.method = action;
        WVApiPlugin plugin = webView == null ? createPlugin(name, context, null) : getPlugin(name, context, webView);
        if (plugin != null && plugin.execute(action, params, callback)) {
            return true;
        }
        callback.error(WVResult.RET_NO_METHOD);
        return false;
    }

    /** Runs one action on a plugin instance the caller keeps. */
    public static boolean execute(WVApiPlugin plugin, String action, String params, WVCallBackContext callback) {
        return plugin.execute(action, params, callback);
    }

    private static synchronized WVApiPlugin getPlugin(String name, Context context, IWVWebView webView) {
        Map<String, WVApiPlugin> plugins = INSTANCES.get(webView);
        if (plugins == null) {
            plugins = new HashMap<>();
            INSTANCES.put(webView, plugins);
        }
        WVApiPlugin plugin = plugins.get(name);
        if (plugin == null) {
            plugin = createPlugin(name, context, webView);
            if (plugin != null) {
                plugins.put(name, plugin);
            }
        }
        return plugin;
    }

    /** Hands a web view's activity result to each plugin instance kept for it. */
    public static void onActivityResult(IWVWebView webView, int requestCode, int resultCode, Intent data) {
        Map<String, WVApiPlugin> plugins;
        synchronized (WVPluginManager.class) {
            plugins = INSTANCES.get(webView);
            plugins = plugins == null ? null : new HashMap<>(plugins);
        }
        if (plugins != null) {
            for (WVApiPlugin plugin : plugins.values()) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
