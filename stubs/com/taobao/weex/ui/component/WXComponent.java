// Stand-in for Weex's native component (outside engine, not fetched): no layout engine; the
// component makes its host view on request and records the events it fires.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private final Set<String> events = new HashSet<>();
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /**
     * Makes the host view on first call, unlike Weex, whose getHostView only returns the view
     * built during rendering and may give null.
     */
    public T getHostView() {
        if (hostView == null && instance != null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public String getInstanceId() {
        return instance == null ? null : instance.getInstanceId();
    }

    public Context getContext() {
        return instance == null ? null : instance.getContext();
    }

    public WXVContainer getParent() {
        return parent;
    }

    public BasicComponentData getBasicComponentData() {
        return basicComponentData;
    }

    public String getRef() {
        return basicComponentData == null ? null : basicComponentData.mRef;
    }

    public void addEvent(String type) {
        events.add(type);
    }

    public boolean containsEvent(String type) {
        return events.contains(type);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (instance != null) {
            instance.fireEvent(getRef(), type, params);
        }
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    /**
     * This is the host view's measured pixel width, or 0 before the view exists, since no layout
     * engine computes it as in Weex.
     */
    public int getLayoutWidth() {
        return hostView == null ? 0 : hostView.getWidth();
    }

    public int getLayoutHeight() {
        return hostView == null ? 0 : hostView.getHeight();
    }

    protected void onFinishLayout() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void destroy() {
    }
}
