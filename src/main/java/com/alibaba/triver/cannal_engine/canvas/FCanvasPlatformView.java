/*
 * Hosts an FCanvas drawing surface as a platform view inside a Unicorn widget engine. registerSelf
 * installs the image loader and registers the fcanvas_jsi JS plugin from the app's native library
 * directory. When the config check allows, it also registers a "canvas" factory that builds this
 * view. The constructor builds a composite canvas id and wraps the canvas view in a container that
 * forwards size and visibility changes to the canvas. It then posts a "ready" event and records an
 * APM stat; dispose destroys the canvas.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.cannal_engine.platformview.core.WXBasePlatformView;
import com.alibaba.triver.cannal_engine.utils.WidgetUtils;
import com.alibaba.triver.flutter.canvas.backend.FCanvasConfig;
import com.alibaba.triver.flutter.canvas.backend.FCanvasFactory;
import com.alibaba.triver.flutter.canvas.backend.image.AlicdnImageProviderV2;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.taobao.android.fcanvas.integration.FCanvas;
import com.taobao.android.fcanvas.integration.FCanvasInstance;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasFirstFrameFinishListener;
import com.taobao.android.fcanvas.integration.image.ExternalAdapterImageProvider;

import io.unicorn.adapter.weex.UnicornMultiEngine;
import io.unicorn.plugin.platform.PlatformView;
import io.unicorn.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class FCanvasPlatformView extends WXBasePlatformView {

    /**
     * Per-instance tag; the constructor appends the app id so log lines from different apps can be
     * told apart.
     */
    private String TAG = "TRWidgetPlatformView_FCanvas_";
    private static final String ATTR_KEY_CANVAS_ID = "id";
    private String mCanvasId;
    private InnerFrameLayout mPlatformViewContainer;
    private AlicdnImageProviderV2 mImageProvider;
    private FCanvasInstance mFCanvasInstance;
    private MultiTouchSupportWidgetEventProducer mEventProducer;
    
    /**
     * The canvas starts at 1x1 and reaches its real size only when the container's size-change
     * listener calls resizeCanvas.
     */
    private static final int DEFAULT_WIDTH = 1;
    private static final int DEFAULT_HEIGHT = 1;

    public FCanvasPlatformView(
        int viewId,
        Context context,
        HashMap<String, String> styleMap,
        HashMap<String, Object> paramMap,
        HashSet<String> eventSet) {
        super(viewId, context, styleMap, paramMap, eventSet);

        TAG = TAG + mAppId;

        // Early returns leave mPlatformViewContainer null, so getView returns null and neither the
        // ready event nor the APM stat is sent.
        if (context == null || paramMap == null) {
            RVLogger.e(getLogTag(), "create PlatformView failed.");
            return;
        }

        mCanvasId = resolveCanvasId(paramMap);

        // Happens when the Unicorn instance id or the "id" param is empty; see resolveCanvasId.
        if (TextUtils.isEmpty(mCanvasId)) {
            RVLogger.e(getLogTag(), "create PlatformView failed. can not resolve canvas id...");
            return;
        }

        mImageProvider = new AlicdnImageProviderV2(mApp, mAppId);
        mPlatformViewContainer = createPlatformViewContainer(context);
        // The container is built before the canvas exists; its listeners check mFCanvasInstance
        // for null, so a size or visibility change before this assignment is ignored.
        mFCanvasInstance = setupCanvas(context, mCanvasId, mImageProvider);

        // When creation fails, the empty container is still returned and "ready" still fires.
        if (mFCanvasInstance != null) {
            mPlatformViewContainer.addView(mFCanvasInstance.getCanvasView());
            RVLogger.d(getLogTag(),
                "create FCanvasInstance success (id:" + mCanvasId + ")");
        } else {
            RVLogger.e(getLogTag(),
                "create FCanvas instance failed");
        }

        // Posting to the container delays the "ready" event until after the constructor has
        // finished, instead of firing it during construction.
        mPlatformViewContainer.post(new Runnable() {
            @Override
            public void run() {
                notifyThatCanvasReady();
            }
        });

        // Records the stat with widgetType 2 for this view's app.
        FCanvasWidgetAPMUtils.commit(mApp, 2);
    }

    
    public static void registerSelf(
    	UnicornMultiEngine engine,
    	App app,
    	String instanceId) {
    		
        FCanvasFactory.installImageLoader(app);
        
        // If no Application is available the plugin is registered with an empty native library
        // directory.
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        String nativeLibraryDir = "";

        if (application != null) {
            nativeLibraryDir = application.getApplicationInfo().nativeLibraryDir;
        }

        engine.registerJSPlugin(
            instanceId,
            nativeLibraryDir,
            "fcanvas_jsi");
        
        // A null app passes a null app id to the config check.
        if (shouldRegisterPlatformView(
            app == null ? null : app.getAppId())) {
            engine.registerPlatformView(instanceId,
                "canvas",
                new PlatformViewFactory() {
                    public PlatformView create(
                        Context context,
                        int viewId,
                        String viewType,
                        HashMap<String, String> styleMap,
                        HashMap<String, Object> paramMap,
                        HashSet<String> eventSet) {
                        return new FCanvasPlatformView(
                            viewId,
                            context,
                            styleMap,
                            paramMap,
                            eventSet);
                    }

                    // Only the overload that gets style, param and event maps builds a view; this
                    // one returns null.
                    public PlatformView create(
                        Context context,
                        int viewId,
                        String type) {
                        return null;
                    }
                });
        }
    }

    /**
     * Truth table: a blacklist hit returns true; otherwise full enablement returns false;
     * otherwise the result is true unless the app id is whitelisted. For example, an app on
     * neither list with full enablement off gets true.
     */
    private static boolean shouldRegisterPlatformView(String appId) {
        if (FCanvasConfig.isCanvasRenderObjectBlackListHit(appId)) {
            return true;
        }

        if (FCanvasConfig.enableCanvasRenderObjectCompletely()) {
            return false;
        }

        return !FCanvasConfig.isCanvasRenderObjectWhiteListHit(appId);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    private InnerFrameLayout createPlatformViewContainer(Context context) {
        return new InnerFrameLayout(context).whenSizeChanged(
            new OnSizeChangedListener() {
                @Override
                public void onSizeChanged(
                    int width,
                    int height,
                    int oldw,
                    int oldh) {
                    // Forwards both the new and the old size so the canvas can resize its surface
                    // to the container.
                    if (mFCanvasInstance != null) {
                        mFCanvasInstance.resizeCanvas(
                            width,
                            height,
                            oldw,
                            oldh);
                    }
                }
            }).whenVisibilityChanged(new OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (mFCanvasInstance != null) {
                    // Resumes rendering when visible and pauses it when GONE or INVISIBLE, so a
                    // hidden widget stops drawing.
                    if (visibility == View.VISIBLE) {
                        mFCanvasInstance.resume();
                    } else if (
                        visibility == View.GONE
                            || visibility == View.INVISIBLE) {
                        mFCanvasInstance.pause();
                    }
                }
            }
        });
    }

    private FCanvasInstance setupCanvas(
        final Context context,
        final String canvasId,
        final ExternalAdapterImageProvider imageProvider) {

        // Creates the canvas at the 1x1 default and the context's density, uses texture render
        // mode with a non-opaque background and turns on JSI and logging.
        final FCanvasInstance.Configuration config = new FCanvasInstance.ConfigurationBuilder(DEFAULT_WIDTH,
            DEFAULT_HEIGHT,
            currentDeviceDensity(context))
            .enableJSI(true)
            .enableLogging(true)
            .containerType(FCanvasInstance.ContainerType.Widget_2_0_Legacy)
            .renderMode(FCanvasInstance.RenderMode.texture)
            .setOpaqueBackground(false)
            .onCanvasErrorListener(new OnCanvasErrorListener() {
                public void onCanvasError(
                    String errorCode,
                    String errorMessage) {
                    Log.e(TAG,
                        String.format(Locale.CHINA,
                            "[errorCode: %s, errorMessage: %s]",
                            errorCode,
                            errorMessage));
                }
            })
            .onCanvasFirstFrameFinishListener(new OnCanvasFirstFrameFinishListener() {
                public void onCanvasFirstFrameFinish() {
                    LaunchMonitorData data = WidgetUtils.getLaunchMonitorData(mWXInstance);

                    // Adds the widgetCanvasFirstFrame point only once per launch data, so later
                    // first-frame calls do not overwrite the first timing.
                    if (data != null && !data.containsKey("widgetCanvasFirstFrame")) {
                        data.addPoint("widgetCanvasFirstFrame");
                    }
                }
            })
            .build();

        FCanvas fCanvas = new FCanvas.Builder()
            .withExternalImageProvider(imageProvider)
            .build();

        // Uses the composite id from resolveCanvasId, the image provider passed in and the shared
        // init config from FCanvasConfig.
        return fCanvas.createInstance(context,
            canvasId,
            FCanvasConfig.getInitConfig(),
            config);
    }

    private void notifyThatCanvasReady() {
        // The event's "id" is the composite canvas id, not the raw "id" param.
        Map<String, Object> map = new HashMap<>(8);
        map.put("id", mCanvasId);
        map.put("type", "canvas");

        fireEvent("ready", map);

        RVLogger.e(getLogTag(), "canvas ready!");
    }

    /**
     * Prefixes the "id" param with the Unicorn instance id, so ids stay unique across instances.
     * Instance "u7" with id "c1" gives "u7_c1"; an empty part on either side gives null.
     */
    private String resolveCanvasId(HashMap<String, Object> params) {
        if (TextUtils.isEmpty(mUnicornInstanceId)) {
            RVLogger.e(getLogTag(), "unicorn InstanceId is invalid");

            return null;
        }

        String canvasId = getStringOrNull(params, ATTR_KEY_CANVAS_ID);

        if (TextUtils.isEmpty(canvasId)) {
            RVLogger.e(getLogTag(), "canvasId is invalid");

            return null;
        }

        return mUnicornInstanceId + "_" + canvasId;
    }

    /**
     * Null when the constructor returned early.
     */
    public View getView() {
        return mPlatformViewContainer;
    }

    @Override
    public void dispose() {
        // The base dispose runs first, then the canvas instance is destroyed.
        super.dispose();

        if (mFCanvasInstance != null) {
            mFCanvasInstance.destroy();
        }

        if (mEventProducer != null && mPlatformViewContainer != null) {
            mEventProducer.unbindTouchEvent(mPlatformViewContainer);
        }
    }

    private float currentDeviceDensity(Context context) {
        // Falls back to a density of 1.0 when the context or its resources are missing.
        float density = 1.f;
        if (context != null && context.getResources() != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }
}
