/*
 * Creates embedded native views for page elements by type through reflection. A static,
 * process-wide map from type string to class is filled by the two register methods, and
 * createEmbedView builds a fresh instance from it with the no-argument constructor. For "video" it
 * first tries a separately loaded video view when the app's configuration enables it, and for
 * "canvas" it falls back to a reflectively loaded canvas class when the registry gives nothing.
 * Failures are logged and become a null result.
 */
package com.alibaba.triver.kernel;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TriverEmbedViewProvider implements EmbedViewProvider, Serializable {

    private static final String CANVAS_TAG = "canvas";
    private static final String VIDEO_TAG = "video";
    private static final String TAG = "TriverEmbedViewProvider";
    /**
     * Shared by all providers and threads; a later registration for the same type replaces the
     * earlier class.
     */
    private static Map<String, Class> sRegisteredView = new ConcurrentHashMap<>();

    /**
     * Loads the class by name at registration time; an empty argument or a class that cannot be
     * loaded leaves the registry unchanged and logs nothing.
     */
    public static void registerEmebedView(String type, String embedViewClass) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(embedViewClass)) {
            try {
                Class cls = Class.forName(embedViewClass);
                if (cls == null) {
                    RVLogger.e(TAG, "Can\'t find class: " + embedViewClass);
                    return;
                }

                sRegisteredView.put(type, cls);
            } catch (Exception e) {
                // class not found or not loadable: registration is skipped silently
            }
        }
    }

    /**
     * Rejects a null type or class before storing, since the concurrent map throws on null keys or
     * values.
     */
    public static void registerEmbedViewClass(String type, Class clazz) {
        if (type == null) {
            Log.e(TAG, "register type is null , register class is " + clazz);
            return;
        }
        if (clazz == null) {
            Log.e(TAG, "register class is null , register type is " + type);
            return;
        }
        if (sRegisteredView == null){
            Log.e(TAG, "register is null , register type is " + type + ", class is " + clazz);
            return;
        }
        sRegisteredView.put(type, clazz);
    }

    public TriverEmbedViewProvider() {
    }

    @Override
    public IEmbedView createEmbedView(String type, Node node) {
        try {
            if (TextUtils.isEmpty(type)) {
                return null;
            } else {
                if ("video".equals(type)) {
                    IEmbedView embedView = tryToCreateTBVideoEmbedView(node);
                    if (embedView != null) {
                        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("EmbedView", "create tbVideo view");
                        return embedView;
                    }

                    // No video view came from that path, so execution falls through to the class
                    // registered for "video".
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("EmbedView", "use TRiver video view");
                }

                RVLogger.e(TAG, "create view for type:" + type);
                if (sRegisteredView.containsKey(type)) {
                    Class cls = (Class) sRegisteredView.get(type);
                    if (cls != null) {
                        // Needs a public no-argument constructor; a class that does not implement
                        // IEmbedView throws ClassCastException, which the catch below logs.
                        IEmbedView ev = (IEmbedView) cls.newInstance();
                        return ev;
                    }
                }
            }
        } catch (Throwable th) {
            RVLogger.e(TAG, "unexpected error", th);
        }
        // Reached when the type had no registered class or creation threw; only "canvas" gets a
        // second attempt.
        if( "canvas".equals( type )) {
            try {
                return (IEmbedView)Class.forName("com.alibaba.triver.flutter.canvas.EmbedFCanvasView").newInstance();
            } catch (Throwable e) {
                RVLogger.e(TAG, "create FCanvas view failed.", e);
                return null;
            }
        }
        RVLogger.e(TAG, "Can\'t create view for type:" + type);
        return null;
    }

    /**
     * Returns null when the node resolves to no App, the configuration check says no, or the class
     * cannot be loaded or instantiated.
     */
    private IEmbedView tryToCreateTBVideoEmbedView(Node node) {
        App app = getAppByNode(node);
        if (app == null) {
            return null;
        } else {
            if (TROrangeController.useTBVideoSDK(app)) {
                try {
                    Class cls = Class.forName("com.taobao.avplayer.embed.TriverEmbedTBVideoView");
                    return (IEmbedView) cls.newInstance();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            return null;
        }
    }

    /**
     * A Page resolves through its owning App; any other node, including null, yields null.
     */
    private static App getAppByNode(Node node) {
        if (node instanceof App) {
            return (App) node;
        } else {
            return node instanceof Page ? ((Page) node).getApp() : null;
        }
    }
}
