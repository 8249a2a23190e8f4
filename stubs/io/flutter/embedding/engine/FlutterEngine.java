// Stand-in for the Flutter engine (outside engine, not fetched): no Dart runs. It keeps the
// plugins added to it, binds each to the engine (and to an activity once one attaches), and
// passes activity results and permission answers to their listeners.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();
    private Activity activity;

    private final PluginRegistry registry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(binding);
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            // Removing an activity-aware plugin here never calls onDetachedFromActivity, while
            // Flutter calls it before onDetachedFromEngine whenever an activity is attached.
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin != null) {
                plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
            }
        }
    };

    private final ActivityPluginBinding binding = new ActivityPluginBinding() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionListeners.remove(listener);
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(ActivityResultListener listener) {
            resultListeners.remove(listener);
        }
    };

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public void attachToActivity(Activity activity) {
        // A second attach swaps in the new activity without first detaching plugins from the old
        // one, unlike Flutter, which detaches the previous activity before attaching.
        this.activity = activity;
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(binding);
            }
        }
    }

    public void detachFromActivity() {
        // Plugins get onDetachedFromActivity even when no activity is attached, whereas Flutter
        // only logs an error in that case.
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activity = null;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (RequestPermissionsResultListener l : new ArrayList<>(permissionListeners)) {
            handled |= l.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (ActivityResultListener l : new ArrayList<>(resultListeners)) {
            handled |= l.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public void destroy() {
        // Each plugin goes through remove, so destroy also skips onDetachedFromActivity for
        // activity-aware plugins.
        for (Class<? extends FlutterPlugin> c : new ArrayList<>(plugins.keySet())) {
            registry.remove(c);
        }
    }
}
