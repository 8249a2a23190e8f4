/*
 * Runs a list of scripted actions from a DinamicX event. Each Map argument becomes one action,
 * posted to the calling thread's Handler after its "delay" in milliseconds. When the action runs,
 * the type "DynamicXEvent" looks up another registered handler by the numeric "code" and calls it
 * with the action's "args", or with its "extras" when there are no args. Any other type publishes
 * the extras as a JSON string on the EasyRxBus channel named by that type. A two-value form also
 * publishes args[1] on the channel named by args[0].
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

public class DXEventHandlerActionsHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_ACTIONS_HANDLER = -4790707899880601027L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, final DXRuntimeContext runtimeContext) {
        if (args == null || args.length <= 0) {
            return;
        }
        int delay;
        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Map) {
                    // Copies the top-level entries into a new JSONObject that the Runnable
                    // captures. Later changes to the keys of the caller's map therefore do not
                    // reach the delayed action.
                    final JSONObject jsonItem = new JSONObject();
                    jsonItem.putAll((Map) args[i]);

                    String strDelay = jsonItem.getString("delay");
                    delay = 0;

                    // A missing or non-numeric "delay" makes parseInt throw, and the exception is
                    // printed while delay stays 0. For example, "250" waits 250 ms, while "abc" or
                    // no value posts the action with no delay.
                    try {
                        delay = Integer.parseInt(strDelay);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }

                    // new Handler() binds to the Looper of the thread calling handleEvent, so that
                    // thread must have one. The action runs there only after handleEvent has
                    // returned, so it is outside the surrounding try.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            String type = jsonItem.getString("type");

                            if ("DynamicXEvent".equals(type)) {
                                try {
                                    String strCode = jsonItem.getString("code");
                                    // A missing or non-numeric "code" throws NumberFormatException
                                    // here, and the action is logged and dropped.
                                    Long code = Long.parseLong(strCode);
                                    IDXEventHandler eventHandler = runtimeContext.getEventHandlerWithId(code);

                                    // When the lookup yields no handler, the action is skipped
                                    // without logging.
                                    if (eventHandler != null) {
                                        Object[] aArgs = null;
                                        // This local args shadows the method parameter. It is the
                                        // action's own "args" JSON array, turned into an Object[]
                                        // for the target handler.
                                        JSONArray args = jsonItem.getJSONArray("args");
                                        if (args != null) {
                                            aArgs = args.toArray(new Object[0]);
                                        }

                                        // Without an "args" array, the target gets a single
                                        // argument, the "extras" object, which may be null.
                                        if (aArgs == null) {
                                            aArgs = new Object[1];
                                            JSONObject extras = jsonItem.getJSONObject("extras");
                                            aArgs[0] = extras;
                                        }

                                        eventHandler.handleEvent(event, aArgs, runtimeContext);
                                    }

                                } catch (NumberFormatException nfe) {
                                    Log.e("turbox", "failed action handle", nfe);
                                }
                            } else {
                                // Any other type names the EasyRxBus channel. An action without
                                // "extras" publishes nothing.
                                JSONObject extras = jsonItem.getJSONObject("extras");
                                if (extras != null) {
                                    EasyRxBus.with(type).publish(String.class, extras.toJSONString());
                                }
                            }
                        }
                    }, delay);
                }
            }

            // Two-value form: when args[0] is not a Map, it names a channel and args[1] is
            // published as its string form. This check runs after the loop, so Map arguments at
            // later positions are still scheduled.
            if (args.length > 1 && !(args[0] instanceof Map)) {
                EasyRxBus.with(args[0]).publish(String.class, args[1].toString());
            }
        } catch (Exception e) {
            // Only failures while scheduling land here, such as a null args[1] in the two-value
            // form, and they are just logged.
            Log.e("turbox", "failed action handle", e);
        }
    }
}
