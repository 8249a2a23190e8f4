/*
 * Bridges render calls to the app worker of an AppController: once a controller is set, each call
 * becomes a script string evaluated in the worker instead of taking the default bridge path.
 * Callbacks use two stores. A list names the actions that may carry a callback, and a map holds
 * each callback by event id until fireEventCallback runs it once and removes it. An action must
 * therefore be added with registerEventState before execute receives it with a callback.
 */
package com.alibaba.triver.pha_engine.mix.pha.v2;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kernel.DefaultRenderBridge;
import com.taobao.pha.core.v2.controller.AppController;
import com.taobao.pha.core.v2.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PHARenderBridgeNew extends DefaultRenderBridge {
    private AppController mAppController;
    private ArrayList<String> registeredEvents = new ArrayList<>();

    private HashMap<String, SendToRenderCallback> registeredEventHashMap = new HashMap<>();

    public PHARenderBridgeNew(Node node) {
        super(node);
    }

    public void setAppController(AppController appController) {
        mAppController = appController;
    }

    // 类似于用字典存储的callback在执行结束后需清除
    // 第二种有回调的事件保存在registeredEvents中，不会销毁
    private boolean isRegisteredEventName(String eventName) {
        return registeredEvents.contains(eventName);
    }

    public void registerEventCallback(String eventId, SendToRenderCallback callback) {
        registeredEventHashMap.put(eventId, callback);
    }

    /**
     * Adding or removing twice has no extra effect, so the list never holds a name more than once.
     */
    public void registerEventState(String eventName, boolean add) {
        if (!add && registeredEvents.contains(eventName)) {
            registeredEvents.remove(eventName);
        } else if (add && !registeredEvents.contains(eventName)) {
            registeredEvents.add(eventName);
        }
    }

    /**
     * The callback is run once, then dropped; a second call with the same id, or an unknown id,
     * does nothing.
     */
    public void fireEventCallback(String eventId, JSONObject param) {
        SendToRenderCallback callback = registeredEventHashMap.get(eventId);
        if (callback != null) {
            callback.onCallBack(param);
            registeredEventHashMap.remove(eventId);
        }
    }

    @Override
    protected boolean execute(RenderCallContext context, SendToRenderCallback callback) {
        if (mAppController != null) {
            JSONObject param = context.getParam();
            if (param == null) {
                param = new JSONObject();
            }
            // The copy takes the added eventId, so the context's own param object is left
            // unchanged.
            param = (JSONObject) param.clone();

            String eventId = context.getEventId();
            param.put("eventId", eventId);

            String scheme = context.getAction();
            // The eventId placed in param is the same key the callback is stored under, so
            // fireEventCallback with that id delivers the reply.
            final String event = CommonUtils.getEventScriptString(scheme, param, "Triver");

            if (callback != null) {
                // A callback is accepted only for registered action names; otherwise false is
                // returned and no script is evaluated.
                if (isRegisteredEventName(scheme)) {
                    registerEventCallback(eventId, callback);
                } else {
                    return false;
                }

                if (mAppController != null) {
                    mAppController.getAppWorker().evaluateJavaScript(event);
                }

                return true;
            } else {
                // Calls without a callback are always evaluated and reported as handled.
                if (mAppController != null) {
                    mAppController.getAppWorker().evaluateJavaScript(event);
                }

                return true;
            }
        } else {
            // With no controller set, the default bridge handles the call.
            return super.execute(context, callback);
        }
    }
}
