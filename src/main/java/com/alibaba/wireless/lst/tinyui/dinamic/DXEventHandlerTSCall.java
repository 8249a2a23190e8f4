/*
 * Implements the "tsCall" event handler. It takes the evaluator from the card's root view, calls
 * the named function with the remaining args and discards the result. The event object itself is
 * not passed to the script.
 */
package com.alibaba.wireless.lst.tinyui.dinamic;

import android.util.Pair;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyui.Debug;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * "tsCall" in a DinamicX template: calls the script function args[0] with the other args,
 * whatever the event.
 */
public class DXEventHandlerTSCall extends DXAbsEventHandler {

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        Evaluator evaluator = DXArgsUtil.getEvaluator(context);
        Pair<String, Args> call = DXArgsUtil.getFunctionNameAndArgs(context, args);
        // Events from cards without an evaluator, or without a function name, are ignored
        // silently.
        if (evaluator == null || call == null) {
            return;
        }
        try {
            // As with tsGet, the runtime context is stored before the call so the script can read
            // it.
            evaluator.putExtra(TinyUI.KEY_DX_RUNTIME_CONTEXT, context);
            evaluator.invoke(call.first, call.second);
        } catch (Exception e) {
            Debug.showDebugException(evaluator, e);
        }
    }
}
