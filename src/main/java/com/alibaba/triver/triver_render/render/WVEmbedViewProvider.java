/*
 * Creates embedded native views for mini-program element types. A static map shared by every
 * instance links a type string to an IEmbedView class. Callers fill it either by class name
 * through reflection or by a Class object. createEmbedView builds the registered class with its
 * no-argument constructor. For "video" it first tries a reflectively loaded video view, but only
 * when the app's config switch allows it. For "canvas" it can fall back to loading a fixed class
 * by name. Errors are logged and the method returns null instead of throwing.
 */
package com.alibaba.triver.triver_render.render;

import android.os.Bundle;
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

public class WVEmbedViewProvider implements EmbedViewProvider, Serializable {

    private static final String TAG = "WVEmbedViewProvider";

    private static final String VIDEO_TAG = "video";
    private static final String MAP_TAG = "map";
    private static final String CANVAS_TAG = "canvas";

    /**
     * A ConcurrentHashMap rejects null keys and values, and the register methods filter nulls
     * before inserting. Registering the same type again replaces the earlier class.
     */
    private static Map<String, Class> sRegisteredView = new ConcurrentHashMap<>();
    private Bundle mParams;

    public WVEmbedViewProvider(Bundle params) {
        mParams = params;
    }

    public static void registerEmebedView(String type, String className) {

        // A null or empty type or class name is ignored without logging.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // A class that cannot be loaded throws, and the catch below logs it.
            Class<?> classType = Class.forName(className);
            if (null == classType) {
                RVLogger.e(TAG, "Can\'t find class: "+className);
                return;
            }
            sRegisteredView.put(type, classType);
        } catch (Exception e) {
            RVLogger.e(TAG, "register embed view failed, class: " + className, e);
        }
    }

    /**
     * Unlike registerEmebedView, this takes the Class directly, so no reflection lookup happens
     * here.
     */
    public static void registerEmbedViewClass(String wg, Class embedViewClass) {
        if (wg == null) {
            Log.e(TAG, "register type is null , register class is " + embedViewClass);
            return;
        }
        if (embedViewClass == null) {
            Log.e(TAG, "register class is null , register type is " + wg);
            return;
        }
        if (sRegisteredView != null) {
            sRegisteredView.put(wg, embedViewClass);
        } else {
            Log.e(TAG, "register is null , register type is " + wg + ", class is " + embedViewClass);
        }
    }


    @Override
    public IEmbedView createEmbedView(String type, Node container) {
        try {
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            // For video, the reflective view wins when it can be built. Otherwise control falls
            // through to the registry lookup below.
            if (VIDEO_TAG.equals(type)) {
                IEmbedView tbVideoView = tryToCreateTBVideoEmbedView(container);
                if (tbVideoView != null) {
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("EmbedView", "create tbVideo view");
                    return tbVideoView;
                } else {
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("EmbedView", "use TRiver video view");
                }
            }
            RVLogger.e(TAG, "create view for type:" + type);
            if (sRegisteredView.containsKey(type)) {
                Class mClass = sRegisteredView.get(type);
                if (mClass != null) {
                    // Needs an accessible no-argument constructor. If the class does not implement
                    // IEmbedView, the cast throws, the Throwable catch logs it, and the canvas
                    // check below still runs.
                    return (IEmbedView) mClass.newInstance();
                }
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "unexpected error", throwable);
        }

        // Reached when no registered class produced a view or creation threw. For example, type
        // "canvas" with nothing registered loads the fixed class by name, and any failure there
        // returns null.
        if ("canvas".equals(type) ) {
            try {
                return (IEmbedView) Class.forName("com.alibaba.triver.flutter.canvas.EmbedFCanvasView").newInstance();
            } catch (Throwable throwable) {
                RVLogger.e(TAG, "create FCanvas view failed.", throwable);
                return null;
            }
        }
        RVLogger.e(TAG, "Can\'t create view for type:" + type);
        return null;
    }

    private IEmbedView tryToCreateTBVideoEmbedView(Node container) {
        // Stays null when the container is neither App nor Page, the config switch is off, or
        // reflection fails.
        IEmbedView embedView = null;
        App app = getAppByNode(container);
        if (app == null) {
            return embedView;
        }
        if (TROrangeController.useTBVideoSDK(app)) {
            Class<?> mClass = null;
            try {
                mClass = Class.forName("com.taobao.avplayer.embed.TriverEmbedTBVideoView");
                if (mClass != null) {
                    embedView = (IEmbedView) mClass.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return embedView;
    }

    private static App getAppByNode(Node node) {
        // An App node is used as is, and a Page node yields its owning App.
        if (node instanceof App) {
            return (App) node;
        } else if (node instanceof Page) {
            return ((Page) node).getApp();
        }
        return null;
    }
}
