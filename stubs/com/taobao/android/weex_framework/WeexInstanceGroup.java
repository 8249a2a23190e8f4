// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): instance group; no script runs: instances get ids, an app instance reports its host view and render finish to the listeners.
package com.taobao.android.weex_framework;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WeexInstanceGroup {
    private final Context context;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, EngineListener> engineListeners = new HashMap<>();

    public WeexInstanceGroup(Context context) {
        this.context = context;
    }

    public int createMainInstance(Map<String, Object> config, Map<String, Object> params) {
        return ids.incrementAndGet();
    }

    public int createAppInstance(FragmentActivity activity, int mainInstanceId, Object a, Object b,
                                 MUSInstanceConfig config, Map<String, Object> params) {
        int id = ids.incrementAndGet();
        if (config != null && config.getOnCreateViewListener() != null) {
            config.getOnCreateViewListener().onCreateView(new FrameLayout(activity == null ? context : activity));
        }
        return id;
    }

    public void executeInMainInstance(int instanceId, String script, String url) {
    }

    public void executeInAppInstance(int instanceId, String script, String url) {
        EngineListener l = engineListeners.get(instanceId);
        if (l != null) {
            l.onRenderFinish(instanceId);
        }
    }

    public void fireGlobalEvent(int instanceId, String event, Object[] args) {
    }

    public void registerPlatformView(int instanceId, String type, Class<?> viewClass) {
    }

    public void setEngineListener(int instanceId, EngineListener listener) {
        engineListeners.put(instanceId, listener);
    }

    public void setJSLogListener(int instanceId, JSLogListener listener) {
    }

    public void setJSExceptionListener(int instanceId, JSExceptionListener listener) {
    }

    public void onResume(int instanceId) {
    }

    public void onPause(int instanceId) {
    }

    public void onDestroy(int instanceId) {
        engineListeners.remove(instanceId);
    }

    public interface EngineListener {
        void onRenderFinish(int instanceId);

        void onRenderFailed(int instanceId, String message);
    }

    public interface JSLogListener {
        void onLog(int instanceId, int level, String message);
    }

    public interface JSExceptionListener {
        void onException(int instanceId, String message);
    }
}
