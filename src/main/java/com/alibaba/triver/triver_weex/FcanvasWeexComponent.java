/*
 * Hosts a native canvas inside a Weex page and drives its frames from display vsync. Construction
 * registers the canvas native API once per Weex instance on the JS handler thread and counts live
 * canvases per instance. Setting the "id" property builds the engine, starts a vsync manager,
 * creates the on-screen native canvas, attaches its view and touch listener, then fires "ready".
 * Vsync callbacks run on a dedicated handler thread and forward frame times to the JS handler.
 * destroy tears everything down and unregisters the instance after its last canvas is gone.
 */
package com.alibaba.triver.triver_weex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.flutter.canvas.backend.FCanvasLocalImagePlugin;
import com.taobao.android.tb_flutter.TBFlutterCanvasEngine;
import com.taobao.orange.OrangeConfig;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import io.flutter.canvas.FlutterCanvasRuntime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FcanvasWeexComponent extends WXComponent<FrameLayout> {

    private String TAG = "FcanvasWeexComponent";
    /**
     * Handle of the on-screen native canvas; 0 means none has been created or it was already
     * destroyed.
     */
    private long mNativeCanvasId = 0;
    private FrameLayout mRootView;
    private String mCanvasId;
    private String mAppId;
    private FcanvasVsyncManager mFcanvasVsyncManager;
    private Handler mJsHandler;
    /**
     * Shared by every component in the process and keyed by Weex instance id, so each instance
     * registers the native API once however many canvases it holds.
     */
    private static volatile Map<String, Boolean> hasRegisterFcanvasJSContextMap = new ConcurrentHashMap<String, Boolean>();
    /**
     * Live canvas count per Weex instance, kept by updateCanvasCount; absent keys mean zero.
     */
    private static final Map<String, Integer> sCanvasCountMap = new ConcurrentHashMap<String, Integer>();
    private static final String EVENT_READY = "ready";
    private static final String EVENT_TOUCH_START = "touchstart";
    private static final String EVENT_TOUCH_END = "touchend";
    private static final String EVENT_TOUCH_MOVE = "touchmove";
    private static final String EVENT_TOUCH_CANCEL = "touchcancel";
    private static final String CONFIG_NAME = "FCanvas_Canal_Android";

    /**
     * These flags record which touch events the page listens for, set through addEvent, so the
     * touch listener fires only those.
     */
    private boolean hasTouchStartEvent = false;
    private boolean hasTouchMoveEvent = false;
    private boolean hasTouchEndEvent = false;
    private boolean hasTouchCancelEvent = false;


    /**
     * Created with the component so initComponentHostView can hand it the container; destroy sets
     * it to null, which the lifecycle callbacks check for.
     */
    private TBFlutterCanvasEngine mTbFlutterEngine = new TBFlutterCanvasEngine();

    public FcanvasWeexComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData){
        super(instance,parent,basicComponentData);
        // Without a reactor page manager the JS handler and app id stay null and no registration
        // happens, but the canvas is still counted below.
        if (instance.getReactorPageManager() != null) {
            mJsHandler =  getInstance().getReactorPageManager().getJsHandler();
            mAppId = getInstance().getReactorPageManager().getAppId();
            registerFcanvasJSContext(0, getInstanceId());
        }
        // Counted for every component so destroy's matching decrement balances; see
        // updateCanvasCount.
        updateCanvasCount(getInstanceId(), 1);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        mRootView = new FrameLayout(context);
        if(mTbFlutterEngine != null){
            mTbFlutterEngine.SetConatinerView(mRootView);
        }
        return mRootView;
    }

    @WXComponentProp(name = "id")
    public void setCanvasId(String canvasId) {
        mCanvasId = canvasId;
        setupFlutterCanvas();
    }

    private void registerFcanvasJSContext(final long isolate, final String instanceId) {
        // First check on the calling thread skips the library load and post when this instance is
        // already registered.
        if (hasRegisterFcanvasJSContextMap.containsKey(getInstanceId())) {
            return;
        }
        try {
            System.loadLibrary("flutter");
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again on the JS thread because several components of one instance
                    // may queue a registration before any of them runs; only the first one
                    // registers.
                    if (hasRegisterFcanvasJSContextMap.containsKey(getInstanceId())) {
                        return;
                    }
                    FlutterCanvasRuntime.registerCanvasNativeAPI(
                            isolate,
                            instanceId);
                    hasRegisterFcanvasJSContextMap.put(getInstanceId(), true);
                } catch (Exception e) {
                    RVLogger.e(TAG, e.getMessage());
                }
            }
        });
    }

        /**
         * Mirrors registration: posted to the JS thread and rechecked there, so a second
         * unregister queued for the same instance does nothing.
         */
        private void unRegisterFcanvasJSContext(final long isolate, final String instanceId) {
            if (!hasRegisterFcanvasJSContextMap.containsKey(getInstanceId())) {
                return;
            }
            mJsHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!hasRegisterFcanvasJSContextMap.containsKey(getInstanceId())) {
                            return;
                        }
                        FlutterCanvasRuntime.unregisterCanvasNativeAPI(
                                isolate,
                                instanceId);
                        hasRegisterFcanvasJSContextMap.remove(getInstanceId());
                    } catch (Exception e) {
                        RVLogger.e(TAG, e.getMessage());
                    }
                }
            });
        }

    /**
     * Synchronized so the read-modify-write is atomic across components. Example: two canvases in
     * instance "5" give counts 1 then 2; destroying one returns 1, destroying the other returns 0
     * and removes the key, which lets destroy unregister. A decrement with no entry gives -1 and
     * leaves the map unchanged.
     */
    private static synchronized int updateCanvasCount(String instanceId, int delta) {
        Integer count = sCanvasCountMap.get(instanceId);
        int next = (count == null ? 0 : count) + delta;
        if (next <= 0) {
            sCanvasCountMap.remove(instanceId);
        } else {
            sCanvasCountMap.put(instanceId, next);
        }
        return next;
    }

    /**
     * Each canvas setup gets its own manager, with its own thread named after the canvas id.
     */
    protected class FcanvasVsyncManager {

        private Handler handler;
        private HandlerThread handlerThread;
        private volatile boolean isListenningVsync = false;
        private Choreographer.FrameCallback frameCallback;
        private String mCanvasId;

        public FcanvasVsyncManager(String canvasid){
            mCanvasId = canvasid;
        }

        /**
         * The frame callback is built only on API levels that have Choreographer; listening starts
         * either way.
         */
        public void CreateDefaultVsync() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                /**
                 * FrameCallback for supported devices.
                 */
                frameCallback = new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        // Choreographer frame callbacks fire once, so the callback re-posts itself
                        // while listening is on; StopListenVsync clears the flag to end the chain.
                        dispatchVsync(frameTimeNanos);

                        if (isListenningVsync) {
                            FcanvasVsyncManager.this.scheduleNextFrame();
                        }
                    }
                };
            }
            this.StartListenVsync();
        }

        public void DestoryDefaultVsync(){
            this.StopListenVsync();
        }

        /**
         * Hands the frame time in nanoseconds to the canvas runtime on the JS thread; with no JS
         * handler frames are dropped.
         */
        private synchronized void dispatchVsync(final long time) {
            if (mJsHandler != null) {
                mJsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FlutterCanvasRuntime.PerformVsync(time);
                    }
                });
            }
        }

        /**
         * The flag makes repeated calls harmless; the thread must exist before scheduleNextFrame,
         * since handleRunnable drops work when there is no handler.
         */
        public void StartListenVsync() {
            if (isListenningVsync) {
                return;
            }
            isListenningVsync = true;
            createVsyncThread();
            scheduleNextFrame();
        }

        /**
         * The cancel is posted to the vsync thread before it is asked to quit; quitSafely lets
         * already queued messages run, so the pending removal still executes.
         */
        public void StopListenVsync() {
            if (!isListenningVsync) {
                return;
            }
            cancelNextFrame();
            quitVsyncThread();
            isListenningVsync = false;
        }

        /**
         * The thread supplies a Looper, which Choreographer.getInstance needs, so frame callbacks
         * are delivered on this thread rather than the UI thread.
         */
        private void createVsyncThread() {
            if (handlerThread != null) {
                return;
            }
            handlerThread = new HandlerThread(
                    "CanvasVsync_" + this.mCanvasId);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        private void quitVsyncThread() {
            try {
                if (handlerThread == null) {
                    return;
                }
                // quitSafely exists only from JELLY_BEAN_MR2; older levels fall back to quit,
                // which discards pending messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
                handlerThread = null;
                handler = null;
            } catch (Exception e) {
                RVLogger.e(TAG, e.getMessage());
            }
        }

        /**
         * Runs the task at once when already on the vsync thread, as inside doFrame, otherwise
         * posts it there; once the thread has quit and handler is null the task is silently
         * dropped.
         */
        private void handleRunnable(final Runnable runnable) {
            if (handler != null && Looper.myLooper() == handler.getLooper()) {
                runnable.run();
            } else {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                });
            }
        }

        /**
         * Posting from the vsync thread attaches the callback to that thread's Choreographer,
         * which is the one that later calls doFrame.
         */
        private void scheduleNextFrame() {
            this.handleRunnable(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Choreographer.getInstance().postFrameCallback(frameCallback);
                    }
                }
            });
        }

        private void cancelNextFrame() {
            this.handleRunnable(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Choreographer.getInstance().removeFrameCallback(frameCallback);
                    }
                }
            });
        }
    }

    /**
     * Size is taken from the current Weex layout and truncated to int, so an id set before layout
     * yields whatever size layout reports then; the session id is left empty.
     */
    private TBFlutterCanvasEngine.Settings updateSettings() {
        TBFlutterCanvasEngine.Settings settings = new TBFlutterCanvasEngine.Settings() ;
        settings.session_id = "";
        settings.canvas_id = this.mCanvasId;
        settings.width = (int)this.getLayoutWidth();
        settings.height = (int)this.getLayoutHeight();
        return settings;
    }

    /**
     * Yields the config group as a JSON object string, or an empty string when the config service
     * returns no map for the group.
     */
    private String getInitConf() {
        Map<String, String> configInfos = OrangeConfig.getInstance().getConfigs(CONFIG_NAME);
        String initConf = "";
        if (configInfos != null) {
            initConf = JSON.toJSONString(configInfos);
        }
        return initConf;
    }

    /**
     * Any exception stops setup at that step and is only logged, so "ready" is fired only after
     * every step succeeded.
     */
    private void setupFlutterCanvas(){
        TBFlutterCanvasEngine.Settings settings = this.updateSettings();

        try {
            mTbFlutterEngine.init(this.getContext(),
                    1.0f,
                    false,
                    1,
                    mCanvasId,
                    new FCanvasLocalImagePlugin(mAppId, null),
                    getInitConf()
                    );

            mTbFlutterEngine.SetViewOpaque(false);
            // Gives the runtime the JS handler that registration and vsync dispatch also use.
            FlutterCanvasRuntime.setJSHandle(mJsHandler);
            // A repeated id change would otherwise leave the previous vsync thread running beside
            // the new one.
            if (mFcanvasVsyncManager != null) {
                mFcanvasVsyncManager.DestoryDefaultVsync();
            }
            mFcanvasVsyncManager = new FcanvasVsyncManager(mCanvasId);
            mFcanvasVsyncManager.CreateDefaultVsync();
            //创建Canvas
            if (mNativeCanvasId != 0) {
                TBFlutterCanvasEngine.destroyNativeCanvas(mNativeCanvasId);
                mNativeCanvasId = 0;
            }
            // Any earlier native canvas is destroyed above first, so one component owns at most
            // one native handle.
            mNativeCanvasId = TBFlutterCanvasEngine.createOnScreenCanvas(settings);
            mTbFlutterEngine.setOnScreenNativeCanvasHandle(mNativeCanvasId);
            // The engine's view fills the root, replacing whatever an earlier setup attached.
            wrapChildView(mRootView, mTbFlutterEngine.getFlutterCanvasView());
            addTouchEvent();
            // Fired last, so listeners can assume the native canvas and its view exist.
            this.fireEvent(EVENT_READY);
        }
        catch (Exception e){
            RVLogger.e(TAG, e.getMessage());
        }
    }

    private void wrapChildView(ViewGroup parentView, View childView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing first keeps only one canvas view in the container across repeated setups.
        parentView.removeAllViews();
        parentView.addView(childView, params);
    }

    @Override
    public void addEvent(String event){
        super.addEvent(event);
        // Flags are only ever set here, never cleared, so a listener added once stays active for
        // the component's life.
        if(event.equals(EVENT_TOUCH_START)){
           this.hasTouchStartEvent=true;
        }
        if(event.equals(EVENT_TOUCH_MOVE)){
            this.hasTouchMoveEvent=true;
        }
        if(event.equals(EVENT_TOUCH_END)){
            this.hasTouchEndEvent=true;
        }
        if(event.equals(EVENT_TOUCH_CANCEL)){
            this.hasTouchCancelEvent=true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addTouchEvent(){
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event)
            {
                // getAction keeps pointer index bits, so secondary-pointer down and up actions
                // match none of the four branches and fire nothing.
                int action = event.getAction();

                if(action == MotionEvent.ACTION_DOWN && hasTouchStartEvent)
                {
                    fireEvent(EVENT_TOUCH_START);
                }
                else if(action == MotionEvent.ACTION_UP && hasTouchEndEvent)
                {
                    fireEvent(EVENT_TOUCH_END);
                }
                else if(action == MotionEvent.ACTION_MOVE && hasTouchMoveEvent)
                {
                    fireEvent(EVENT_TOUCH_MOVE);
                }
                else if(action == MotionEvent.ACTION_CANCEL && hasTouchCancelEvent)
                {
                    fireEvent(EVENT_TOUCH_CANCEL);
                }
                // Returning true consumes every event, including unflagged ones, so the view keeps
                // receiving move and up after down.
                return true;
            }
        });
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mTbFlutterEngine != null){
            mTbFlutterEngine.onCanvasResume(this.mCanvasId);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mTbFlutterEngine!= null){
            mTbFlutterEngine.onCanvasPause(this.mCanvasId);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            TBFlutterCanvasEngine.destroyNativeCanvas(mNativeCanvasId);
            if(mTbFlutterEngine != null)
            {
                mTbFlutterEngine.onCanvasDestroy();
                mTbFlutterEngine = null;
            }
            if(mFcanvasVsyncManager !=null){
                mFcanvasVsyncManager.DestoryDefaultVsync();
            }
            // Reset so the handle cannot be destroyed a second time through setupFlutterCanvas.
            mNativeCanvasId =0;
            // Removes the per-instance registration once the last canvas of this Weex instance is destroyed.
            if (updateCanvasCount(getInstanceId(), -1) <= 0) {
                unRegisterFcanvasJSContext(0, getInstanceId());
            }
        }
        catch (Exception e){
            RVLogger.e(TAG, e.getMessage());
        }

    }
}
