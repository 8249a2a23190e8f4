// Stand-in for WindVane's plugin registry (outside SDK, not fetched): keeps the plugin classes by
// the name a page calls; call() creates the plugin and runs one action as a page's JS call would.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<>();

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
        WVApiPlugin plugin = createPlugin(name, context, webView);
        if (plugin != null && plugin.execute(action, params, callback)) {
            return true;
        }
        callback.error(WVResult.RET_NO_METHOD);
        return false;
    }
}
