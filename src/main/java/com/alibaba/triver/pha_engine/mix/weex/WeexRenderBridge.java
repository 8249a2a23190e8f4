/*
 * Render bridge for Weex pages. When a tab container is set, each render call becomes an event
 * script evaluated in that container. Otherwise calls go to the default bridge. Callbacks are kept
 * only for actions switched on through registerEventState and are stored by event id until
 * fireEventCallback runs them once.
 */
package com.alibaba.triver.pha_engine.mix.weex;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kernel.DefaultRenderBridge;
import com.taobao.pha.core.tabcontainer.ITabContainer;
import com.taobao.pha.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WeexRenderBridge extends DefaultRenderBridge {

    /**
     * Pending callbacks keyed by event id; each is removed after it fires.
     */
    private HashMap<String, SendToRenderCallback> registeredEventHashMap;
    /**
     * Action names allowed to keep a callback, held without duplicates.
     */
    private ArrayList<String> registeredEvents;

    private ITabContainer mTabContainer;

    public WeexRenderBridge(Node node) {
        super(node);
        registeredEvents = new ArrayList<>();
        registeredEventHashMap = new HashMap<>();
    }

    private boolean isRegisteredEventName(String eventName) {
        return registeredEvents.contains(eventName);
    }

    public void registerEventCallback(String eventId, SendToRenderCallback callback) {
        registeredEventHashMap.put(eventId, callback);
    }

    /**
     * true adds a missing name and false removes a present one, so repeating either call changes
     * nothing.
     */
    public void registerEventState(String eventId, boolean status) {
        if (!status && registeredEvents.contains(eventId)) {
            registeredEvents.remove(eventId);
        } else if (status && !registeredEvents.contains(eventId)) {
            registeredEvents.add(eventId);
        }
    }

    /**
     * A callback fires at most once; a second fire with the same id finds nothing.
     */
    public void fireEventCallback(String eventId, JSONObject result) {
        SendToRenderCallback callback = registeredEventHashMap.get(eventId);
        if (callback != null) {
            callback.onCallBack(result);
            registeredEventHashMap.remove(eventId);
        }
    }

    public void setTabContainer(ITabContainer itabContainer) {
        // A null argument is ignored, so once set, the container cannot be cleared here.
        if (itabContainer != null) {
            this.mTabContainer = itabContainer;
        }
    }

    @Override
    protected boolean execute(RenderCallContext renderCallContext, SendToRenderCallback callback) {
        if (mTabContainer != null) {
            JSONObject paramsJsonObject = renderCallContext.getParam();
            if (paramsJsonObject == null) {
                paramsJsonObject = new JSONObject();
            }
            // The clone lets eventId be added without changing the caller's param object.
            paramsJsonObject = (JSONObject) paramsJsonObject.clone();
            String eventId = renderCallContext.getEventId();
            paramsJsonObject.put("eventId", eventId);
            String eventScriptString = CommonUtils.getEventScriptString(renderCallContext.getAction(), paramsJsonObject, "Triver");
            // If a callback is given for an unregistered action, this returns false and no script
            // runs. Without a callback, the script runs as fire-and-forget.
            if (callback != null) {
                if (isRegisteredEventName(renderCallContext.getAction())) {
                    registerEventCallback(eventId, callback);
                } else {
                    return false;
                }
            }
            mTabContainer.evaluateJavaScript(eventScriptString);
            return true;
        }

        return super.execute(renderCallContext, callback);
    }
}
