// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): the engine group; no script runs: view factories and listeners are kept; a component reports its view and render finish to the listener.
package io.unicorn.adapter.weex;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.unicorn.embedding.android.IUnicornComponent;
import io.unicorn.embedding.engine.FlutterEngine;
import io.unicorn.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs no script: most methods have empty bodies, and the timing getters give a fixed 0 or empty
 * text.
 */
public class UnicornMultiEngine {
    private final Context context;
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final Map<String, FlutterEngine.EngineListener> engineListeners = new HashMap<>();

    public UnicornMultiEngine(Context context, String[] configs) {
        this.context = context;
    }

    public void initMainContext(String script, String name, Object envConfig) {
    }

    public void runInMainContext(String script, String name) {
    }

    public void registerModules(Map<String, List<String>> methodInfo) {
    }

    public void registerJSPlugin(String instanceId, String libraryDir, String pluginName) {
    }

    public void registerPlatformView(String instanceId, String type, PlatformViewFactory factory) {
        viewFactories.put(instanceId + "/" + type, factory);
    }

    public void createEngineWithInstanceId(String instanceId) {
    }

    public IUnicornComponent createUnicornComponent(Activity activity, String instanceId, String script, String fileName,
                                                    Object options, Object initData) {
        // Builds a blank FrameLayout whatever the script, then at once reports it and a finished
        // render to a listener set before this call.
        View view = new FrameLayout(activity == null ? context : activity);
        FlutterEngine.EngineListener l = engineListeners.get(instanceId);
        if (l != null) {
            l.onViewCreated(instanceId, view);
            l.onRenderFinish(instanceId);
        }
        return new IUnicornComponent() {
            @Override
            public void invalidRenderSurface() {
            }

            @Override
            public void validRenderSurface() {
            }

            @Override
            public void clearImageCache() {
            }

            @Override
            public void recoverImages() {
            }
        };
    }

    public void invokeCallback(String instanceId, Object... args) {
    }

    public void invokeMethodInMainContext(String method, JSParam[] params) {
    }

    public void setEngineListener(String instanceId, FlutterEngine.EngineListener listener) {
        engineListeners.put(instanceId, listener);
    }

    public void removeEngineListener(String instanceId) {
        engineListeners.remove(instanceId);
    }

    public void setJSExceptionListener(String instanceId, FlutterEngine.JSExceptionListener listener) {
    }

    public void removeJSExceptionListener(String instanceId) {
    }

    public void setJSLogListener(String instanceId, FlutterEngine.JSLogListener listener) {
    }

    public void removeJSLogListener(String instanceId) {
    }

    public long getFirstScreenTimeStamp(String instanceId) {
        return 0;
    }

    public String getEngineTimeline(String instanceId) {
        return "";
    }

    public long getFirstScreenAreaCoverage(String instanceId) {
        return 0;
    }

    public void destroy() {
        engineListeners.clear();
    }
}
