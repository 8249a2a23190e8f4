/*
 * Sends render calls to a PHA tab container as JavaScript event scripts when one is set, and
 * otherwise hands them to the default bridge. Calls that expect a reply are sent only if their
 * action name was first registered through registerEventState. Their callback is stored under the
 * call's event id until fireEventCallback delivers a result for that id, which happens once.
 */
package com.alibaba.triver.pha_engine.mix.pha;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kernel.DefaultRenderBridge;
import com.taobao.pha.core.tabcontainer.ITabContainer;
import com.taobao.pha.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PHARenderBridgeV2 extends DefaultRenderBridge {

    /**
     * Action names that may carry a callback; registerEventState keeps this list free of
     * duplicates.
     */
    private ArrayList<String> registeredEvents = new ArrayList<>();

    /**
     * Pending callbacks, keyed by event id rather than by action name.
     */
    private HashMap<String, SendToRenderCallback> registeredEventHashMap = new HashMap<>();

    private ITabContainer mTabContainer;

    public PHARenderBridgeV2(Node node) {
        super(node);
    }

    private boolean isRegisteredEventName(String eventName) {
        return registeredEvents.contains(eventName);
    }

    public void registerEventCallback(String eventName, SendToRenderCallback callback) {
        registeredEventHashMap.put(eventName, callback);
    }

    public void registerEventState(String eventName, boolean isRegister) {
        if(!isRegister && registeredEvents.contains(eventName)) {
            registeredEvents.remove(eventName);
        } else if(isRegister && !registeredEvents.contains(eventName)) {
            registeredEvents.add(eventName);
        }
    }

    public void fireEventCallback(String eventName, JSONObject param) {
        final SendToRenderCallback callback = registeredEventHashMap.get(eventName);
        if(callback != null) {
            callback.onCallBack(param);
            // Removed after the first delivery, so a second fireEventCallback for the same id does
            // nothing.
            registeredEventHashMap.remove(eventName);
        }
    }

    public void setTabContainer(ITabContainer tabContainer) {
        // A null container is ignored, so a container that has been set cannot be cleared through
        // this method.
        if(tabContainer == null) {
            // do nothing
        } else {
            mTabContainer = tabContainer;
        }
    }

    @Override
    protected boolean execute(RenderCallContext renderCallContext, SendToRenderCallback callback) {
        if(mTabContainer != null) {
            // Dispatch the call to the tab container as a JS event script
            JSONObject data = renderCallContext.getParam();
            if (data == null) {
                data = new JSONObject();
            }
            // Cloned so that adding eventId does not change the context's own parameter object.
            data = (JSONObject) data.clone();
            String eventId = renderCallContext.getEventId();
            data.put("eventId", eventId);
            String event = renderCallContext.getAction();
            final String eventScriptString = CommonUtils.getEventScriptString(event, data, "Triver");
            if (callback != null) {
                if(isRegisteredEventName(event)) {
                    registerEventCallback(eventId, callback);
                    mTabContainer.evaluateJavaScript(eventScriptString);
                    return true;
                } else {
                    // When the action is not registered, the callback is not stored and the script
                    // is not run.
                    return false;
                }
            } else {
                mTabContainer.evaluateJavaScript(eventScriptString);
                return true;
            }
        } else {
            return super.execute(renderCallContext, callback);
        }
    }
}
