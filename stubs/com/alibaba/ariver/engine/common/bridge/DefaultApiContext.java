package com.alibaba.ariver.engine.common.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * HAND-WRITTEN stand-in for the Ariver engine's call context (outside host program, not fetched):
 * built from the calling node (a Page or App); events sent to JS are kept in {@link #sentEvents}.
 */
public class DefaultApiContext implements ApiContext {
    private final Node mNode;
    private final String mPluginId;
    private final Object mContextId;
    private Activity mActivity;
    public final List<JSONObject> sentEvents = new ArrayList<>();

    public DefaultApiContext(Node node, String pluginId, Object contextId) {
        mNode = node;
        mPluginId = pluginId;
        mContextId = contextId;
    }

    public DefaultApiContext setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    private App app() {
        return mNode == null ? null : mNode.bubbleFindNode(App.class);
    }

    @Override
    public String getAppId() {
        App app = app();
        return app == null ? null : app.getAppId();
    }

    @Override
    public String getPluginId() {
        return mPluginId;
    }

    @Override
    public Object getContextId() {
        return mContextId;
    }

    @Override
    public Activity getActivity() {
        App app = app();
        if (mActivity == null && app != null && app.getAppContext() != null
                && app.getAppContext().getContext() instanceof Activity) {
            return (Activity) app.getAppContext().getContext();
        }
        return mActivity;
    }

    @Override
    public Context getAppContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        return environment == null ? null : environment.getApplicationContext();
    }

    @Override
    public Render getRender() {
        Page page = mNode == null ? null : mNode.bubbleFindNode(Page.class);
        return page == null ? null : page.getRender();
    }

    @Override
    public void sendEvent(String name, JSONObject data, Object callback) {
        JSONObject event = new JSONObject();
        event.put("name", name);
        event.put("data", data);
        sentEvents.add(event);
    }
}
