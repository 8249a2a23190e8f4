// Stand-in for a Weex page instance (outside engine, not fetched): no bundle is run or drawn;
// it keeps its id, context, listener and the URL/options it was asked to render, and records the
// events fired at the page.
package com.taobao.weex;

import android.content.Context;
import android.view.View;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final Context context;
    private final String instanceId;
    private IWXRenderListener renderListener;
    private RenderContainer renderContainer;
    private String bundleUrl;
    private Map<String, Object> options;
    private boolean destroyed;
    private final WXInstanceApm apm = new WXInstanceApm();
    private final List<Object[]> firedEvents = new ArrayList<>();

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(IDS.incrementAndGet());
        WXSDKManager.getInstance().getAllInstanceMap().put(instanceId, this);
    }

    public Context getContext() {
        return context;
    }

    public Context getUIContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        renderContainer = container;
    }

    public View getContainerView() {
        return renderContainer;
    }

    /** no bundle runs: the listener gets an empty container view, then success */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        bundleUrl = url;
        this.options = options == null ? new HashMap<String, Object>() : options;
        if (renderContainer == null) {
            renderContainer = new RenderContainer(context);
        }
        // Both callbacks run inside this call, before it returns, with a size of 0 by 0. In Weex
        // they come later, once the bundle has been fetched and run.
        if (renderListener != null) {
            renderListener.onViewCreated(this, renderContainer);
            renderListener.onRenderSuccess(this, 0, 0);
        }
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        firedEvents.add(new Object[]{eventName, params});
    }

    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        firedEvents.add(new Object[]{type, data, elementRef});
    }

    public void fireEvent(String elementRef, String type) {
        fireEvent(elementRef, type, null);
    }

    /** events fired at the page so far: {name, params[, elementRef]} */
    public List<Object[]> getFiredEvents() {
        return firedEvents;
    }

    public WXInstanceApm getApmForInstance() {
        return apm;
    }

    public void setUseSandBox(boolean use) {
    }

    public void setTrackComponent(boolean track) {
    }

    /**
     * These activity callbacks are empty here, while Weex's own instance passes each lifecycle
     * step on to the page's modules and script. Only onActivityDestroy has an effect.
     */
    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        WXSDKManager.getInstance().getAllInstanceMap().remove(instanceId);
    }

    private UnicornJSInvoker unicornJSInvoker;

    public void setUnicornJSInvoker(UnicornJSInvoker invoker) {
        unicornJSInvoker = invoker;
    }

    public UnicornJSInvoker getUnicornJSInvoker() {
        return unicornJSInvoker;
    }

    /** how the widget engine hands JS calls of this instance on */
    public interface UnicornJSInvoker {
        void invokeCallback(String instanceId, Object... args);

        void invokeMethod(String instanceId, String method, List<Object> params, Object... args);
    }

    /** Stand-in for the instance's performance record. */
    public static class WXInstanceApm {
        public final Map<String, Object> extInfo = new HashMap<>();
        public final Map<String, Long> stageMap = new HashMap<>();
    }
}
