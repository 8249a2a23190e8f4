/*
 * Routes a DinamicX event to a tiny-script function. It finds the Evaluator for the runtime
 * context, puts the context on it, and then has DXArgsUtil build a function name and Args from the
 * bound args plus a payload that depends on the event type, which it then invokes. A handler
 * registered in TinyUI's event-handler map for the event's class supplies that payload first.
 * Otherwise there are built-in cases for text input, switch, scroll and CommonEvent, and any other
 * event calls the function with no arguments.
 */
package com.alibaba.wireless.lst.tinyui.dinamic;

import android.content.Context;
import android.util.Pair;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyui.Debug;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXScrollEvent;
import com.taobao.android.dinamicx.expression.event.DXSwitchEvent;
import com.taobao.android.dinamicx.expression.event.DXTextInputEvent;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.HashMap;

public class DXEventHandlerTSEvent extends DXAbsEventHandler {

    public static final long DX_EVENT_TS_EVENT = 6766935377353808496L;


    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(args, context);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (event == null) {
            return;
        }

        // Without an evaluator bound to this runtime context there is nowhere to run script, so
        // the event is dropped silently.
        Evaluator evaluator = DXArgsUtil.getEvaluator(context);
        if (evaluator == null) {
            return;
        }

        try {
            // Stored before any invoke, so the script function called below runs with this runtime
            // context available under this key.
            evaluator.putExtra("tiny_ui_dx_runtime_context", context);

            HashMap eventHandler = TinyUI.getEventHandler();
            // Lookup uses the event's exact runtime class, so a subclass of a registered class
            // falls through to the built-in branches. A registered class takes precedence even
            // over those branches, and a key mapped to null invokes nothing at all.
            if (eventHandler != null && eventHandler.containsKey(event.getClass())) {
                TinyUI.IDXEventHandler handler = (TinyUI.IDXEventHandler) eventHandler.get(event.getClass());
                if (handler != null) {
                    // The custom handler's return value is handed to DXArgsUtil as the data for
                    // this call.
                    Pair<String, Args> functionNameAndArgs = DXArgsUtil.getFunctionNameAndArgsWithData(context, args, handler.handleEvent(event));
                    if (functionNameAndArgs != null) {
                        evaluator.invoke(functionNameAndArgs.first, functionNameAndArgs.second);
                    }
                }
            } else if (event instanceof DXTextInputEvent) {

                DXTextInputEvent dxTextInputEvent = (DXTextInputEvent)event;
                // The text is converted with toString, so null text throws NullPointerException,
                // which the catch below reports.
                Pair<String, Args> functionNameAndArgs = DXArgsUtil.getFunctionNameAndArgsWithData(context, args, dxTextInputEvent.getText().toString());
                if (functionNameAndArgs != null) {
                    evaluator.invoke(functionNameAndArgs.first, functionNameAndArgs.second);
                }
            } else if (event instanceof DXSwitchEvent) {
                DXSwitchEvent dxSwitchEvent = (DXSwitchEvent)event;
                Pair<String, Args> functionNameAndArgs = DXArgsUtil.getFunctionNameAndArgsWithData(context, args, dxSwitchEvent.isOn());
                if (functionNameAndArgs != null) {
                    evaluator.invoke(functionNameAndArgs.first, functionNameAndArgs.second);
                }
            } else if (event instanceof DXScrollEvent) {
                DXScrollEvent dxScrollEvent = (DXScrollEvent)event;
                Context androidContext = context.getContext();
                float density = DXScreenTool.getDensity(androidContext);
                // Offsets are divided by screen density and truncated, turning pixels into dp. At
                // density 3.0, for example, an offset of 301 px becomes 100.
                Pair<String, Args> functionNameAndArgs = DXArgsUtil.getFunctionNameAndArgsWithData(context, args, (int)(dxScrollEvent.getOffsetX() / density), (int)(dxScrollEvent.getOffsetY() / density));
                if (functionNameAndArgs != null) {
                    evaluator.invoke(functionNameAndArgs.first, functionNameAndArgs.second);
                }
            } else if (event instanceof CommonEvent) {
                CommonEvent commonEvent = (CommonEvent)event;
                Pair<String, Args> functionNameAndArgs = DXArgsUtil.getFunctionNameAndArgsWithData(context, args, commonEvent.data);
                if (functionNameAndArgs != null) {
                    evaluator.invoke(functionNameAndArgs.first, functionNameAndArgs.second);
                }
            } else {
                // Any other event type uses only the bound function name, and invoke receives null
                // Args.
                Pair<String, Args> functionNameAndArgs = DXArgsUtil.getFunctionNameAndArgs(context, args);
                if (functionNameAndArgs != null) {
                    evaluator.invoke(functionNameAndArgs.first, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An Exception is printed and, when a context exists, shown through Debug with the
            // evaluator, so it never propagates to the engine.
            if (context != null) {
                Debug.showDebugException(evaluator, e);
            }
        }
    }
}
