/*
 * A Weex component that shows an FCanvas drawing surface inside a frame layout and reports touches
 * on it to the page as Weex events. The constructor builds the canvas id from the "id" attribute
 * and the instance id, and takes the JS handler and app id from the reactor page manager. After
 * each layout, initFlutterCanvas creates the canvas once at the laid-out size, puts its view in
 * the root layout, queues widget API registration on the JS handler, binds a touch producer and
 * fires "ready". Activity pause and resume go to the canvas. destroy unbinds touches, then
 * unregisters and destroys the canvas through the JS handler and the main looper.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.utils.WidgetUtils;
import com.alibaba.triver.flutter.canvas.backend.FCanvasConfig;
import com.alibaba.triver.flutter.canvas.backend.image.AlicdnImageProviderV2;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.taobao.android.fcanvas.integration.FCanvas;
import com.taobao.android.fcanvas.integration.FCanvasInstance;
import com.taobao.android.fcanvas.integration.adapter.LoggingAdapter;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasFirstFrameFinishListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.Serializable;
import java.util.ArrayList;

public class FcanvasWeexComponent extends WXComponent<FrameLayout> implements Serializable {
    private static final String TAG = "FcanvasWeexComponent";
    private static final String EVENT_READY = "ready";

    private FCanvas mFCanvas;
    private FCanvasInstance mCanvasInstance;
    private String mCanvasId;
    private String mAppId;
    private WidgetFCanvasFrameLayout mRootView;
    private Handler mJsHandler;
    /**
     * Set and cleared only inside tasks run on mJsHandler, while the guards in the register and
     * unregister methods read it on the calling thread before posting.
     */
    private Boolean hasRegisterFcanvasJSContext = false;
    private MultiTouchSupportWidgetEventProducer mEventProducer;

    public FcanvasWeexComponent(WXSDKInstance instance, WXVContainer parent,
                                BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        if(getBasicComponentData() != null
                && getBasicComponentData().getAttrs() != null
                && getBasicComponentData().getAttrs().containsKey("id")) {
            // For an instance id "7" and an id attribute "c1", the canvas id becomes
            // "Widget_7_c1"; without the attribute it stays null and no canvas is ever created.
            mCanvasId = "Widget_" + getInstanceId() + "_" + getBasicComponentData().getAttrs().get("id");

        }
        // Without a reactor page manager mJsHandler stays null, and destroy then tears the canvas
        // down directly instead of going through the JS handler.
        if (null != instance && null != instance.getReactorPageManager()) {
            mJsHandler = getInstance().getReactorPageManager().getJsHandler();
            mAppId = getInstance().getReactorPageManager().getAppId();
        }
        if (null != instance && null != instance.getReactorPageManager()) {
            App app = WidgetUtils.getAppByWXInstance(instance);
            if (null != app) {
                if (app.getStartParams() != null) {
                    // Tags the running app's start parameters with renderType "canvas"; this is
                    // skipped when no App or no start params can be found for this instance.
                    app.getStartParams().putString("renderType", "canvas");
                }
            }
        }
        // 性能监控数据埋点
        FCanvasWidgetAPMUtils.commit(instance, 1);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        // Kept in a field because the canvas view, the touch binding, the unbinding and canvas
        // resizing all go through this same layout.
        mRootView = new WidgetFCanvasFrameLayout(context);
        return mRootView;
    }

    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
        // Runs after every layout, so getLayoutWidth and getLayoutHeight already hold real sizes
        // when the canvas is first built.
        initFlutterCanvas();
    }

    /**
     * Queues registerMWidgetAPI on the JS handler thread. The flag is set only when an instance
     * exists and the call does not throw, so a failed attempt can be queued again by a later call.
     */
    private void registerFcanvasJSContext(final long idx, final String instanceId) {
        if(hasRegisterFcanvasJSContext)
            return;
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCanvasInstance != null) {
                        mCanvasInstance.registerMWidgetAPI(idx, instanceId);
                        hasRegisterFcanvasJSContext = true;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Mirror of the register method: it does nothing unless a registration succeeded, and it
     * clears the flag only after unregisterMWidgetAPI returns on the JS handler thread.
     */
    private void unRegisterFcanvasJSContext(final long idx, final String instanceId) {
        if(!hasRegisterFcanvasJSContext)
            return;

        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCanvasInstance != null) {
                        mCanvasInstance.unregisterMWidgetAPI(idx, instanceId);
                        hasRegisterFcanvasJSContext = false;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Screen density passed to the canvas configuration along with the layout width and height.
     */
    private float getDeviceDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    private void initFlutterCanvas() {
        // Without an "id" attribute there is no canvas, no touch binding and no ready event.
        // The canvas is created once; later layouts reach it through resizeCanvas.
        if (TextUtils.isEmpty(mCanvasId) || mCanvasInstance != null)
            return;
        try {
            // The engine loads images through an Alicdn provider keyed by this app id and sends
            // all of its logs to LoggingAdapterImpl.
            mFCanvas = new FCanvas.Builder().withExternalImageProvider(new AlicdnImageProviderV2(null, mAppId)).withLoggingAdapter(new LoggingAdapterImpl()).build();
            // The canvas is sized from the layout width and height, cast to int. It uses texture
            // render mode with a non-opaque background, JSI turned off and the legacy widget
            // container type. Errors sent to the error listener are not handled here.
            mCanvasInstance = mFCanvas.createInstance(getContext(), mCanvasId, FCanvasConfig.getInitConfig(), new FCanvasInstance.ConfigurationBuilder((int)getLayoutWidth(),(int)getLayoutHeight(),getDeviceDensity()).renderMode(FCanvasInstance.RenderMode.texture).setOpaqueBackground(false).enableLogging(true).enableJSI(false).containerType(FCanvasInstance.ContainerType.Widget_1_0_Legacy).onCanvasErrorListener(new OnCanvasErrorListener() {
                public void onCanvasError(String error, String stacktrace) {
                }
            }).onCanvasFirstFrameFinishListener(new OnCanvasFirstFrameFinishListener() {
                public void onCanvasFirstFrameFinish() {
                    // 小组件首帧渲染结束
                    LaunchMonitorData launchData = WidgetUtils.getLaunchMonitorData(getInstance());
                    // The containsKey check means only the first first-frame callback for this
                    // launch record adds the point.
                    if (launchData != null && !launchData.containsKey("widgetCanvasFirstFrame")) {
                        launchData.addPoint("widgetCanvasFirstFrame");
                    }
                }
            }).build());

            // Gives the root layout the instance so that its later size changes resize the canvas.
            mRootView.setFCanvasInstance(mCanvasInstance);
            // Drops whatever the root layout held and makes the canvas view fill it.
            wrapChildView(mRootView, mCanvasInstance.getCanvasView());
            // Registration is posted to the JS handler and not run here. Any exception in these
            // steps is logged at the catch below, so the touch binding and the ready event after
            // it are skipped.
            registerFcanvasJSContext(0,getInstanceId());
            mCanvasInstance.setJSHandlerForMWidget(getInstanceId(), mJsHandler);
            addTouchEvent();
            fireEvent(EVENT_READY);
        } catch(Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * All log levels go to RVLogger at debug level; the Throwable argument is not logged.
     */
    private static final class LoggingAdapterImpl implements LoggingAdapter {
        LoggingAdapterImpl() {
        }

        public void printLog(int logLevel, String tag, String logStr, Throwable e) {
            RVLogger.d(tag, logStr);
        }
    }

    private void wrapChildView(ViewGroup parent, View child) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.removeAllViews();
        parent.addView(child, layoutParams);
    }

    /**
     * Turns producer callbacks into Weex events. customData is the producer's own reused
     * JSONObject, so the puts below also change the object it will hand out on the next event.
     */
    private void addTouchEvent() {
        mEventProducer = new MultiTouchSupportWidgetEventProducer(getContext(), new IWidgetEventProducer.WebEventHandler() {
            @Override
            public void dispatchWebEvent(String type, MotionEvent event, JSONObject customData) {
                try {
                    String eventType = type;
                    // Strips the "on" prefix and lowercases the rest: "onTouchStart" becomes
                    // "touchstart" and "onLongTap" becomes "longtap".
                    if (!TextUtils.isEmpty(type) && type.startsWith("on")) {
                        eventType = type.substring(2).toLowerCase();
                    }
                    customData.put("element","canvas");
                    customData.put("type","canvas");
                    // Turns the touches list into a JSON string. When touches is empty, as on
                    // touchEnd and touchCancel, the changedTouches list is used instead. For
                    // example, lifting a single finger sends the lifted point in both fields. Tap
                    // events carry no touches, so this block is skipped for them.
                    if (customData.get("touches") instanceof ArrayList == true) {
                        ArrayList list = (ArrayList) customData.get("touches");
                        JSONArray updateArray = new JSONArray();
                        for (int i = 0; i < list.size(); i++) {
                            updateArray.add(list.get(i));
                        }
                        if(updateArray.size() <= 0) {
                            list = (ArrayList) customData.get("changedTouches");
                            updateArray = new JSONArray();
                            for (int i = 0; i < list.size(); i++) {
                                updateArray.add(list.get(i));
                            }
                            customData.put("touches", updateArray.toJSONString());
                        } else {
                            customData.put("touches", updateArray.toJSONString());
                        }
                    }
                    // changedTouches is turned into a string separately, so both fields reach the
                    // page as JSON text, not as lists.
                    if (customData.get("changedTouches") instanceof ArrayList == true) {
                        ArrayList list = (ArrayList) customData.get("changedTouches");
                        JSONArray updateArray = new JSONArray();
                        for (int i = 0; i < list.size(); i++) {
                            updateArray.add(list.get(i));
                        }
                        customData.put("changedTouches",updateArray.toJSONString());
                    }
                    // Any failure while reshaping or firing is printed and dropped, so it never
                    // reaches the touch pipeline.
                    fireEvent(eventType, customData);
                } catch (Throwable e){
                    e.printStackTrace();
                }

            }
        });
        // Passing false selects scrolling mode: outside mixed rendering, the binding goes through
        // FCanvasViewTouchManager with container hit testing.
        mEventProducer.bindTouchEvent(mRootView, false);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mCanvasInstance != null) {
            mCanvasInstance.resume();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mCanvasInstance != null) {
            mCanvasInstance.pause();
        }
    }

    @Override
    public void destroy() {
        // Touch handling is unbound before the canvas is torn down. The instance and instance id
        // are copied to locals so the queued tasks do not read fields.
        super.destroy();
        try {
            if (null != mEventProducer) {
                mEventProducer.unbindTouchEvent(mRootView);
            }
            if (mCanvasInstance != null) {
                final FCanvasInstance canvasInstance = mCanvasInstance;
                final String instanceId = getInstanceId();
                // With no JS handler, nothing can have been registered, so the canvas is destroyed
                // right away on the current thread.
                if (mJsHandler == null) {
                    canvasInstance.destroy();
                } else {
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    // Runs after any pending register task; the canvas is destroyed after unregister.
                    mJsHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // unRegisterFcanvasJSContext posts its own task. Posting this next hop
                            // afterwards queues it behind that task before the hand-off to the
                            // main thread.
                            unRegisterFcanvasJSContext(0, instanceId);
                            mJsHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                canvasInstance.destroy();
                                            } catch (Exception e) {
                                                RVLogger.e(TAG, e.getMessage());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        } catch(Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }

    }

    /**
     * Left empty, so Weex event bindings register nothing here; events reach the page only through
     * fireEvent calls in this class.
     */
    @Override
    public void addEvent(String s) {

    }
}
