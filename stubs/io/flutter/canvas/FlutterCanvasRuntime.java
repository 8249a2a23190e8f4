// Stand-in for the Flutter canvas runtime (outside renderer, not fetched; HAND-WRITTEN, keep): no
// native runtime; the JS contexts registered and the JS handler are kept.
package io.flutter.canvas;

import android.os.Handler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterCanvasRuntime {
    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();
    private static Handler jsHandler;

    public static void registerCanvasNativeAPI(long isolate, String instanceId) {
        REGISTERED.add(isolate + "/" + instanceId);
    }

    public static void unregisterCanvasNativeAPI(long isolate, String instanceId) {
        REGISTERED.remove(isolate + "/" + instanceId);
    }

    public static void PerformVsync(long frameTimeNanos) {
    }

    public static void setJSHandle(Handler handler) {
        jsHandler = handler;
    }
}
